/*
 * Adapts RxHttp requests to coroutine results for a fixed set of response parsers. Each parser
 * gets a toX function returning an Await, a cold Flow that emits the single parsed result, and,
 * for requests with a body, a channelFlow variant that also streams progress. In each progress
 * variant, the body param's progress callback pushes ProgressT entries into the channel, and the
 * parsed result is sent last as a ProgressT wrapping the value. Buffering with DROP_OLDEST keeps
 * only the newest bufferSize entries when the collector lags. Overloads taking success pass that
 * value unchanged to the StrResponse or Text parser constructor.
 */
package rxhttp.wrapper.param

import com.lanrolor.fantasyhouse.help.http.StrResponse
import com.lanrolor.fantasyhouse.help.http.parser.ByteParser
import com.lanrolor.fantasyhouse.help.http.parser.FtResponseParser
import com.lanrolor.fantasyhouse.help.http.parser.InputStreamParser
import com.lanrolor.fantasyhouse.help.http.parser.StrResponseParser
import com.lanrolor.fantasyhouse.help.http.parser.TextParser
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import rxhttp.onEachProgress
import rxhttp.toParser
import rxhttp.wrapper.BodyParamFactory
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.parse.SimpleParser

/**
 * Blocks the current thread and parses the body into T. Because the function is inline with a
 * reified T, the anonymous SimpleParser subclass records the concrete type argument in its
 * superclass signature, where the parser can read it at runtime. Declared to throw IOException.
 */
@Throws(IOException::class)
inline fun <reified T> RxHttp<*, *>.executeClass(): T =
    execute(object : SimpleParser<T>() {})

/**
 * Uses the same anonymous-subclass technique as executeClass, but the captured type is List<T>, so
 * the parser also sees the element type.
 */
@Throws(IOException::class)
inline fun <reified T> RxHttp<*, *>.executeList(): List<T> =
    execute(object : SimpleParser<List<T>>() {})

/**
 * The returned Await only wraps the parser; the value arrives when await is called.
 */
fun CallFactory.toByteArray(): Await<ByteArray> = toParser(ByteParser())

/**
 * The Await is built once, when this function runs, and every collection of the returned flow
 * awaits that same instance. The flow emits exactly one value per collection and then completes.
 */
fun CallFactory.toFlowByteArray(): Flow<ByteArray> {
    val await = toByteArray()
    return flow {
        emit(await.await())
    }
}

/**
 * bufferSize sets how many entries the channel keeps. With the default of 1, if callbacks at 10,
 * 20 and 30 percent arrive before the collector resumes, only the 30 percent entry is left,
 * because DROP_OLDEST discards the older ones.
 */
@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowByteArrayProgress(
    bufferSize: Int = 1
): Flow<ProgressT<ByteArray>> {
    val await = toByteArray()
    return channelFlow {
        // The callback is set when collection starts and before await is called, so progress
        // reported while the request runs lands in this channel. trySend does not suspend, which
        // lets a plain, non-suspending callback call it.
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<ByteArray>(progress, currentSize, totalSize))
        }
        // This is sent last, so DROP_OLDEST can discard pending progress entries but never this
        // result; the channelFlow block ends after it.
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
}

fun CallFactory.toFtResponse(): Await<String> = toParser(FtResponseParser())

fun CallFactory.toFlowFtResponse(): Flow<String> {
    val await = toFtResponse()
    return flow {
        emit(await.await())
    }
}

/**
 * Same progress pipeline as toFlowByteArrayProgress, differing only in the parser and the element
 * type.
 */
@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowFtResponseProgress(
    bufferSize: Int = 1
): Flow<ProgressT<String>> {
    val await = toFtResponse()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<String>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
}

fun CallFactory.toInputStream(): Await<InputStream> = toParser(InputStreamParser())

