/*
 * Converts progress callbacks into ProgressT<String> flow items: each onProgress call sends
 * progress, currentSize and totalSize through the scope with a non-suspending trySend.
 */
package rxhttp.wrapper.param

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowFtResponseProgressCallback(val scope: ProducerScope<ProgressT<String>>) :
    ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
