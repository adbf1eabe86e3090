/*
 * Finds the URL of the following page within the same chapter. Anchors are scanned in document
 * order, and the first one whose text matches the next-page pattern and has an href is joined with
 * the source URL. That URL is kept only if it stays in the same directory and is a split page of
 * the current file, giving {"url": ...} or an empty object.
 */
package com.jalvabex.novelfetcher.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.utils.RegularUtils;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NextChapterContentPageUrlJsoupParser extends BaseJsoupParser {
    @Override
    public JSONObject parse(@NonNull String content) {
        JSONObject result = new JSONObject();
        Document document = Jsoup.parse(content);
        ArrayList<Element> elements = document.getElementsByTag("a");
        for(int i =0;i<elements.size();i++){
            Element element = elements.get(i);
            if(element.childNodeSize()==0)
                continue;
            String tagValue = element.text();
            if(tagValue==null || tagValue.isEmpty())
                continue;
            if(RegularUtils.containStr(tagValue,"(下一页|下页)")){
                //contain str
                String url = element.attr("href");
                if(url==null||url.isEmpty())
                    continue;
                try {
                    String realUrl = StringUtils.joinUrl(getSourceUrl(), url);
                    // only accept a next page in the same directory as the current page
                    String realPathUrl = realUrl.substring(0, realUrl.lastIndexOf("/"));
                    String currentPathUrl = getSourceUrl().substring(0, getSourceUrl().lastIndexOf("/"));
                    // A rejected candidate ends the whole scan with break, so later anchors are
                    // never tried and the result stays empty.
                    if(!currentPathUrl.equals(realPathUrl))
                        break;
                    // File names keep the leading slash and drop everything from the first dot.
                    // With source .../book/12.html, a joined .../book/12_2.html gives /12_2 and is
                    // accepted for its underscore, while .../book/13.html gives /13, which differs
                    // from /12, so it is rejected.
                    String realFileName = realUrl.substring(realUrl.lastIndexOf("/")).split("\\.")[0];
                    String currentFileName = getSourceUrl().substring(getSourceUrl().lastIndexOf("/")).split("\\.")[0];
                    if(!realFileName.contains("_") && !realFileName.equals(currentFileName))
                        break;
                    result.put("url", realUrl);
                    return result;
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }
        return result;
    }
}
