/*
 * Cleans a text by running an ordered list of regex rules loaded from a JSON document. loadRules
 * records the document's version and rebuilds the list from its "rules" array, keeping only
 * "replace" or "extract" entries that have a regex. trans then passes one shared
 * ContentTransResult through every rule in load order; each rule rewrites transText and
 * transState, and the result is marked successful when text remains. Until some rules load, trans
 * returns the input unchanged.
 */
package com.jalvabex.trans.contenttrans;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jalvabex.trans.BaseTransEngine;
import com.jalvabex.trans.TransStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContentTransEngine extends BaseTransEngine {
	public static final int TYPE = 1;
	public static final String FILE_NAME = "content_trans_rule_v2.json";

	public static final String ACTION_REPLACE = "replace";
	public static final String ACTION_EXTRACT = "extract";
	private static final String TAG = "ContentTransEngine";

	/**
	 * Filled only by parseRules, in the order entries appear in the JSON, which is also the order
	 * trans applies them.
	 */
	private final List<BaseRule> rules = new ArrayList<>();
	/**
	 * True only after a parse kept at least one valid rule; trans does nothing while it is false.
	 */
	private boolean rulesLoaded = false;

	private boolean parseRules(JSONObject root) {
		try {
			// If "rules" is missing or not an array, this throws before clear(), so the previous
			// list and rulesLoaded stay as they were and false is returned.
			JSONArray jsons = root.getJSONArray("rules");
			rules.clear();
			int length = jsons.length();
			for (int i = 0; i < length; i++) {
				try {
					// A null or non-object entry makes optString throw; the inner catch skips just
					// that entry and parsing goes on.
					JSONObject json = jsons.optJSONObject(i);
					BaseRule rule = null;
					// Any other action value leaves rule null and the entry is dropped.
					switch (json.optString("action")) {
						case ACTION_REPLACE:
							rule = new ReplaceRule();
							break;
						case ACTION_EXTRACT:
							rule = new ExtractRule();
							break;
					}
					if (rule != null) {
						rule.parseJson(json);
						if (rule.isValid()) {
							rules.add(rule);
						}
					}
				} catch (Exception ignored) {
				}
			}

			// A document whose entries are all dropped sets rulesLoaded false, switching trans
			// off.
			rulesLoaded = rules.size() > 0;
			return rulesLoaded;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Synchronized, so two loads cannot rebuild the list at the same time; returns true only when
	 * at least one rule was kept.
	 */
	public synchronized boolean loadRules(String ruleJson) {
		if (TextUtils.isEmpty(ruleJson)) {
			return false;
		}
		try {
			JSONObject root = new JSONObject(ruleJson);
			// "version" is required: without it, parsing stops and false is returned. It is stored
			// before the rules are parsed, so a document with no usable rules still updates the
			// version.
			long version = root.getLong("version");
			setVersion(version);
			return parseRules(root);
		} catch (Exception e) {
			e.getMessage();
		}
		return false;
	}

	/**
	 * Empties the list without touching rulesLoaded or the stored version.
	 */
	public void release() {
		rules.clear();
	}

	/**
	 * Works on one result object from start to end; rules change it in place and hand it back.
	 */
	public ContentTransResult trans(String text) {
		ContentTransResult result = new ContentTransResult();
		result.transState = 0;
		result.isTransSuc = false;
		result.transText = text;

		long start = System.currentTimeMillis();
		// Before any rules load, the result keeps state 0 (TransStatus.START), isTransSuc false
		// and transTime 0.
		if (!rulesLoaded)
			return result;

		// Null or empty input reports CONTENT_EMPTY and skips the rules.
		if (TextUtils.isEmpty(result.transText)) {
			result.transState = TransStatus.CONTENT_EMPTY;
			return result;
		}


		try {
			int size = this.rules.size();

			// Each rule's state overwrites the one before; neither rule type ever sets transText
			// to empty, so non-empty input ends with SC_OK.
			for (int i = 0; i < size; i++) {
				BaseRule rule = this.rules.get(i);
				if (rule != null)
					result = rule.execute(result);
			}

			// If a rule throws, such as on an invalid regex, the catch below leaves the text as
			// the earlier rules made it, keeps the last completed rule's state and keeps
			// isTransSuc false.
			if (!TextUtils.isEmpty(result.transText)) {
				result.transState = TransStatus.SC_OK;
				result.isTransSuc = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Elapsed wall-clock milliseconds, counted whether or not a rule threw.
		result.transTime = System.currentTimeMillis() - start;

		new StringBuilder()
				.append("-------------------------- ")
				.append("净化正文 ")
				.append(result.transTime / 1000f)
				.append("s")
				.append(" --------------------------")
				.toString();

		return result;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	/**
	 * Rewrites the text with String.replaceAll, so in replacement "$1" refers to capture group 1
	 * and backslash escapes the next character.
	 */
	public static class ReplaceRule extends BaseRule {
		public String replacement;

		/**
		 * Private, so instances come only from parseRules in the enclosing engine.
		 */
		private ReplaceRule() {
			super();
		}

		@Override
		public ContentTransResult execute(@NonNull ContentTransResult contentTransResult) {
			if (TextUtils.isEmpty(contentTransResult.transText)) {
				return contentTransResult;
			}
			String reg = regex;

			// Example: regex "\s+" with replacement " " turns "a   b" into "a b"; a missing
			// replacement is "", which deletes every match.
			String result = contentTransResult.transText.replaceAll(reg, replacement);
			// When the replacement would empty the whole text, the old text is kept and
			// RUBBISH_FAILED is set instead.
			if (!TextUtils.isEmpty(result)) {
				contentTransResult.transText = result;
				contentTransResult.transState = TransStatus.RUBBISH_OK;
			} else {
				contentTransResult.transState = TransStatus.RUBBISH_FAILED;
			}
			return contentTransResult;
		}

		@Override
		public boolean isValid() {
			return !TextUtils.isEmpty(action) && !TextUtils.isEmpty(regex);
		}

		@Override
		public void parseJson(JSONObject json) {
			// Missing keys become "", and isValid then rejects an empty regex.
			action = json.optString("action", "");
			regex = json.optString("regex", "");
			replacement = json.optString("replacement", "");
			name = json.optString("name", "");
			describe = json.optString("describe", "");
		}
	}

	/**
	 * Replaces the text with the concatenation of every regex match, joined with no separator.
	 */
	public static class ExtractRule extends BaseRule {

		private ExtractRule() {
			super();
		}

		@Override
		public ContentTransResult execute(@NonNull ContentTransResult contentTransResult) {
			if (TextUtils.isEmpty(contentTransResult.transText)) {
				return contentTransResult;
			}
			String reg = regex;
			StringBuilder sb = new StringBuilder();
			// The pattern is compiled again on every call.
			Matcher m = Pattern.compile(reg).matcher(contentTransResult.transText);
			// Example: regex "\d+" on "a1b22" collects "1" and "22", giving "122".
			while (m.find()) {
				sb.append(m.group());
			}
			String result = sb.toString();

			// With no match the text is left unchanged and EXTRACT_FAILED is set.
			if (!TextUtils.isEmpty(result)) {
				contentTransResult.transText = result;
				contentTransResult.transState = TransStatus.EXTRACT_OK;
			} else {
				contentTransResult.transState = TransStatus.EXTRACT_FAILED;
			}
			return contentTransResult;
		}

		@Override
		public boolean isValid() {
			return !TextUtils.isEmpty(action) && !TextUtils.isEmpty(regex);
		}

		@Override
		public void parseJson(JSONObject json) {
			action = json.optString("action", "");
			regex = json.optString("regex", "");
			name = json.optString("name", "");
			describe = json.optString("describe", "");
		}
	}

	/**
	 * Shared JSON-backed fields of a rule; the private constructor means only classes nested in
	 * this engine can extend it.
	 */
	public static abstract class BaseRule {
		public String action;
		public String regex;
		public String name;
		public String describe;

		private BaseRule() {
		}

		public abstract ContentTransResult execute(@NotNull ContentTransResult contentTransResult);

		public abstract boolean isValid();

		public abstract void parseJson(JSONObject json);
	}
}
