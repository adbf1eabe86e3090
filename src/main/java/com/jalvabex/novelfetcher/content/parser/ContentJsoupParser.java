/*
 * Turns a fetched page into content by running it through a ContentTransEngine built once from a
 * rule string in the constructor; each parse call returns a JSONObject holding the transformed
 * text under "data".
 */
package com.jalvabex.novelfetcher.content.parser;

import androidx.annotation.NonNull;

import com.jalvabex.novelfetcher.parser.BaseJsoupParser;
import com.jalvabex.trans.contenttrans.ContentTransEngine;
import com.jalvabex.trans.contenttrans.ContentTransResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentJsoupParser extends BaseJsoupParser {
    private final ContentTransEngine transEngine;
    public ContentJsoupParser(String createParser){
        transEngine = new ContentTransEngine();
        transEngine.loadRules(createParser);

        this.setParseOnce(false);
        this.setSuccess(true);
    }

    @Override
    public JSONObject parse(@NonNull String pageContent) {
        JSONObject jsonObject = new JSONObject();
        ContentTransResult result = transEngine.trans(pageContent);
        // When the engine reports failure the JSON object is returned empty, so callers must check
        // for the "data" key.
        if(result.isTransSuc){
            try {
                jsonObject.put("data", result.transText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
