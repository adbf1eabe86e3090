/*
 * XPath counterpart of the next-page search: init re-reads the content, //a selects every anchor,
 * and the href of each matching anchor is joined with the source URL into the result's url key.
 */
package com.jalvabex.novelfetcher.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.utils.RegularUtils;
import com.jalvabex.novelfetcher.utils.StringUtils;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NextPageUrlParser extends BaseXPathParser  {
    @Override
    public JSONObject parse(@NonNull String content) {
        this.init(content);
        JSONObject result = new JSONObject();
        NodeList nodeList = null;
        try {
            // On an evaluation error the trace is printed and nodeList stays null, so an empty
            // object is returned.
            nodeList = (NodeList) this.getxPath().evaluate("//a", this.getInputSource(), XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        if(nodeList!=null && nodeList.getLength()>0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                Element element = (Element) node;
                Node firstChild = node.getFirstChild();
                // Only the anchor's first child node is read, so a label that begins inside a
                // nested element gives null and the anchor is skipped.
                String tagValue = firstChild == null ? null : firstChild.getNodeValue();
                if(tagValue==null || tagValue.isEmpty())
                    continue;
                if(RegularUtils.containStr(tagValue,"(下一页|下页)")){
                    //contain str
                    String url = element.getAttribute("href");
                    if(url==null||url.isEmpty())
                        continue;
                    try {
                        // There is no return here, so the scan goes on and each later match
                        // overwrites url: the last matching anchor wins.
                        result.put("url", StringUtils.joinUrl(getSourceUrl(), url));
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        }
        return result;
    }
}
