/*
 * Pushes progress updates into a flow typed ProgressT<StrResponse>: each onProgress call wraps
 * progress, currentSize and totalSize and offers them to the scope with trySend.
 */
package rxhttp.wrapper.param

import com.lanrolor.fantasyhouse.help.http.StrResponse
import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowStrResponseCallback(
    val scope: ProducerScope<ProgressT<StrResponse>>
) : ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
