/*
 * Fluent builder for a JSON-array request body: every method hands its arguments to h and returns
 * this, so calls can chain. Overloads accept single objects, key/value pairs, maps, lists, JSON
 * strings and Gson JsonArray or JsonObject values.
 */
package com.zalrelin.fantasyhttp.rxhttp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import rxhttp.wrapper.param.JsonArrayParam;

public class RxHttpJsonArrayParam extends RxHttpAbstractBodyParam<JsonArrayParam, RxHttpJsonArrayParam> {
    public RxHttpJsonArrayParam(JsonArrayParam param) {
        super(param);
    }

    public RxHttpJsonArrayParam add(String key, Object value) {
        h.add(key, value);
        return this;
    }

    public RxHttpJsonArrayParam addAll(Map<String, ?> map) {
        h.addAll(map);
        return this;
    }

    /**
     * Takes only a JSON string with no key, unlike the two-argument overload further down.
     */
    public RxHttpJsonArrayParam addJsonElement(String jsonElement) {
        h.addJsonElement(jsonElement);
        return this;
    }

    /**
     * When isAdd is false, nothing reaches h, but this is still returned, so a chain can skip an
     * entry without wrapping the call in an if.
     */
    public RxHttpJsonArrayParam add(String key, Object value, boolean isAdd) {
        if (isAdd)
            h.add(key, value);
        return this;
    }

    public RxHttpJsonArrayParam addAll(List<?> list) {
        h.addAll(list);
        return this;
    }

    public RxHttpJsonArrayParam addJsonElement(String key, String jsonElement) {
        h.addJsonElement(key, jsonElement);
        return this;
    }

    public RxHttpJsonArrayParam add(Object object) {
        h.add(object);
        return this;
    }

    public RxHttpJsonArrayParam addAll(String jsonArray) {
        h.addAll(jsonArray);
        return this;
    }

    public RxHttpJsonArrayParam addAll(JsonArray jsonArray) {
        h.addAll(jsonArray);
        return this;
    }

    public RxHttpJsonArrayParam addAll(JsonObject object) {
        h.addAll(object);
        return this;
    }
}
