/*
 * Mutable record of a paged HTML fetch: the start URL, a base URL, the current page index, a total
 * page count, the collected page strings and an end flag. Nothing here advances between pages;
 * callers drive it through the setters.
 */
package com.jalvabex.novelfetcher.info;

import java.util.ArrayList;
import java.util.List;

public class HtmlInfo {
    private String startUrl;
    private String baseUrl;
    /**
     * currentPage starts at -1 and totalPageNum at 0, and only the setters change them.
     */
    private int currentPage=-1;
    private int totalPageNum=0;
    private List<String> pages;
    private boolean end;

    public HtmlInfo(String url){
        this.startUrl=url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Creates the list on first call, so this never returns null and callers may add to it
     * directly; setPages(null) brings that lazy creation back.
     */
    public List<String> getPages() {
        if(this.pages==null)
            this.pages=new ArrayList<>();
        return pages;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public boolean isEnd() {
        return end;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }


    @Override
    public String toString() {
        // Prints the pages field itself, so it shows null until getPages or setPages has stored a
        // list.
        return "HtmlInfo{" +
                "startUrl='" + startUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", currentPage=" + currentPage +
                ", totalPageNum=" + totalPageNum +
                ", pages=" + pages +
                ", end=" + end +
                '}';
    }
}
