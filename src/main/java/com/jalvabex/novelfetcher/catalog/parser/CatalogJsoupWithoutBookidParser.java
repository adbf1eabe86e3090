/*
 * Builds chapter JSON objects from anchor elements into one array. The constructor stores that
 * array inside resultObject under "data", so chapters appended later by addChapter show through
 * resultObject without being put again. addChapter writes each anchor's text, absolute URL and
 * origin index. parse runs Jsoup over the content and selects its anchors, then returns null.
 */
package com.jalvabex.novelfetcher.catalog.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.catalog.CatalogJsonFormat;
import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

//针对无法通过书的id关联目录集页和章节页的页面，比如 https://www.360doc.com/content/21/0731/21/44744296_989968673.shtml
public class CatalogJsoupWithoutBookidParser extends BaseJsoupParser {

    private CatalogJsonFormat catalogJsonFormat;
    private Map<String, List<String>> linksByKey;
    private JSONObject resultObject;
    private JSONArray chapters;

    public CatalogJsoupWithoutBookidParser() {
        super();
        this.catalogJsonFormat = new CatalogJsonFormat();
        this.linksByKey = new HashMap<>();
        this.resultObject = new JSONObject();
        this.chapters = new JSONArray();
        try {
            // JSONObject.put keeps this array reference itself, which is what links chapters to
            // resultObject.
            this.resultObject.put("data",this.chapters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips anchors whose joined URL StringUtils rejects. The origin index is the array length
     * before appending, so it is 0 for the first chapter.
     */
    private void addChapter(Element element){
        JSONObject chapterObject = new JSONObject();
        String chapterUrl = element.attr("href");
        String chapterFullUrl = StringUtils.joinUrl(getSourceUrl(), chapterUrl);
        if (!StringUtils.available(chapterFullUrl)){
            return;
        }
        try {
            chapterObject.put(catalogJsonFormat.getChapterTitleKey(), element.text());
            chapterObject.put(catalogJsonFormat.getChapterUrlKey(), chapterFullUrl);
            chapterObject.put(catalogJsonFormat.getOriginIndexKey(), chapters.length());
            chapters.put(chapterObject);

            // This runs after the chapter has been appended, so a MalformedURLException here is
            // caught and printed while the chapter stays in the array.
            URL urlObject = new URL(chapterFullUrl);
            String path = urlObject.getPath();
            if (path.indexOf(".")!=-1){
                path = path.split("\\.")[0];
            }

            String[] paths = path.split("[/\\-_\\.]");
        } catch (JSONException | MalformedURLException e) {
            e.printStackTrace();
        }
    }

    //暂未实现，目前只解析页面中的链接，返回 null
    @Override
    public JSONObject parse(@NonNull String content) {
        // The selected anchors are not used, and null is returned.
        Element doc = Jsoup.parse(content);
        doc.getElementsByTag("a");
        return null;
    }
}
