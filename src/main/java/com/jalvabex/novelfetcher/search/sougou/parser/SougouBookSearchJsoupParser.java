/*
 * Extracts book search results from an HTML page with Jsoup, following a SearchParseRuleInfo rule.
 * parse first finds the result nodes with the rule's target lookup, then, inside each node, finds
 * a name element and a URL element using the rule's bookInfo lookups. It joins the URL attribute
 * to the source URL and collects everything into {"result":[{"name","url"}]}. findElements is the
 * one lookup used at every step, so each lookup in the rule picks a tag, class or id search by its
 * type.
 */
package com.jalvabex.novelfetcher.search.sougou.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.novelfetcher.rule.SearchParseRuleInfo;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SougouBookSearchJsoupParser<T> extends BaseJsoupParser<SearchParseRuleInfo> {

    /**
     * Type 1 searches by tag, 2 by class and 3 by id. A missing id, or any other type, gives null
     * rather than an empty Elements.
     */
    private Elements findElements(Element eles, SearchParseRuleInfo.SearchResultCollect searchNode) {

        if (searchNode.getType() == 1) {
            //按找Tag查找
            return eles.getElementsByTag(searchNode.getValue());
        } else if (searchNode.getType() == 2) {
            //按找Class查找
            return eles.getElementsByClass(searchNode.getValue());
        } else if (searchNode.getType() == 3) {
            //按Id查找
            Element e = eles.getElementById(searchNode.getValue());
            if (e != null) {
                List<Element> el = new ArrayList<>();
                el.add(e);
                return new Elements(el);
            }
        }
        return null;
    }

    @Override
    public JSONObject parse(@NonNull String str) {

        Document doc = Jsoup.parse(str);
        SearchParseRuleInfo.SearchResultCollect resultList = getParseRuleInfo().getTarget();
        Elements eleResultList = findElements(doc, resultList);
        // With no result-list lookup, parse returns null instead of an object with an empty array.
        if (eleResultList == null) return null;
        JSONObject data = new JSONObject();
        JSONArray arrayBooks = new JSONArray();
        try {
            // The array is attached before it is filled; data holds that same array, so books
            // added in the loop appear in the result.
            data.put("result", arrayBooks);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any exception while reading one node drops only that book, so a node that throws on its
        // name or URL lookup is skipped and the rest are still read.
        for (Element eleBook : eleResultList) {
            try {
                JSONObject bookObj = new JSONObject();

                SearchParseRuleInfo.SearchResultItemRule items = getParseRuleInfo().getBookInfo();
                Elements title = findElements(eleBook, items.getBookName());
                if (title.size() == 0) {
                    continue;
                }
                bookObj.put("name", title.first().text());

                Elements bookUrl = findElements(eleBook, items.getUrl());
                if (bookUrl.size() == 0) {
                    continue;
                }
                // The URL lookup's content names the attribute to read. For example, "href" with
                // value "/book/1" is joined to getSourceUrl() by StringUtils.joinUrl.
                String bookurlstr = bookUrl.first().attr(items.getUrl().getContent());
                bookObj.put("url", StringUtils.joinUrl(getSourceUrl(), bookurlstr));
                arrayBooks.put(bookObj);
            } catch (Exception ex) {
                ex.printStackTrace();
                continue;
            }
        }

        return data;
    }
}
