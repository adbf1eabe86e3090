/*
 * Reads a page that redirects with window.location.replace("...") and returns a JSONObject whose
 * "targeturl" key holds the URL cut out from between the quotes.
 */
package com.jalvabex.novelfetcher.search.sougou.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.parser.BaseContentParser;
import com.jalvabex.novelfetcher.utils.RegularUtils;

import org.json.JSONObject;

public class SouGouBookUrlLocator extends BaseContentParser {

    @Override
    public JSONObject parse(@NonNull String str) {

        if (null == str) return null;
        JSONObject jsonObj = new JSONObject();
        //注意要去掉"\"和后边的")"
        String url = RegularUtils.getBetween(str, "window.location.replace\\(\"", "\"\\)");

        try {
            // If the put fails, the object is still returned, just without the key.
            jsonObj.put("targeturl", url);
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
        return jsonObj;
    }
}
