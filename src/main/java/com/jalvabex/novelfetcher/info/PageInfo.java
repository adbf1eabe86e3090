/*
 * Plain holder for one fetched page: its number, its content string and its URL, with no checks or
 * defaults beyond Java's zero and null.
 */
package com.jalvabex.novelfetcher.info;

public class PageInfo {
    private int pageNum;
    private String pageContent;
    private String url;

    public String getPageContent() {
        return pageContent;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getUrl() {
        return url;
    }

    public void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
