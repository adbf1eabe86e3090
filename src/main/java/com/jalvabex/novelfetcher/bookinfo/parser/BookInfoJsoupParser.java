/*
 * Parses an HTML page with jsoup and copies the content attribute of matching meta elements into a
 * JSONObject under the keys name, author, cover, url, desc and latest_chapter_name. Values that
 * start with "/" are resolved against the source URL from the base class. The static parseBookid
 * pulls a numeric book id out of a URL path, and BookInfoRegularJudgement also calls it.
 */
package com.jalvabex.novelfetcher.bookinfo.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.bookinfo.BookInfoFilter;
import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.novelfetcher.utils.RegularUtils;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BookInfoJsoupParser extends BaseJsoupParser {

    public BookInfoJsoupParser() {
        setParseOnce(true);
        setSuccess(true);
    }


    private void putBookAttr(String regex, Element document, String propertyKey, JSONObject jsonObject) {
        ArrayList<Element> elements = document.getElementsByAttributeValueMatching(BookInfoFilter.BOOK_ELEMENTS_KEY, regex);
        if (elements.size() == 0) {
            return;
        }
        String content = elements.get(0).attr("content");
        if (content == null) {
            return;
        }
        if (content.indexOf("/") == 0) {
            content = StringUtils.joinUrl(getSourceUrl(), content);
        }
        try {
            jsonObject.put(propertyKey, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Tries three strategies in order: the first path segment that is numeric apart from
     * underscores, then a narrowing of an underscored id, then the largest digit run anywhere in
     * the path.
     */
    public static String parseBookid(String bookUrl) {
        if (bookUrl == null){
            return null;
        }
        String bookId = null;
        try {
            URL url = new URL(bookUrl);
            String path = url.getPath();
            // Only the part before the first dot is kept, e.g. "/book/12345.html" becomes
            // "/book/12345", which yields "12345" in the loop below.
            if (path.contains(".")){
                path = path.split("\\.")[0];
            }
            for (String pathItem : path.split("/")){
                if (pathItem.length() == 0){
                    continue;
                }
                // A segment such as "123-chapter" is cut at the first hyphen, so only "123" is
                // tested.
                String[] arr = pathItem.split("-");
                String currentBookId = arr.length > 0 ? arr[0] : null;
                if (currentBookId!=null && RegularUtils.inputIsNumber(currentBookId.replaceAll("_",""))){
                    bookId = currentBookId;
                    break;
                }
            }

            // For "3_3612" each part is checked and the last part above 100 wins, so "3" is
            // skipped and "3612" becomes the id; if no part passes, the underscored form is kept.
            if (bookId!=null && bookId.contains("_")){
                for (String currentBookId : bookId.split("_")){
                    if (RegularUtils.inputIsNumber(currentBookId) && Integer.parseInt(currentBookId)>100){
                        bookId = currentBookId;
                    }
                }
            }

            // Fallback for paths such as "/xs12/chapter345", where no segment starts numerically:
            // digit runs 12 and 345 are found and the larger, 345, becomes the id.
            if (bookId == null){
                Pattern pattern=Pattern.compile("[0-9]+");
                Matcher m=pattern.matcher(path);
                long currentBookId = -1;
                while(m.find()){
                    long id = Long.parseLong(m.group());
                    currentBookId = Math.max(id,currentBookId);
                }
                if (currentBookId > -1){
                    bookId = Long.toString(currentBookId);
                }
            }

        } catch (MalformedURLException | NumberFormatException e) {
            e.printStackTrace();
        }
        return bookId;
    }

    @Override
    public JSONObject parse(@NonNull String text) {
        JSONObject bookJsonObject = new JSONObject();
        // The page is parsed once, and every lookup below reads from the same Document, each
        // writing a distinct key.
        Document document = Jsoup.parse(text);
        putBookAttr(BookInfoFilter.BOOK_NAME_MATCH_KEY, document, "name", bookJsonObject);
        putBookAttr(BookInfoFilter.BOOK_AUTHOR_MATCH_KEY, document, "author", bookJsonObject);
        putBookAttr(BookInfoFilter.BOOK_COVER_URL_MATCH_KEY, document, "cover", bookJsonObject);
        putBookAttr(BookInfoFilter.BOOK_CATALOG_URL_MATCH_KEY, document, "url", bookJsonObject);
        putBookAttr(BookInfoFilter.BOOK_DESCRIPTION_MATCH_KEY, document, "desc", bookJsonObject);
        putBookAttr(BookInfoFilter.BOOK_LATEST_CHAPTER_NAME_MATCH_KEY, document, "latest_chapter_name", bookJsonObject);
        return bookJsonObject;
    }
}
