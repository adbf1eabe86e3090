/*
 * Time helpers: network time read from an HTTP Date header, falling back to device time, and a
 * test for the same calendar day.
 */
package com.quadalio.common.utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class DateUtils {
    /** The same time servers as the app's utils.DateUtils. */
    private static final String[] SERVERS = {"http://www.ntsc.ac.cn", "http://www.baidu.com"};

    /** Blocking: the Date header of the first time server that answers, else device time. */
    public static long currentTimeMillisFromNet() {
        // Servers are tried in order, and each may take up to 1 s to connect and 1 s to read, so
        // call this off the main thread.
        for (String server : SERVERS) {
            URLConnection connection = null;
            try {
                connection = new URL(server).openConnection();
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(1000);
                connection.connect();
                long date = connection.getDate();
                // getDate gives 0 when the reply has no Date header, which moves on to the next
                // server.
                if (date > 0) return date;
            } catch (Throwable e) {
                LogUtils.e("DateUtils", server + ": " + e);
            } finally {
                if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
            }
        }
        return System.currentTimeMillis();
    }

    public static boolean isSameDay(long a, long b) {
        Calendar c1 = Calendar.getInstance(), c2 = Calendar.getInstance();
        c1.setTimeInMillis(a);
        c2.setTimeInMillis(b);
        // Compares year and day of year in the default time zone; 23:59 and 00:01 the next day
        // count as different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
