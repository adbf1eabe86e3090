/*
 * Adapts ProgressCallback to a coroutine producer: each onProgress call wraps progress,
 * currentSize and totalSize in a ProgressT<StrResponse> and offers it without suspending, so
 * full-channel updates drop.
 */
package rxhttp.wrapper.param

import com.lanrolor.fantasyhouse.help.http.StrResponse
import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowStrResponseProgressCallback(
    val scope: ProducerScope<ProgressT<StrResponse>>
) : ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
