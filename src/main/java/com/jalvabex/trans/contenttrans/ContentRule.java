/*
 * Keeps an ordered list of transform rules, appended by addRule and read back by index.
 */
package com.jalvabex.trans.contenttrans;

import com.jalvabex.trans.ITransRule;

import java.util.ArrayList;
import java.util.List;

public class ContentRule {
	public List<ITransRule> rules;
	
	public ContentRule() {
		rules = new ArrayList<>();
	}
	
	public void addRule(ITransRule rule) {
		// Null rules are skipped, so every stored entry is non-null.
		if (rule == null)
			return;
		
		rules.add(rule);
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getSize()-1.
	 */
	public ITransRule get(int position) {
		return rules.get(position);
	}
	
	public int getSize() {
		return rules.size();
	}
}
