package rxhttp.wrapper.utils;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.JsonParseException;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.exception.HttpStatusCodeException;

/** RxHttp stand-in: reads a successful response body with Gson. */
public final class Converter {
    private Converter() {
    }

    public static <T> T convert(Response response, Class<T> type) throws IOException {
        return convert(response, (Type) type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T convert(Response response, Type type) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new HttpStatusCodeException(response, body == null ? "" : body.string());
        }
        String text = body.string();
        if (type == String.class) {
            return (T) text;
        }
        try {
            // Gson is always used here; RxHttp reads bodies with its configured converter, Gson by
            // default.
            return JsonUtil.GSON.fromJson(text, type);
        } catch (JsonParseException e) {
            throw new IOException("cannot parse " + type + " from: " + text, e);
        }
    }
}
