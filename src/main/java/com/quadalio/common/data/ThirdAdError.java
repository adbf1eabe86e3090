package com.quadalio.common.data;

/** A network's error: 1000 load timeout, 2000/2004 network refusal, 3000 show error, 400x/500x bad material. */
public class ThirdAdError {
    private final String errCode, errMsg;

    public ThirdAdError(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "ThirdAdError{" + errCode + ", " + errMsg + '}';
    }
}
