package com.jalvabex.novelfetcher.utils;

import java.net.URL;

/** URL helpers of the fetchers. */
public class StringUtils {

    /** href resolved against the full page URL base; href itself when it can't be resolved. */
    public static String joinUrl(String base, String href) {
        try {
            return new URL(base == null ? null : new URL(base), href.trim()).toString();
        } catch (Exception e) {
            return href;
        }
    }

    /** True for an absolute http(s) URL with a host. */
    public static boolean available(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol().startsWith("http") && !u.getHost().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** The last path segment and the query, the key chapter links are told apart by. */
    public static String getUrlFile(String url) {
        try {
            URL u = new URL(url);
            String path = u.getPath().replaceAll("/+$", "");
            String file = path.substring(path.lastIndexOf('/') + 1);
            return u.getQuery() == null ? file : file + "?" + u.getQuery();
        } catch (Exception e) {
            return url;
        }
    }
}
