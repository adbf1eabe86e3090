/*
 * Locates the link leading to a book's full catalog page. parse scans anchors that have child
 * nodes and non-empty text. It remembers the first anchor whose text matches the regex and,
 * separately, the first whose text exactly equals one of the labels. The regex hit is preferred,
 * and its absolute URL is returned under "targeturl"; with neither found, org.json's put with null
 * leaves the key absent.
 */
package com.jalvabex.novelfetcher.catalog.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.novelfetcher.utils.RegularUtils;
import com.jalvabex.novelfetcher.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

//实现一个目标链接地址的定位器，用于章节抓取时定位真实的目录链接
//通过扫描页面中的元素，定位到数的目标url，后面目录就从该界面获取，再找到该界面上的目录url
public class TargetUrlJsoupLocator extends BaseJsoupParser {
    @Override
    public JSONObject parse(@NonNull String content) {
        JSONObject object = new JSONObject();
        List<Element> links = Jsoup.parse(content).getElementsByTag("a");
        //搞下定位
        //查找规则为，精确匹配链接元素内容，核心规则是 先有 返回目录的url， 再想办法看看 阅读回目录的url
        String[] exactlyStrs = "目录|点击阅读|回目录|完整目录|完整章节|全部目录|全部章节".split("\\|");
        // The square brackets make these character classes, so this matches any two characters
        // from the first set followed by any two from the second; it does not match whole words.
        String urlContainsRegular = "[更多|全部|完整|查看|返回|阅读|目录|章节]{2}[(目录)|(章节)]{2}";
        String targetUrlContainsRegular = null;
        String targetUrlExactly = null;
        for (int i = 0; i < links.size(); i++) {
            Element link = links.get(i);
            //没有子元素，跳过
            if (link.childNodeSize() == 0){
                continue;
            }
            String elementText = link.text();
            if (elementText == null || elementText.isEmpty()){
                continue;
            }

            //开始筛选元素
            if (Arrays.asList(exactlyStrs).contains(elementText) ||
                    RegularUtils.containStr(elementText, urlContainsRegular)){
                String elementLink = link.attr("href");
                //没有关联链接，跳过
                if (elementLink == null || elementLink.isEmpty()){
                    continue;
                }
                // Relative hrefs are resolved against the source URL before being stored.
                elementLink = StringUtils.joinUrl(getSourceUrl(), elementLink);
                if (targetUrlContainsRegular == null && RegularUtils.containStr(elementText, urlContainsRegular)){
                    targetUrlContainsRegular = elementLink;
                }
                else if (targetUrlExactly == null && Arrays.asList(exactlyStrs).contains(elementText)){
                    targetUrlExactly = elementLink;
                }
            }
        }

        try {
            object.put("targeturl", targetUrlContainsRegular == null ? targetUrlExactly : targetUrlContainsRegular);
        }catch (Exception e){
            // The message is fetched but discarded, so a failed put simply returns the object
            // without the key.
            e.getLocalizedMessage();
        }
        return object;
    }
}
