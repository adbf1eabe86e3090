package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.RequestBody;
import rxhttp.wrapper.utils.JsonUtil;

/** RxHttp stand-in: a POST whose body is one JSON array. */
public class JsonArrayParam extends AbstractBodyParam<JsonArrayParam> {
    private final List<Object> list = new ArrayList<>();

    public JsonArrayParam(String url) {
        super(url);
    }

    /** One element: the object {key: value}. */
    @Override
    public JsonArrayParam add(String key, Object value) {
        return add(Collections.singletonMap(key, value));
    }

    /** One element: the whole map as an object. */
    @Override
    public JsonArrayParam addAll(Map<String, ?> map) {
        return add(map);
    }

    public JsonArrayParam add(Object object) {
        list.add(object);
        return this;
    }

    public JsonArrayParam addAll(List<?> objects) {
        list.addAll(objects);
        return this;
    }

    /** An array adds each element; anything else is one element. */
    public JsonArrayParam addAll(String jsonElement) {
        JsonElement e = JsonParser.parseString(jsonElement);
        return e.isJsonArray() ? addAll(e.getAsJsonArray()) : add(JsonUtil.toAny(e));
    }

    public JsonArrayParam addAll(JsonArray array) {
        return addAll(JsonUtil.toList(array));
    }

    public JsonArrayParam addAll(JsonObject object) {
        return add(JsonUtil.toMap(object));
    }

    public JsonArrayParam addJsonElement(String jsonElement) {
        return add(JsonUtil.toAny(JsonParser.parseString(jsonElement)));
    }

    public JsonArrayParam addJsonElement(String key, String jsonElement) {
        return add(key, JsonUtil.toAny(JsonParser.parseString(jsonElement)));
    }

    @Override
    public String getCacheKey() {
        return cacheKeyOf(list);
    }

    @Override
    protected RequestBody getRequestBody() {
        // Serializes with JsonUtil.GSON, while RxHttp uses the param's converter, GsonConverter
        // unless replaced.
        return RequestBody.create(JsonUtil.GSON.toJson(list), JsonParam.JSON);
    }
}
