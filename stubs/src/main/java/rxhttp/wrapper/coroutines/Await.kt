package rxhttp.wrapper.coroutines

/** RxHttp stand-in: a request whose result is awaited in a coroutine. */
interface Await<T> {
    suspend fun await(): T
}
