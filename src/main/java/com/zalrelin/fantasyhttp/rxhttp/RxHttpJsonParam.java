/*
 * Fluent builder for a JSON-object request body: each method passes its arguments to h and returns
 * this for chaining. The overloads cover single pairs, maps, JSON strings and Gson JsonObject
 * values.
 */
package com.zalrelin.fantasyhttp.rxhttp;

import com.google.gson.JsonObject;

import java.util.Map;

import rxhttp.wrapper.param.JsonParam;

public class RxHttpJsonParam extends RxHttpAbstractBodyParam<JsonParam, RxHttpJsonParam> {
    public RxHttpJsonParam(JsonParam param) {
        super(param);
    }

    public RxHttpJsonParam add(String key, Object value) {
        h.add(key, value);
        return this;
    }


    public RxHttpJsonParam addAll(Map<String, ?> map) {
        h.addAll(map);
        return this;
    }

    public RxHttpJsonParam addJsonElement(String key, String jsonElement) {
        h.addJsonElement(key, jsonElement);
        return this;
    }

    /**
     * With isAdd false, the pair is dropped and h is not touched, while the chain still continues.
     */
    public RxHttpJsonParam add(String key, Object value, boolean isAdd) {
        if (isAdd)
            h.add(key, value);
        return this;
    }

    public RxHttpJsonParam addAll(String jsonObject) {
        h.addAll(jsonObject);
        return this;
    }

    public RxHttpJsonParam addAll(JsonObject object) {
        h.addAll(object);
        return this;
    }
}
