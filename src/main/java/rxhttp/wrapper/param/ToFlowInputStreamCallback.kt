/*
 * Feeds progress updates into a flow of ProgressT<InputStream>: each onProgress call wraps
 * progress, currentSize and totalSize and offers them to the producer channel.
 */
package rxhttp.wrapper.param

import java.io.InputStream
import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowInputStreamCallback(val scope: ProducerScope<ProgressT<InputStream>>) :
    ProgressCallback {
    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
