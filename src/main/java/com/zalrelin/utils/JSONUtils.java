package com.zalrelin.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {
    private JSONUtils() {
    }

    /** Indented JSON for the log; text that is no JSON object comes back as it is. */
    public static String formatJson(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }

    public static JSONObject makeNewObject(JSONObject source) throws JSONException {
        return source == null ? new JSONObject() : new JSONObject(source.toString());
    }

    /** Copies into dest each key of source that dest lacks. */
    public static void mergeDistinctProperty(JSONObject source, JSONObject dest) throws JSONException {
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!dest.has(key)) dest.put(key, source.get(key));
        }
    }
}
