/*
 * Extracts book search results from an HTML page according to a SearchParseRuleInfo. parse selects
 * container elements with the rule's target, then looks inside each container with the name and
 * url sub-rules and keeps the first match of each. The output has the shape {"result": [{"name":
 * ..., "url": ...}, ...]}. Every selection goes through selectElements, which picks a tag, class
 * or id lookup from the rule's numeric type.
 */
package com.jalvabex.novelfetcher.search.bing.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BookSearchJsoupParser<T> extends BaseJsoupParser<SearchParseRuleInfo> {

    // Select by tag name (1), class (2) or id (3)
    private Elements selectElements(Element document, SearchParseRuleInfo.SearchResultCollect collect) {

        if (collect.getType() == 1) {
            return document.getElementsByTag(collect.getValue());
        } else if(collect.getType() == 2) {
            return document.getElementsByClass(collect.getValue());
        } else if(collect.getType() == 3) {
            List<Element> elements = new ArrayList<>();
            // An id lookup yields at most one element, which is wrapped in Elements so callers
            // treat all three types alike.
            Element elementById = document.getElementById(collect.getValue());
            if (elementById != null) {
                elements.add(elementById);
                return new Elements(elements);
            }
        }
        return null;
    }

    @Override
    public JSONObject parse(@NonNull String content) {
        Element document = Jsoup.parse(content);

        ArrayList<Element> elements = selectElements(document, getParseRuleInfo().getTarget());
        // An unknown target type or a missing id produces no result object at all, rather than an
        // empty array.
        if (elements == null) {
            return null;
        }

        JSONObject rst = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            rst.put("result", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each container is handled on its own: one that lacks a name or url match is skipped. Any
        // exception, including a null from selectElements for a sub-rule, is logged and drops only
        // that container.
        for (Element e : elements) {
            try {
                JSONObject itemInfo = new JSONObject();
                SearchParseRuleInfo.SearchResultItemRule bookInfo = getParseRuleInfo().getBookInfo();
                Elements nameElements = selectElements(e, bookInfo.getBookName());
                if (nameElements.size() < 1) {
                    continue;
                }
                // When several elements match, only the first one's text is used.
                itemInfo.put("name", nameElements.first().text());

                Elements urlElements = selectElements(e, bookInfo.getUrl());
                if (urlElements.size() < 1) {
                    continue;
                }
                // getContent supplies the attribute name to read. jsoup returns an empty string
                // for an absent attribute, and such an item is still added.
                itemInfo.put("url", urlElements.first().attr(bookInfo.getUrl().getContent()));
                jsonArray.put(itemInfo);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return rst;


    }
}
