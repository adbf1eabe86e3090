package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rxhttp.wrapper.utils.JsonUtil;

/** RxHttp stand-in: a POST whose parameters are one JSON object. */
public class JsonParam extends AbstractBodyParam<JsonParam> {
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private final Map<String, Object> bodyParam = new LinkedHashMap<>();

    public JsonParam(String url) {
        super(url);
    }

    public Map<String, Object> getBodyParam() {
        return bodyParam;
    }

    @Override
    public JsonParam add(String key, Object value) {
        bodyParam.put(key, value);
        return this;
    }

    public JsonParam addAll(String jsonObject) {
        return addAll(JsonParser.parseString(jsonObject).getAsJsonObject());
    }

    public JsonParam addAll(JsonObject object) {
        return addAll(JsonUtil.toMap(object));
    }

    public JsonParam addJsonElement(String key, String jsonElement) {
        return add(key, JsonUtil.toAny(JsonParser.parseString(jsonElement)));
    }

    @Override
    public String getCacheKey() {
        return cacheKeyOf(bodyParam);
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody.create(JsonUtil.GSON.toJson(bodyParam), JSON);
    }
}
