/*
 * Relays progress into a coroutine flow: each onProgress call wraps progress, currentSize and
 * totalSize in a ProgressT<String> and offers it through the scope's trySend.
 */
package rxhttp.wrapper.param

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowTextProgressCallback2(val scope: ProducerScope<ProgressT<String>>) :
    ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
