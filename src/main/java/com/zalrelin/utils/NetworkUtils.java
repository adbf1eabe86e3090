/*
 * Availability is delegated to the fantasyhttp helper; the other two methods help follow redirects
 * on an HttpURLConnection.
 */
package com.zalrelin.utils;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.zalrelin.fantasyhttp.utils.NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Counts 301, 302, 303, 307 and 308 as redirects; 307 and 308 are literals because
     * HttpURLConnection has no constants for them.
     */
    public static boolean needRedirects(int code) {
        return code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
    }

    /** The Location header resolved against the request's URL; null when absent or malformed. */
    public static String getLocation(HttpURLConnection connection, String path) {
        String location = connection.getHeaderField("Location");
        if (location == null) return null;
        try {
            // A relative Location such as ../next becomes absolute against the request URL; a
            // malformed path or location gives null.
            return new URL(new URL(path), location).toString();
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }
}
