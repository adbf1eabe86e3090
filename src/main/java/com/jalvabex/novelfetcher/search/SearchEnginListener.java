/*
 * Callbacks for search start, each book result, and finish or error.
 */
package com.jalvabex.novelfetcher.search;

import org.json.JSONObject;

public interface SearchEnginListener {
    void didStartSearch();
    void didReceivedResultWith(JSONObject info);
    void didFinish(SearchError error);
}
