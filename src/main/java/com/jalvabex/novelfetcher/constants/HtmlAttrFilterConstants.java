package com.jalvabex.novelfetcher.constants;

// html 属性筛选常量
public class HtmlAttrFilterConstants {
    /**
     * 超链接属性，匹配href
     */
    public static final String HTML_ATTR_FILETER_HREF = "href";
    /**
     * title属性，匹配title
     */
    public static final String HTML_ATTR_FILETER_TITLE = "title";
}
