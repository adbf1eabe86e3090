/*
 * Holds per-key scratch state for a catalog: a JSON array of chapters, a list of link strings and
 * a list of integers, all created empty by the constructor. Getters hand out the live objects, so
 * callers fill them in place rather than through the setters.
 */
package com.jalvabex.novelfetcher.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CatalogTmpInfo {
    private String key;
    private JSONArray chapters;
    private List<String> allLinks;
    private List<Integer> existLinks;

    /**
     * Every collection starts empty here, so the getters return non-null values until a setter
     * stores null.
     */
    public CatalogTmpInfo(String key){
        this.key=key;
        this.chapters = new JSONArray();
        this.allLinks = new ArrayList<>();
        this.existLinks = new ArrayList<>();

    }

    public List<String> getAllLinks() {
        return allLinks;
    }

    public JSONArray getChapters() {
        return chapters;
    }

    public List<Integer> getExistLinks() {
        return existLinks;
    }

    public String getKey() {
        return key;
    }

    public void setAllLinks(List<String> allLinks) {
        this.allLinks = allLinks;
    }

    public void setChapters(JSONArray chapters) {
        this.chapters = chapters;
    }

    public void setExistLinks(List<Integer> existLinks) {
        this.existLinks = existLinks;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
