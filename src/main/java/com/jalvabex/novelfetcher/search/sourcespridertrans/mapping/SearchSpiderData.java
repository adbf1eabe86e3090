/*
 * One result card: url and from are filled by findCardInfo from the first URL match and the rule's
 * name.
 */
package com.jalvabex.novelfetcher.search.sourcespridertrans.mapping;

/**
 * 这个bean用于源爬信息
 */
public class SearchSpiderData {
    public String url;
    public String title;
    public String from;

    @Override
    public String toString() {
        return "SearchSpiderData{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
