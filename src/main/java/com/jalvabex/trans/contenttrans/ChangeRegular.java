/*
 * Holds "change_match" entries, each pairing a target string with a list of non-empty match
 * strings.
 */
package com.jalvabex.trans.contenttrans;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRegular extends BaseRegular<JSONObject> {
	
	
	
	public List<ChangeMatch> matches = new ArrayList<>();
	
	public List<ChangeMatch> getRegular(){
		return matches;
	}
	

	@Override
	public void loadJson(JSONObject param) {
		// Each call adds at most one ChangeMatch.
		if (param == null) return;
		
		ChangeMatch change = new ChangeMatch();
		
		try {
			// Both "target" and "match" are required: if either is missing, getString or
			// getJSONArray throws, the exception is caught and printed, and nothing is added.
			change.target = param.getString("target");
			
			JSONArray array = param.getJSONArray("match");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					// optString turns nulls into "" and other values into their text, so only
					// empty entries are dropped; for example, {"target":"x","match":["a",""]}
					// yields target x with match [a].
					String rule = array.optString(i);
					if (!TextUtils.isEmpty(rule)) {
						change.match.add(rule);
					}
				}
			}
			
			matches.add(change);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public String getBehavior() {
		return "change_match";
	}
	
	public class ChangeMatch {
		public String target;
		public List<String> match;
		
		public ChangeMatch() {
			target = "";
			match = new ArrayList<>();
		}

		public List<String> getMatch() {
			return match;
		}

		public String getTarget() {
			return target;
		}
		
		
	}

}