fun CallFactory.toFlowInputStream(): Flow<InputStream> {
    val await = toInputStream()
    return flow {
        emit(await.await())
    }
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowInputStreamProgress(
    bufferSize: Int = 1
): Flow<ProgressT<InputStream>> {
    val await = toInputStream()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<InputStream>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
}

fun CallFactory.toStrResponse(): Await<StrResponse> = toParser(StrResponseParser())

fun CallFactory.toFlowStrResponse(): Flow<StrResponse> {
    val await = toStrResponse()
    return flow {
        emit(await.await())
    }
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowStrResponseProgress(
    bufferSize: Int = 1
): Flow<ProgressT<StrResponse>> {
    val await = toStrResponse()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<StrResponse>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
}

fun CallFactory.toText(): Await<String> = toParser(TextParser())

fun CallFactory.toFlowText(): Flow<String> {
    val await = toText()
    return flow {
        emit(await.await())
    }
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowTextProgress(
    bufferSize: Int = 1
): Flow<ProgressT<String>> {
    val await = toText()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<String>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
}

/**
 * DeprecationLevel.ERROR makes every call site a compile error that points to
 * toFlow(progressCallback).
 */
@Deprecated(
    message = "please use 'toFlow(progressCallback)' instead",
    level = DeprecationLevel.ERROR
)
fun <P : AbstractBodyParam<P>, R : RxHttpAbstractBodyParam<P, R>>
        RxHttpAbstractBodyParam<P, R>.upload(
    coroutine: CoroutineScope,
    progressCallback: suspend ((progress: Progress) -> Unit)
): R {
    // Each progress event launches a new coroutine in the supplied scope, because the suspending
    // progressCallback cannot run directly inside the param's non-suspending callback.
    param.setProgressCallback { progress, currentSize, totalSize ->
        coroutine.launch {
            progressCallback(Progress(progress, currentSize, totalSize))
        }
    }
    // The unchecked cast returns the receiver as R, the self type named by the generic bound, so
    // calls can keep chaining.
    @Suppress("UNCHECKED_CAST")
    return this as R
}

/**
 * Like the no-argument toFlowStrResponse, but success is forwarded to the StrResponseParser
 * constructor through toStrResponse(success).
 */
fun CallFactory.toFlowStrResponse(
    success: String?
): Flow<StrResponse> {
    val await = toStrResponse(success)
    return flow { emit(await.await()) }
}

fun CallFactory.toFlowText(
    success: String?
): Flow<String> {
    val await = toText(success)
    return flow { emit(await.await()) }
}

/**
 * Builds the same ProgressT channel as toFlowByteArrayProgress. onEachProgress, given
 * progressCallback, then reduces it to a Flow of the bare ByteArray result.
 */
@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowByteArray(
    bufferSize: Int = 1,
    progressCallback: suspend (Progress) -> Unit
): Flow<ByteArray> {
    val await = toByteArray()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<ByteArray>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
        .onEachProgress(progressCallback)
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowFtResponse(
    bufferSize: Int = 1,
    progressCallback: suspend (Progress) -> Unit
): Flow<String> {
    val await = toFtResponse()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<String>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
        .onEachProgress(progressCallback)
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowInputStream(
    bufferSize: Int = 1,
    progressCallback: suspend (Progress) -> Unit
): Flow<InputStream> {
    val await = toInputStream()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<InputStream>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
        .onEachProgress(progressCallback)
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowStrResponse(
    bufferSize: Int = 1,
    progressCallback: suspend (Progress) -> Unit
): Flow<StrResponse> {
    val await = toStrResponse()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<StrResponse>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
        .onEachProgress(progressCallback)
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowText(
    bufferSize: Int = 1,
    progressCallback: suspend (Progress) -> Unit
): Flow<String> {
    val await = toText()
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<String>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
        .onEachProgress(progressCallback)
}

/**
 * Same as the bufferSize-only toFlowStrResponseProgress, with success forwarded to the parser.
 * Because success comes first and has no default, callers must supply it.
 */
@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowStrResponseProgress(
    success: String?,
    bufferSize: Int = 1
): Flow<ProgressT<StrResponse>> {
    val await = toStrResponse(success)
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<StrResponse>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
}

@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowTextProgress(
    success: String?,
    bufferSize: Int = 1
): Flow<ProgressT<String>> {
    val await = toText(success)
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<String>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
}

/**
 * success goes straight into StrResponseParser, and a null value is passed along as is.
 */
fun CallFactory.toStrResponse(
    success: String?
): Await<StrResponse> = toParser(StrResponseParser(success))

fun CallFactory.toText(
    success: String?
): Await<String> = toParser(TextParser(success))

/**
 * Combines the success-aware parser with the progress-callback pipeline used by
 * toFlowByteArray(bufferSize, progressCallback).
 */
@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowStrResponse(
    success: String?,
    bufferSize: Int = 1,
    progressCallback: suspend (Progress) -> Unit
): Flow<StrResponse> {
    val await = toStrResponse(success)
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<StrResponse>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
        .onEachProgress(progressCallback)
}

/**
 * Text counterpart of the toFlowStrResponse overload above: success reaches TextParser, progress
 * entries go to progressCallback, and the collector receives only the parsed String.
 */
@ExperimentalCoroutinesApi
fun BodyParamFactory.toFlowText(
    success: String?,
    bufferSize: Int = 1,
    progressCallback: suspend (Progress) -> Unit
): Flow<String> {
    val await = toText(success)
    return channelFlow {
        param.setProgressCallback { progress, currentSize, totalSize ->
            trySend(ProgressT<String>(progress, currentSize, totalSize))
        }
        trySend(ProgressT(await.await()))
    }.buffer(bufferSize, DROP_OLDEST)
        .onEachProgress(progressCallback)
}
