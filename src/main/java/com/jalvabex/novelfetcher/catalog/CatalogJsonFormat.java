/*
 * Holds the JSON field names used when writing chapter objects: title, url, id, origin_sort_index
 * and auto_sort_index by default. Setters rename them. The chapter parsers build their own default
 * instance and read the title, url and origin-index names from it.
 */
package com.jalvabex.novelfetcher.catalog;

//定义章节json的书写规范
public class CatalogJsonFormat {
    private String titleKey;
    private String urlKey;
    private String idKey;
    private String originIndexKey;
    private String autoSortIndexKey;

    public CatalogJsonFormat() {
        this.titleKey = "title";
        this.urlKey = "url";
        this.idKey = "id";
        // The origin index is the chapter's position in its group's array at the moment it is
        // appended.
        this.originIndexKey = "origin_sort_index";
        this.autoSortIndexKey = "auto_sort_index";
    }

    public String getAutoSortIndexKey() {
        return autoSortIndexKey;
    }

    public String getChapterIdKey() {
        return idKey;
    }

    public String getChapterTitleKey() {
        return titleKey;
    }

    public String getChapterUrlKey() {
        return urlKey;
    }

    public String getOriginIndexKey() {
        return originIndexKey;
    }

    public void setAutoSortIndexKey(String autoSortIndexKey) {
        this.autoSortIndexKey = autoSortIndexKey;
    }

    public void setChapterIdKey(String idKey) {
        this.idKey = idKey;
    }

    public void setChapterTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public void setChapterUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public void setOriginIndexKey(String chapterIndexKey) {
        this.originIndexKey = chapterIndexKey;
    }
}
