package com.quadalio.core.ad.data;

/** An error as the aggregator's listeners get it: a network's code and message, or the refusal reason. */
public class AdError {
    private final String code, msg;

    public AdError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "AdError{code='" + code + "', msg='" + msg + "'}";
    }
}
