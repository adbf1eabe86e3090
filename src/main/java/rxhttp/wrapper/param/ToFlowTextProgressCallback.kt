/*
 * Turns each onProgress call into a ProgressT<String> flow item built from progress, currentSize
 * and totalSize, offered to the producer channel without suspending.
 */
package rxhttp.wrapper.param

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowTextProgressCallback(val scope: ProducerScope<ProgressT<String>>) :
    ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
