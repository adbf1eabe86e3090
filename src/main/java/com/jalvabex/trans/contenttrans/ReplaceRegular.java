/*
 * Collects "replace_match" strings; each loadJson call appends one entry as given, with no
 * filtering.
 */
package com.jalvabex.trans.contenttrans;

import java.util.ArrayList;
import java.util.List;

public class ReplaceRegular extends BaseRegular<String>{

	public List<String> matches = new ArrayList<>();
	
	public List<String> getMatch(){
		return matches;
	}
	
	@Override
	public void loadJson(String param) {
		matches.add(param);
	}

	@Override
	public String getBehavior() {
		return "replace_match";
	}
}
