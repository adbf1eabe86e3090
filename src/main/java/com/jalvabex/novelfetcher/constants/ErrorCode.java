/*
 * Enumerates fetch outcomes, each pairing a readable description with a numeric status, where 0
 * means no error.
 */
package com.jalvabex.novelfetcher.constants;

/**
 * 错误码
 */
public enum ErrorCode {
    /**
     * 默认，无错误状态
     */
    ERROR_CODE_NONE("无错误", 0),
    /**
     * html请求 失败
     */
    ERROR_CODE_HTML_REQUEST_ERROR("html体 请求失败", 1000001),
    /**
     * url错误
     */
    ERROR_CODE_URL_ERROR("url 错误 请求失败", 1000002);

    private String errorDesc;
    private int status;

    ErrorCode(String errorDesc, int status) {
        this.errorDesc = errorDesc;
        this.status = status;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Enum constants are single shared instances, so these setters change the description and
     * status for every user of that constant.
     */
    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
