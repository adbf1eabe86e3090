/*
 * Forwards progress reports into a ProgressT<StrResponse> flow: each onProgress call builds one
 * item from the three values and sends it with trySend, which drops it if the channel is closed.
 */
package rxhttp.wrapper.param

import com.lanrolor.fantasyhouse.help.http.StrResponse
import kotlinx.coroutines.channels.ProducerScope
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.ProgressT

@Suppress("BlockingMethodInNonBlockingContext")
class ToFlowStrResponseProgressCallback2(
    val scope: ProducerScope<ProgressT<StrResponse>>
) : ProgressCallback {

    override fun onProgress(progress: Int, currentSize: Long, totalSize: Long) {
        scope.trySend(ProgressT(progress, currentSize, totalSize))
    }

}
