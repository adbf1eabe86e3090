/*
 * Lists the stages a fetch run passes through, each pairing a numeric code from 1000 to 1006 with
 * a Chinese description that callers read through getStatus and getDesc.
 */
package com.jalvabex.novelfetcher.fetcher;

// 解析过程中的各种状态

public enum FetcherStatus {
    FETCHER_STATUS_ENV_PREPARE(1000,"初始化环境中！"),  //初始化环境
    FETCHER_STATUS_DID_START(1001,"开始"), //开始
    FETCHER_STATUS_DID_START_FETCH_HTML(1002,"开始请求网页数据"),//开始发起http请求
    FETCHER_STATUS_DID_START_PARSE_HTML(1003,"网页解析中"),//等待html解析
    FETCHER_STATUS_SUSPEND(1004,"暂停解析"),   //暂停
    FETCHER_STATUS_RUNNING(1005,"运行中，搜索书籍时只提供这个状态"),
    FETCHER_STATUS_DID_FINISHED(1006,"结束");  //结束

    private int status;
    private String desc;

    private FetcherStatus(int status, String desc){
        this.status = status;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getStatus() {
        return status;
    }
}
