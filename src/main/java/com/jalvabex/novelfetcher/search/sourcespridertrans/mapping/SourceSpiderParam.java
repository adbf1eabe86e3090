/*
 * One search-engine rule: a name, a URL template with %s1 for the key and %s2 for the page, and
 * the card patterns.
 */
package com.jalvabex.novelfetcher.search.sourcespridertrans.mapping;

import android.text.TextUtils;

public class SourceSpiderParam {
    public String name;
    public String engineUrl;
    /**
     * Added to the page number before it replaces %s2, so an offset of 1 turns page 0 into 1.
     */
    public int engineStartNumOffset;

    public CardPatternParam patternCard;
    public CardPatternParam patternCardUrl;
    public CardPatternParam patternCardTitle;

    public boolean isInvalid() {
        return TextUtils.isEmpty(engineUrl);
    }

    /**
     * All three patterns must be present and valid for any cards to be extracted.
     */
    public boolean isPatternInvalid() {
        return patternCard == null || patternCard.isInvalid()
                || patternCardTitle == null || patternCardTitle.isInvalid()
                || patternCardUrl == null || patternCardUrl.isInvalid();
    }

}
