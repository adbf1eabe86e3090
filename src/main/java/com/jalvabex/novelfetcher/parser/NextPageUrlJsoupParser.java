/*
 * Returns the first anchor whose text matches the next-page pattern and has a non-empty href, as
 * {"url": joined URL}, with no directory or file-name checks; an empty object means no such
 * anchor.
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

public class NextPageUrlJsoupParser extends BaseJsoupParser {
    @Override
    public JSONObject parse(@NonNull String content) {
        JSONObject result = new JSONObject();
        Document document = Jsoup.parse(content);
        ArrayList<Element> elements = document.getElementsByTag("a");
        for(int i =0;i<elements.size();i++){
            Element element = elements.get(i);
            // Anchors without child nodes, and those with empty text, cannot carry a label and are
            // skipped.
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
                    result.put("url", StringUtils.joinUrl(getSourceUrl(), url));
                    return result;
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }
        return result;
    }
}
