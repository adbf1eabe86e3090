/*
 * Locates the catalog link with plain regular expressions over the raw HTML instead of a DOM. It
 * first looks for an anchor followed by catalog wording. Only if none is found, and
 * BookInfoRegularJudgement does not report the page as a book page, does it fall back to anchors
 * followed by reading wording. That check uses the same page and source URL. A found URL goes
 * under the catalog target key; otherwise the object stays empty.
 */
package com.jalvabex.novelfetcher.catalog.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.bookinfo.parser.BookInfoRegularJudgement;
import com.jalvabex.novelfetcher.constants.JsonKeyConstants;
import com.jalvabex.novelfetcher.parser.BaseContentParser;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TargetUrlRegularLocator extends BaseContentParser {

    /**
     * Takes only the first match of the anchor pattern, then scans every quoted href inside that
     * matched text. The last href that is neither empty nor "#" wins, joined to the source URL;
     * null means no match or no usable href. For example, href="/b/1/" yields the source URL
     * joined with "/b/1/".
     */
    private String extractHrefByPattern(String anchorPattern, String content) {
        String anchor = null;
        Pattern pattern = Pattern.compile(anchorPattern);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            anchor = matcher.group();
            Pattern hrefPattern = Pattern.compile("(?<=href(\\s)?=(\\s)?['\"])[^\"']+");
            Matcher hrefMatcher = hrefPattern.matcher(anchor);
            anchor = null;
            while (hrefMatcher.find()) {
                String href = hrefMatcher.group();
                if (!href.isEmpty() && !href.equals("#")) {
                    anchor = StringUtils.joinUrl(getSourceUrl(), href);
                }
            }
        }
        return anchor;
    }

    /**
     *
     * @param s 要解析的原始字符串
     */
    @Override
    public JSONObject parse(@NonNull String s) {
        JSONObject jsonObject = new JSONObject();
        BookInfoRegularJudgement bookInfoRegularJudgement = new BookInfoRegularJudgement();
        bookInfoRegularJudgement.setSourceUrl(getSourceUrl());
        JSONObject judgementResult = bookInfoRegularJudgement.parse(s);
        boolean isBook = judgementResult.optBoolean("isBook");
        // Without DOTALL the lazy gap cannot cross a line break, so the anchor tag and its wording
        // must sit on one line.
        String anchor = extractHrefByPattern("<a [^>]+>.*?" +
          "((目录)|(回目录)|(完整目录)|(完整章节)|(全部目录)|(全部章节)|(章节目录)|" +
          "(查看目录)|(查看更多章节)|(更多章节)|(点击查看更多))[^<]*", s);
        if (anchor == null && !isBook) {
            anchor = extractHrefByPattern("(<a [^>]+.*?>)((开始阅读)|(点击阅读)|(在线阅读))", s);
        }
        if (anchor != null) {
            try {
                jsonObject.put(JsonKeyConstants.JSON_KEY_CATALOG_TARGET_URL, anchor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }


}
