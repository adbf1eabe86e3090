/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.comm.util;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    /** GDT's "no ad to return" (5004). */
    public static AdError noFill() {
        return new AdError(5004, "没有广告");
    }
}
