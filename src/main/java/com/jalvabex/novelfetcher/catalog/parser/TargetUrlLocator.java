/*
 * Finds the link to a book's chapter catalog by walking every anchor with XPath and testing its
 * text against a keyword pattern. The page is loaded into the inherited XPath state with init.
 * Each matching anchor's href is then resolved against the source URL and stored under the catalog
 * target key. The loop never stops early, so the last matching anchor in document order wins, and
 * an empty object means none matched.
 */
package com.jalvabex.novelfetcher.catalog.parser;

import static com.jalvabex.novelfetcher.constants.HtmlAttrFilterConstants.HTML_ATTR_FILETER_HREF;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.constants.JsonKeyConstants;
import com.jalvabex.novelfetcher.parser.BaseXPathParser;
import com.jalvabex.novelfetcher.utils.RegularUtils;
import com.jalvabex.novelfetcher.utils.StringUtils;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TargetUrlLocator extends BaseXPathParser {
    @Override
    public JSONObject parse(@NonNull String content) {
        // Strips any doctype declaration, matched lazily up to its first closing bracket, before
        // the content reaches init.
        content = content.replaceAll("<!DOCTYPE.*?>", "");
        init(content);
        JSONObject jsonObject = new JSONObject();
        NodeList allAnchors = null;
        try {
            allAnchors = (NodeList) getxPath().evaluate("//a", getInputSource(), XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        if (allAnchors != null && allAnchors.getLength() > 0) {
            for (int i = 0; i < allAnchors.getLength(); i++) {
                Node node = allAnchors.item(i);
                Element element = (Element) node;
                // anchors without any child node have no text to match
                Node firstChild = node.getFirstChild();
                // Only the first child's value is tested. When that child is an element, such as a
                // span wrapping the text, the DOM gives null and the anchor is skipped.
                String nodeValue = firstChild == null ? null : firstChild.getNodeValue();
                if (nodeValue != null && !nodeValue.isEmpty() &&
                      RegularUtils.containStr(nodeValue, "[更多|全部|完整|查看|返回|阅读|目录|章节]{2}[(目录)|(章节)]{2}")) {
                    // DOM getAttribute returns an empty string rather than null for a missing
                    // href, so the emptiness test is what filters such anchors out.
                    String hrefAttr = element.getAttribute(HTML_ATTR_FILETER_HREF);
                    if (hrefAttr != null && !hrefAttr.isEmpty()) {
                        try {
                            jsonObject.put(JsonKeyConstants.JSON_KEY_CATALOG_TARGET_URL,
                                  StringUtils.joinUrl(getSourceUrl(), hrefAttr));
                        } catch (Exception e) {
                            String errorMessage = e.getLocalizedMessage();
                        }
                    }
                }
            }
        }
        return jsonObject;
    }
}
