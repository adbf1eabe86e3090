/*
 * Extracts the largest consistent group of chapter links from catalog HTML. parse filters anchors
 * and groups the accepted ones in tmpInfos. Each group keeps two aligned lists: file names for
 * deduplication and chapter objects. The biggest group is returned under "data", and success is
 * set when that group is non-empty. tmpInfos persists across parse calls, so the same instance
 * keeps building its groups over successive catalog pages.
 */
package com.jalvabex.novelfetcher.catalog.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.bookinfo.parser.BookInfoJsoupParser;
import com.jalvabex.novelfetcher.catalog.CatalogJsonFormat;
import com.jalvabex.novelfetcher.catalog.constants.CatalogJsoupFilter;
import com.jalvabex.novelfetcher.info.CatalogTmpInfo;
import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.novelfetcher.utils.RegularUtils;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

//从一个url目标文件中提取出章节目录
public class CatalogJsoupParser extends BaseJsoupParser {
    /**
     * 解析规则： 先从一个页面上抛选出所有链接，再根据规律进行一些过滤
     * 过滤规则说明：
     *   首先，章节url包含书的id，就可以认为该链接为目录下的某个章节链接；
     *   其次，链接文本符合章节标题规则（第X章、第X节等）；
     *   再次，没有书的id时，根据章节url path 与目录页url path 的关系做弱判断；
     *   最后按 书的id + url path 中的分隔符 + path 中的字母部分 分组，取章节数最多的一组作为结果
     */
    private CatalogJsonFormat catalogJsonFormat;
    /**
     * Entries leave this map only through the pagination check below, so groups from earlier pages
     * carry into later results.
     */
    private Map<String, CatalogTmpInfo> tmpInfos;
    public CatalogJsoupParser() {
        super();
        this.catalogJsonFormat = new CatalogJsonFormat();
        this.tmpInfos = new HashMap<>();
    }

