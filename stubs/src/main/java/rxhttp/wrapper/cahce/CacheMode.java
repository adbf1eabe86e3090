package rxhttp.wrapper.cahce;

/** RxHttp stand-in: the cache modes the project uses (package name spelled as RxHttp spells it). */
public enum CacheMode {
    /** No cache read or write. */
    ONLY_NETWORK,
    /** A cached answer younger than the valid time is used; otherwise the network, whose success is cached. */
    READ_CACHE_FAILED_REQUEST_NETWORK
}
