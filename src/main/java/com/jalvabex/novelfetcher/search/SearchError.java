/*
 * Search failure reasons, each with a numeric code from 10001 to 10005 and a description, reported
 * through didFinish.
 */
package com.jalvabex.novelfetcher.search;

import androidx.annotation.NonNull;

public enum SearchError {
    SEARCH_ERROR_PARAMS_BOOK_NAME_IS_EMPTY(10001,"书籍名称异常"),
    SEARCH_ERROR_PARAMS_AUTHOR_IS_EMPTY(10002,"作者名异常"),
    SEARCH_ERROR_ENV_RULE_IS_EMPTY(10003,"缺少搜索引擎解析规则"),
    SEARCH_ERROR_USER_CALL_STOP(10004,"手动停止"),
    SEARCH_ERROR_SEARCH_MODE_ERROR(10005,"搜索模式不匹配"),
    ;

    public String errorDesc;
    public int errorCode;

    SearchError(int errorCode,String errorDesc) {
        this.errorDesc = errorDesc;
        this.errorCode = errorCode;
    }
    public int getErrorCode() {
        return errorCode;
    }
    public String getErrorDesc() {
        return errorDesc;
    }
    /**
     * Returns the description, so logging or concatenating a constant shows that text rather than
     * the constant name.
     */
    @NonNull
    @Override
    public String toString() {
        return getErrorDesc();
    }
}
