package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** RxHttp stand-in: a GET whose parameters go in the query. */
public class NoBodyParam extends AbstractParam<NoBodyParam> {
    private final Map<String, Object> queryParam = new LinkedHashMap<>();

    public NoBodyParam(String url) {
        super(url);
    }

    public Map<String, Object> getQueryParam() {
        return queryParam;
    }

    @Override
    public NoBodyParam add(String key, Object value) {
        queryParam.put(key, value);
        return this;
    }

    @Override
    public String getCacheKey() {
        return cacheKeyOf(queryParam);
    }

    @Override
    public Request buildRequest() {
        HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
        for (Map.Entry<String, Object> e : queryParam.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return requestBuilder().url(url.build()).get().build();
    }
}
