package com.zalrelin.fantasyhttp.utils;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * The library's Gson. A String field takes any JSON value: a string as its text, anything else as
 * its JSON text, so an envelope's data stays raw for the caller to parse.
 */
public final class GsonUtil {
    private static final TypeAdapter<String> RAW_STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return token == JsonToken.STRING ? in.nextString() : JsonParser.parseReader(in).toString();
        }
    };

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .registerTypeAdapter(String.class, RAW_STRING).create();

    private GsonUtil() {
    }

    /** Null for null or blank text and for text that does not parse; a String is the text itself. */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) return null;
        if (clazz == String.class) return (T) json;
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LogUtils.e("GsonUtil cannot read " + clazz.getSimpleName() + " from " + json, e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
