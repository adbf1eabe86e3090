/*
 * A regex plus the number of the capture group to keep from each match, where 0 means the whole
 * match.
 */
package com.jalvabex.novelfetcher.search.sourcespridertrans.mapping;

import android.text.TextUtils;

public class CardPatternParam {
    public String pattern;
    public int index;

    public boolean isInvalid() {
        // An empty pattern or a negative group number makes it unusable.
        return TextUtils.isEmpty(pattern) || index < 0;
    }

    @Override
    public String toString() {
        return "CardPatternParam{" +
                "pattern='" + pattern + '\'' +
                ", index=" + index +
                '}';
    }
}