    @Override
    public JSONObject parse(@NonNull String content) {
        long s = System.currentTimeMillis();
        Element doc = Jsoup.parse(content);
        // This may be null; a null id switches on the path-based check below and makes group keys
        // start with the text "null".
        String relatedBookId= BookInfoJsoupParser.parseBookid(getSourceUrl());
        List<Element> links = doc.getElementsByTag(CatalogJsoupFilter.JSOUP_FILETER_CATALOG_TARGET_URL);

        String basePath = null;
        try {
            // The catalog path without its extension: /content/21/0731/a_1.shtml becomes
            // /content/21/0731/a_1. It stays null if the source URL cannot be parsed, and then the
            // path check rejects every link.
            basePath = new URL(getSourceUrl()).getPath().split("\\.")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        int index  = 0;
        for (Element link : links) {
            // Only accepted links count toward the limit, because index is incremented after all
            // filters pass.
            if (index >= getResultCountLimit())
                break;

            JSONObject chapterObject = new JSONObject();
            String chapterTitle = link.text();
            String chapterUrl = link.attr("href");
            String chapterFullUrl = StringUtils.joinUrl(getSourceUrl(), chapterUrl);
            if (!StringUtils.available(chapterFullUrl)){
                continue;
            }

            boolean checkedUrl = false;
            //章节链接里包含该书id 就可以认为该链接就是章节url了
            if (relatedBookId != null && chapterFullUrl.contains(relatedBookId)){
                checkedUrl = true;
            }

            if (!checkedUrl){
                checkedUrl = RegularUtils.containStr(chapterTitle, CatalogJsoupFilter.CHAPTER_TITLE_CONTAIN_REG);
            }

            //此类目录url链接比如 https://www.360doc.com/content/21/0731/21/44744296_989968673.shtml
            //没有规律，只能弱规则判断：目录页的 path（去掉后缀）在章节url path 中的位置不超过1（不包含也算）
            if (!checkedUrl && relatedBookId == null){
                try {
                    URL chapterUrlObj = new URL(chapterFullUrl);
                    String chapteruUrlPath = chapterUrlObj.getPath();
                    // indexOf returns 0 or 1 when the catalog path starts the chapter path, and -1
                    // when it is absent; all of these pass. For example, catalog /a/b against
                    // chapter /x/a/b/c gives 2 and fails.
                    checkedUrl  = basePath != null && chapteruUrlPath.indexOf(basePath) <= 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Rejects links that failed every check, links with the text 开始阅读, and links
                // pointing back to the catalog page itself.
                if (!checkedUrl ||
                        "开始阅读".equals(chapterTitle) ||
                        chapterFullUrl.equals(getSourceUrl())){
                    continue;
                }

                //如果内容凑齐了，就将该对象添加到整体数据中
                index ++;
                chapterObject.put(catalogJsonFormat.getChapterTitleKey(), chapterTitle);
                chapterObject.put(catalogJsonFormat.getChapterUrlKey(), chapterFullUrl);
                URL urlObject = new URL(chapterFullUrl);
                String path = urlObject.getPath();
                // The extension is dropped so that the letter search below ignores suffixes such
                // as html.
                if (path.contains(".")){
                    path = path.split("\\.")[0];
                }
                String separatorReg = "[/\\-_\\.]";
                // This is built from separatorReg matches in the full path (extension included),
                // so links with the same pattern of separators share a key.
                String urlcharSequenceUnique = RegularUtils.getAndConcat(separatorReg, urlObject.getPath());
                //过滤出纯英文部分，尽量避免1234567里面混杂的英文部分会干扰结果
                Matcher matcherZiMu = Pattern.compile("[a-z,A-Z]+").matcher(path);
                //同一个bookid 中 url path里的字母部分 拼接来作相同
                String tmpInfoKey = relatedBookId+""+ urlcharSequenceUnique+""
                            +(matcherZiMu.find()?matcherZiMu.group():"");

                //同一个bookid 且 url path 中字母一模一样的 数字不一样的链接，有可能是正常的目录链接，也可能是分页导致的重复链接，先存起来
                //后面会统一处理
                CatalogTmpInfo catalogTmpInfo = tmpInfos.get(tmpInfoKey);
                // A group is created lazily the first time its key appears.
                if (catalogTmpInfo == null){
                    catalogTmpInfo = new CatalogTmpInfo(tmpInfoKey);
                    tmpInfos.put(tmpInfoKey, catalogTmpInfo);
                }

                // A link labelled as a previous or next page drops its whole group from the map.
                // This link is still added below to the detached group object, which no longer
                // affects the result.
                if (link.text().equals("上一页") || link.text().equals("下一页") ||
                        link.text().equals("上页") || link.text().equals("下页")){
                    // 内容分页的情况，直接删除该次收集的目录数据
                    tmpInfos.remove(tmpInfoKey);
                }
                String chapterFile = StringUtils.getUrlFile(chapterFullUrl);
                //先做一个链接去重,目前的场景中，重复链接没有意义
                while (catalogTmpInfo.getAllLinks().contains(chapterFile)){
                    catalogTmpInfo.getChapters().remove(catalogTmpInfo.getAllLinks().indexOf(chapterFile));
                    catalogTmpInfo.getAllLinks().remove(catalogTmpInfo.getAllLinks().indexOf(chapterFile));
                }
                catalogTmpInfo.getAllLinks().add(chapterFile);
                // The index is the group's size before appending, e.g. 0 for the group's first
                // chapter.
                chapterObject.put(catalogJsonFormat.getOriginIndexKey(), catalogTmpInfo.getChapters().length());
                catalogTmpInfo.getChapters().put(chapterObject);

            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            }
        }
        CatalogTmpInfo finalTmpInfo= null;
        int maxLen = 0;
        for (Map.Entry<String, CatalogTmpInfo> infoEntry: tmpInfos.entrySet()){
            // The comparison is strict, so on a size tie the group met first in HashMap order
            // wins, and an empty group is never chosen.
            if (infoEntry.getValue().getChapters().length() > maxLen){
                maxLen = infoEntry.getValue().getChapters().length();
                finalTmpInfo = infoEntry.getValue();
            }
        }
        JSONObject object = new JSONObject();
        // When no group is chosen, an empty object is returned and the success flag is left as the
        // base class holds it.
        if (finalTmpInfo != null){
            try {
                object.put("data", finalTmpInfo.getChapters());
                setSuccess(finalTmpInfo.getChapters().length() > 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("parse catalog with book id:"+relatedBookId+" cost time:"+(System.currentTimeMillis() - s));
        return object;
    }
}
