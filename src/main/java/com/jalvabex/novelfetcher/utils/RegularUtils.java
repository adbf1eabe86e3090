package com.jalvabex.novelfetcher.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Regex helpers of the fetchers: each pattern is searched anywhere in the text. */
public class RegularUtils {

    public static boolean containStr(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).find();
    }

    /** Every match of regex in s, joined in order. */
    public static String getAndConcat(String regex, String s) {
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile(regex).matcher(s);
        while (m.find()) sb.append(m.group());
        return sb.toString();
    }

    /** The text between the first match of startRx and the next match of endRx, or null. */
    public static String getBetween(String s, String startRx, String endRx) {
        Matcher m = Pattern.compile(startRx + "(.*?)" + endRx, Pattern.DOTALL).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    /** Digits only; false for "" so that callers may parseInt what passes. */
    public static boolean inputIsNumber(String s) {
        return s != null && s.matches("[0-9]+");
    }
}
