/*
 * Locates the catalog link using Jsoup's own-text regex search. It keeps only anchors that have
 * children and an href that is neither empty nor "#", and stores the absolute URL under
 * "targeturl". When nothing qualifies, the key is omitted.
 */
package com.jalvabex.novelfetcher.catalog.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

//实现一个目标链接地址的定位器，用于章节抓取时定位真实的目录链接
//通过扫描页面中的元素，定位到数的目标url，后面目录就从该界面获取，再找到该界面上的目录url
public class TargetUrlJsoupLocator2 extends BaseJsoupParser {
    @Override
    public JSONObject parse(@NonNull String content) {
        JSONObject object = new JSONObject();
        Element document = Jsoup.parse(content);
        //查找规则为，精确匹配链接元素内容，核心规则是 先有 返回目录的url， 再想办法看看 阅读回目录的url
        String elementTextContain = "目录|点击阅读|回目录|完整目录|完整章节|全部目录|全部章节";

        // The pattern is searched within each element's own text, so longer texts that contain one
        // of the labels also match.
        List<Element> links = document.getElementsMatchingOwnText(elementTextContain);

        String targetUrl = null;
        for (int i = 0; i < links.size(); i++) {
            Element link = links.get(i);
            //没有子元素，跳过
            if (link.childNodeSize() == 0){
                continue;
            }
            //元素不是a标签，跳过
            if (!"a".equals(link.tagName())){
                continue;
            }

            //开始筛选元素
            String elementLink = link.attr("href");
            //没有关联链接，跳过
            if (elementLink == null || elementLink.isEmpty() || elementLink.equals("#")){
                continue;
            }
            // This is overwritten on every qualifying anchor, so the last match in document order
            // is returned.
            targetUrl = StringUtils.joinUrl(getSourceUrl(), elementLink);

        }

        try {
            if (targetUrl != null){
                object.put("targeturl", targetUrl);
            }
        }catch (Exception e){
            e.getLocalizedMessage();
        }
        return object;
    }
}
