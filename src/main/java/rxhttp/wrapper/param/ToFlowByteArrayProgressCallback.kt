/*
 * Relays progress callbacks into a flow: every onProgress call packs its three values into a
 * ProgressT<ByteArray> and hands it to the scope with trySend.
 */
package rxhttp.wrapper.param

import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowByteArrayProgressCallback(val scope: ProducerScope<ProgressT<ByteArray>>) :
    ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
