/*
 * Turns progress reports into flow items: each onProgress call wraps progress, currentSize and
 * totalSize in a ProgressT<ByteArray> and offers it to the producer channel.
 */
package rxhttp.wrapper.param

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowByteArrayCallback(val scope: ProducerScope<ProgressT<ByteArray>>) :
    ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        // trySend does not suspend, so if the channel is full or already closed this update is
        // dropped rather than blocking the reporting thread.
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
