/*
 * Maps a behavior name to a new, empty regular container of the matching type.
 */
package com.jalvabex.trans.contenttrans;

import android.text.TextUtils;

public class RegularHelper {
	
	public static BaseRegular createRegular(String behavior) {
		
		// Null, empty or unrecognized names, including ones that differ only in case, yield null.
		if (TextUtils.isEmpty(behavior)) {
			return null;
		}
		
		switch (behavior) {
		case "extract_match": return new ExtractRegular();
		case "replace_match": return new ReplaceRegular();
		case "change_match" : return new ChangeRegular();
		default: 
			break;
		}
		return null;
	}
}
