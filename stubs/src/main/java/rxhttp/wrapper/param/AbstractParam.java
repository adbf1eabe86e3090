package rxhttp.wrapper.param;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.utils.JsonUtil;

/** RxHttp stand-in: url, headers, parameters and cache settings of one request. */
public abstract class AbstractParam<P extends AbstractParam<P>> {
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    /**
     * Each request starts with ONLY_NETWORK and no time limit, while RxHttp takes both defaults
     * from the cache settings given to RxHttpPlugins.
     */
    private CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private long cacheValidTime = Long.MAX_VALUE;

    protected AbstractParam(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract P add(String key, Object value);

    public P addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> e : map.entrySet()) add(e.getKey(), e.getValue());
        return self();
    }

    public P addAllHeader(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) headers.set(e.getKey(), e.getValue());
        return self();
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public P setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return self();
    }

    public long getCacheValidTime() {
        return cacheValidTime;
    }

    public P setCacheValidTime(long millis) {
        cacheValidTime = millis;
        return self();
    }

    /** Names the cached answer: the url and the parameters. */
    public abstract String getCacheKey();

    protected String cacheKeyOf(Object params) {
        return url + "?" + JsonUtil.GSON.toJson(params);
    }

    public abstract Request buildRequest();

    protected Request.Builder requestBuilder() {
        return new Request.Builder().headers(headers.build());
    }

    @SuppressWarnings("unchecked")
    protected P self() {
        return (P) this;
    }
}
