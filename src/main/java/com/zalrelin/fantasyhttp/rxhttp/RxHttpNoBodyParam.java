/*
 * Builder for no-body params; addAll puts every map entry into the param and returns this for
 * chaining.
 */
package com.zalrelin.fantasyhttp.rxhttp;

import java.util.Map;

import rxhttp.wrapper.param.NoBodyParam;

public class RxHttpNoBodyParam extends RxHttp<NoBodyParam, RxHttpNoBodyParam> {
    public RxHttpNoBodyParam(NoBodyParam param) {
        super(param);
    }

    public RxHttpNoBodyParam addAll(Map<String, ?> map) {
        h.addAll(map);
        return this;
    }
}
