/*
 * Emits progress into a String flow: each onProgress call wraps progress, currentSize and
 * totalSize in a ProgressT<String> and offers it to the producer scope.
 */
package rxhttp.wrapper.param

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowTextCallback(val scope: ProducerScope<ProgressT<String>>) :
    ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
