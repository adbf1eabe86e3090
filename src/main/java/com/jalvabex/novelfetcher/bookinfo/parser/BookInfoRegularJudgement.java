/*
 * Pulls book info out of raw HTML with regular expressions and judges whether the page is a book's
 * catalog page. parse stores meta tag contents first, fills the name and author from title and
 * label text, then adds isBook from isCatalogPage and the source URL. isCatalogPage counts
 * distinct link paths tied to the book id or the current path and compares the count with a
 * threshold from calculateThreshold. That threshold drops when the text shows novel, catalog or
 * chapter cues. The source URL must be set before parse, or the page is never judged a catalog.
 */
package com.jalvabex.novelfetcher.bookinfo.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.bookinfo.BookInfoFilter;
import com.jalvabex.novelfetcher.parser.BaseContentParser;
import com.jalvabex.novelfetcher.utils.RegularUtils;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoRegularJudgement extends BaseContentParser {

    /**
     * Base number of related links a page needs before it is judged a catalog.
     */
    private static final int DEFAULT_SCORE = 70;

    public BookInfoRegularJudgement() {
        setParseOnce(false);
        setSuccess(true);
    }

    /**
     * Worked example: with 小说, 章节列表, 第一章 and 第二章 present, 70-20=50, then 50-20=30, then
     * 30-min(15,20)=15, then 15-min(7,20)=8, and the floor of 4 leaves 8.
     */
    private int calculateThreshold(String text) {
        int threshold = RegularUtils.containStr(text, "小说") ? DEFAULT_SCORE - 20 : DEFAULT_SCORE;
        if (RegularUtils.containStr(text, BookInfoFilter.BOOK_NAME_MATCH_KEY) && RegularUtils.containStr(text, BookInfoFilter.BOOK_AUTHOR_MATCH_KEY)) {
            // page carries book meta tags
            threshold = 16;
        } else if (RegularUtils.containStr(text, ">(\\s)?章节列表(\\s)?<") || RegularUtils.containStr(text, "(开始阅读)|(在线阅读)|(免费阅读)|(全文阅读)")) {
            threshold -= 20;
        }
        // Each chapter cue halves the threshold, with at most 20 removed; the second cue is
        // checked only after the first. In the meta-tag case 16 becomes 8, then 4.
        if (RegularUtils.containStr(text, ">(\\s)?第(\\s)?[1,一](\\s)?[章,节,回,部分](\\s)?")) {
            int dec = Math.min(threshold / 2, 20);
            threshold -= dec;
            if (RegularUtils.containStr(text, ">(\\s)?第(\\s)?[2,二](\\s)?[章,节,回,部分](\\s)?")) {
                dec = Math.min(threshold / 2, 20);
                threshold -= dec;
            }
        }
        threshold = Math.max(threshold, 4);
        return threshold;
    }

    private boolean isCatalogPage(String text) {
        if (getSourceUrl() == null) {
            return false;
        }
        String currentUrlPath = null;
        try {
            // The path is compared without its extension; a path shorter than 2 chars, such as
            // "/", is a site root and is never a catalog.
            currentUrlPath = new URL(getSourceUrl()).getPath().split("\\.")[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (currentUrlPath.length() < 2){
            return false;
        }

        String bookId = BookInfoJsoupParser.parseBookid(getSourceUrl());
        String compareBookPath = bookId;
        // When the id is not a whole path segment, the segment containing it is used instead, e.g.
        // "/book/12345_abc" gives compareBookPath "12345_abc".
        if (!(currentUrlPath.contains("/" + bookId + "/") || bookId == null)) {
            for (String pathItem : currentUrlPath.split("/")) {
                if (pathItem.contains(bookId)) {
                    compareBookPath = pathItem;
                    break;
                }
            }
        }

        int threshold = calculateThreshold(text);
        // The argument is only an initial capacity; the set grows as needed.
        Set<String> chapterPageUrlSet = new HashSet<>(threshold);
        Matcher aMatcher = Pattern.compile("<a [^>]+").matcher(text);
        // Scanning stops once the set holds more than threshold paths, which is enough to decide.
        while (aMatcher.find() && chapterPageUrlSet.size() <= threshold) {
            try {
                // Only quoted href values are extracted; anchors with unquoted or no href are
                // skipped.
                Matcher hrefMatcher = Pattern.compile("(?<=href(\\s)?=(\\s)?[\"'])[^\"']+").matcher(aMatcher.group());
                if (!hrefMatcher.find()) {
                    continue;
                }
                String href = hrefMatcher.group();
                if (href.indexOf("java") == 0 || href.indexOf("Java") == 0 || href.equals("#")) {
                    continue;
                }
                // Any other scheme, such as mailto:, is skipped, while http and https links pass.
                if (href.contains(":") && href.indexOf("http") != 0) {
                    continue;
                }
                String chapterPageUrl = StringUtils.joinUrl(getSourceUrl(), href);
                // The set stores dot-stripped paths without query, so repeated links to one
                // chapter count once.
                String chapterPath = new URL(chapterPageUrl).getPath().split("\\.")[0];
                // A link counts if its path contains the id, contains the book segment, or lies
                // under the current path with at least one char after the separator.
                if ((bookId != null && chapterPath.contains(bookId)) || chapterPath.contains("/" + compareBookPath + "/") || (chapterPath.indexOf(currentUrlPath) == 0 && chapterPath.length() > currentUrlPath.length() + 1)) {
                    chapterPageUrlSet.add(chapterPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chapterPageUrlSet.size() >= threshold;
    }

    /**
     * Example: ">作者：佚名</span>" gives "佚名<" once the label is removed, and the lookahead match then
     * yields "佚名"; only the text before the first whitespace is kept.
     */
    private void extractAuthor(String text, JSONObject bookJsonObject){
        if (bookJsonObject.has("author")){
            return;
        }
        String regex="(?<=\\>)作[\\s]?者[:：\\s]+.*?[^\\x00-\\xff]+[a-z,A-Z,0-9]{0,100}\\<";
        Matcher contentMatcher = Pattern.compile(regex).matcher(text);
        if (contentMatcher.find()){
            String authorContentStr = contentMatcher.group().replaceAll("作[\\s]?者[:：\\s]+","");
            Matcher authorMatcher = Pattern.compile("[^>]{0,100}[^\\x00-\\xff]{0,100}[a-z,A-Z,0-9]{0,100}(?=\\<)").matcher(authorContentStr);
            while(authorMatcher.find()){
                String authorStr = authorMatcher.group();
                if (authorStr.trim().length()>0){
                    try {
                        bookJsonObject.put("author",authorStr.split("\\s")[0]);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    private void extractName(String text, JSONObject bookJsonObject){
        if (bookJsonObject.has("name")){
            return;
        }
        // The title text loses 《》 and is cut at the first whitespace or underscore.
        Matcher matcher = Pattern.compile("(?<=<title>)[^<]+").matcher(text);
        if (matcher.find()){
            String name = null;
            String nameContent = matcher.group().replaceAll("[《》]","").split("[\\s\\_]")[0];
            // Prefixes of 2 up to length-2 chars are tried, and later hits overwrite earlier ones,
            // so the longest prefix that splits the page into more than 3 pieces wins. That needs
            // at least three occurrences; for a 4-char title only the 2-char prefix is tried.
            for (int i=2; i<nameContent.length()-1; i++){
                String nameStr = nameContent.substring(0,i);
                String[] items = text.split(Pattern.quote(nameStr));
                if (items.length > 3){
                    name = nameContent.substring(0,i);
                }
            }
            if (name != null){
                try {
                    bookJsonObject.put("name",name);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            // Without a title, the keywords meta content is used and cut at the first underscore
            // followed by whitespace.
            putMetaContent(text, "<meta name=\"keywords\"[^>]+", "name", bookJsonObject, false);
            if (bookJsonObject.has("name")){
                try {
                    bookJsonObject.put("name",bookJsonObject.getString("name").split("_\\s")[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the first tag matching regex is read, and its content must be double-quoted; otherwise
     * the key stays unset.
     */
    private void putMetaContent(String text, String regex, String key, JSONObject jsonObject, boolean needJoinUrl) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (matcher.find()) {
            try {
                Matcher urlMatcher = Pattern.compile("(?<=content=\")[^\"]+").matcher(matcher.group());
                if (urlMatcher.find()) {
                    String value = urlMatcher.group();
                    if (needJoinUrl) {
                        value = StringUtils.joinUrl(getSourceUrl(), value);
                    }
                    jsonObject.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Meta values are stored first, so the extract helpers, which return early when a key exists,
     * only fill gaps. The name and description keys are alternations, so they are grouped after
     * "<meta " (an ungrouped one matched "<meta property=\"og:novel:book_name" without its content).
     */
    @Override
    public JSONObject parse(@NonNull String text) {
        JSONObject bookJsonObject = new JSONObject();
        putMetaContent(text, "<meta [^>]*(" + BookInfoFilter.BOOK_NAME_MATCH_KEY + ")[^>]+", "name", bookJsonObject, false);
        extractName(text,bookJsonObject);
        putMetaContent(text, "<meta property=\"" + BookInfoFilter.BOOK_AUTHOR_MATCH_KEY + "[^>]+", "author", bookJsonObject, false);
        extractAuthor(text,bookJsonObject);
        putMetaContent(text, "<meta property=\"" + BookInfoFilter.BOOK_COVER_URL_MATCH_KEY + "[^>]+", "cover", bookJsonObject, true);
        putMetaContent(text, "<meta [^>]*(" + BookInfoFilter.BOOK_DESCRIPTION_MATCH_KEY + ")[^>]+", "desc", bookJsonObject, false);
        putMetaContent(text, "<meta property=\"" + BookInfoFilter.BOOK_LATEST_CHAPTER_NAME_MATCH_KEY + "[^>]+", "latest_chapter_name", bookJsonObject, false);

        try {
            // isBook is false whenever the source URL is null or unparsable, and url may then be
            // stored as null.
            bookJsonObject.put("isBook", isCatalogPage(text));
            bookJsonObject.put("url", getSourceUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("book judgement:" + bookJsonObject.optBoolean("isBook"));
        return bookJsonObject;
    }
}
