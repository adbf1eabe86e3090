package com.jalvabex.novelfetcher.constants;

/**
 * json对象key
 */
public class JsonKeyConstants {
    /**
     * json数据的key
     */
    public static final String JSON_KEY_DATA = "data";
    /**
     * json数据下章节列表的url对应的key
     */
    public static final String JSON_KEY_CATALOG_CHAPTER_URL = "url";
    /**
     * json数据下章节列表的标题对应的key
     */
    public static final String JSON_KEY_CATALOG_CHAPTER_TITLE = "title";
    /**
     * json数据下章节列表的当前章节编号对应的key
     */
    public static final String JSON_KEY_CATALOG_CHAPTER_ID = "id";
    /**
     * json数据下章节列表的章节原排序编号对应的key
     */
    public static final String JSON_KEY_CATALOG_CHAPTER_ORIGIN_SORT_ID = "origin_sort_index";
    /**
     * json数据下章节列表的自动排序后章节编号对应的key
     */
    public static final String JSON_KEY_CATALOG_CHAPTER_AUTO_SORT_ID = "auto_sort_index";
    /**
     * json数据下下一页的URL对应的key
     */
    public static final String JSON_KEY_CATALOG_NEXT_PAGE_URL = "url";
    /**
     * json数据下目录目标URL对应的key
     */
    public static final String JSON_KEY_CATALOG_TARGET_URL = "targeturl";

}
