/*
 * Relays every progress callback into a ProgressT<StrResponse> flow: onProgress packs progress,
 * currentSize and totalSize into one item and offers it to the producer channel.
 */
package rxhttp.wrapper.param

import com.lanrolor.fantasyhouse.help.http.StrResponse
import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowStrResponseCallback2(
    val scope: ProducerScope<ProgressT<StrResponse>>
) : ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
