/*
 * Reads a behavior name and a "regular" array from JSON, then fills the container RegularHelper
 * picks for that behavior.
 */
package com.jalvabex.trans;

import com.jalvabex.trans.contenttrans.BaseRegular;
import com.jalvabex.trans.contenttrans.RegularHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParams {
	public BaseRegular regular;
	public String behavior;

	public BaseParams(JSONObject input) throws JSONException {	
		behavior = "";
		// Null input leaves behavior empty and regular null.
		if (input == null)return;

		
		behavior = input.optString("behavior");
		regular = RegularHelper.createRegular(behavior);
		// A missing "regular" key throws JSONException out of the constructor; elements go to
		// loadJson unconverted, so "change_match" needs JSON objects and the other behaviors need
		// strings.
		JSONArray array = input.getJSONArray("regular");
		if(array != null && array.length() > 0){
			for (int i =0 ;i < array.length();i++) {
				regular.loadJson(array.get(i));	
			}
		}
	}
	
}
