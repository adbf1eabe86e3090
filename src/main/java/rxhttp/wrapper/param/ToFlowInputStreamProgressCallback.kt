/*
 * Passes progress reports on to a producer scope: each onProgress call creates a
 * ProgressT<InputStream> from the three values and sends it with trySend, never suspending.
 */
package rxhttp.wrapper.param

import java.io.InputStream
import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowInputStreamProgressCallback(val scope: ProducerScope<ProgressT<InputStream>>) :
    ProgressCallback {
    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
