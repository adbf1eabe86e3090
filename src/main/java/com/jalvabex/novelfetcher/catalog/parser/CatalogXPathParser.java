/*
 * Declares an XPath-based catalog parser whose parse hands the content to the base class's init
 * and returns null.
 */
package com.jalvabex.novelfetcher.catalog.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.parser.BaseXPathParser;

import org.json.JSONObject;

//XPath解析实现的目录链接解析器
public class CatalogXPathParser extends BaseXPathParser {


    @Override
    public JSONObject parse(@NonNull String content) {
        init(content);

        return null;
    }
}
