/*
 * Turns raw search-engine HTML into result records, and builds search URLs from one
 * SourceSpiderParam. findCardInfo cuts the page into cards with patternCard, then takes the first
 * patternCardUrl match inside each card. getEngineUrl fills the encoded key and the page number
 * into the engine URL template. Both methods are static and keep no state.
 */
package com.jalvabex.novelfetcher.search.sourcespridertrans;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.CardPatternParam;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.SearchSpiderData;
import com.jalvabex.novelfetcher.search.sourcespridertrans.mapping.SourceSpiderParam;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SourceDataHandler {

    /**
     * Collects the chosen group of every match, in order. A group that did not take part in a
     * match adds null, and an index above the pattern's group count throws
     * IndexOutOfBoundsException. No flags are passed, so "." does not match line breaks.
     */
    private static List<String> matchGroups(String patternString, int groupIndex, String src) {
        List<String> items = new ArrayList<>();
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(src);
        while (matcher.find()) {
            String matchedGroup = matcher.group(groupIndex);
            items.add(matchedGroup);
        }
        return items;
    }

    @NonNull
    public static List<SearchSpiderData> findCardInfo(@NonNull SourceSpiderParam spider, String html) {
        //获取Card卡片数据
        List<SearchSpiderData> result = new ArrayList<>();
        // Any missing or invalid pattern gives an empty list, never null.
        if (spider.isPatternInvalid()) {
            return result;
        }
        CardPatternParam cardParam = spider.patternCard;
        List<String> cards = matchGroups(cardParam.pattern, cardParam.index, html);
        for (int i = 0; i < cards.size(); i++) {
            String card = cards.get(i);
            // Skips empty cards and the nulls left by a group that did not match.
            if (TextUtils.isEmpty(card)) {
                continue;
            }
            CardPatternParam cardUrlParam = spider.patternCardUrl;
            List<String> cardUrl = matchGroups(cardUrlParam.pattern, cardUrlParam.index, card);
            SearchSpiderData data = new SearchSpiderData();
            // Only the first URL match in a card is used. If none is found the url is empty, and
            // the http check below drops the card.
            data.url = (cardUrl == null || cardUrl.isEmpty()) ? "" : cardUrl.get(0);
            data.from = spider.name;
            if (!TextUtils.isEmpty(data.url) && data.url.startsWith("http")) {
                String fromPath = null;
                try {
                    // Decoding is done only to spot a backslash, whether raw or percent-encoded.
                    // If decoding throws, fromPath stays null and the URL is kept unchanged.
                    fromPath = URLDecoder.decode(data.url, "utf-8");
                    System.out.println("");

                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                if (fromPath != null && fromPath.contains("\\")) {
                    // Removes raw backslashes and their %5C or %5c encodings from the undecoded
                    // URL, so a\/b becomes a/b.
                    data.url = data.url.replaceAll("\\\\|%5[Cc]", "");
                }
                result.add(data);
            }

        }
        return result;
    }

    public static String getEngineUrl(SourceSpiderParam spider, String key, int pageNum) {

        if (spider == null || TextUtils.isEmpty(spider.engineUrl)) {
            return null;
        }
        // Example: key "a b", pageNum 0 and offset 1 give "a%20b" and "1", so q=%s1&pn=%s2 becomes
        // q=a%20b&pn=1. Only the first %s1 and the first %s2 are replaced, and a template without
        // them keeps that part unchanged.
        String enKey = Uri.encode(key);
        pageNum += spider.engineStartNumOffset;
        String pg = String.valueOf(pageNum);
        String path = spider.engineUrl;

        if (path.contains("%s1")) {
            path = path.replaceFirst("%s1", enKey);
        }

        if (path.contains("%s2")) {
            path = path.replaceFirst("%s2", pg);
        }
        return path;
    }
}
