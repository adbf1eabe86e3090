/*
 * String checks and transforms for web addresses. Every method handles null or empty input with
 * TextUtils.isEmpty before anything else. getHost, getProtocol and getWebsite parse with
 * java.net.URL and turn any failure into an empty string after logging through LogUtils. The
 * format checks use regular expressions compiled on each call; checkUrlAvailable gates the rough
 * mobile and PC checks and the simpleAutoComplete shortcut, and getDomain builds on getHost.
 */
package com.jalvabex.baselib.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * url 工具类
 */
public class UrlUtils {
    private static final String logTag = "UrlUtils";

    /**
     * 自动补全 http协议
     */
    public static String addHttpProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        StringBuilder newUrlSb = new StringBuilder();
        newUrlSb.append("http://").append(url);
        return newUrlSb.toString();
    }

    /**
     * 检查是否为域名格式
     */
    public static boolean checkHttpUrlAvailable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String regex = "^(?=^.{3,255}$)[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9]" +
                "[-a-zA-Z0-9]{0,62})+$";
        return Pattern.compile(regex).matcher(url).matches();
    }

    /**
     * 有http的网址
     */
    public static boolean checkUrlAvailable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Needs an http, https, ftp or file scheme followed by ://. The last character must not be
        // one of . , ; : ! ?, so a trailing period fails, and a space anywhere fails the whole
        // match.
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9" +
                "+&@#/%=~_|]";
        return Pattern.compile(regex).matcher(url).matches();
    }

    @Nullable
    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // On an unsupported charset or a malformed % sequence, the exception is swallowed and
            // the input is returned unchanged.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception ignored) {
        }
        return url;
    }

    public static String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL oldUrl = new URL(url);
                // The multi-argument URI constructor percent-quotes characters not legal in each
                // component, such as spaces in the path. If parsing fails, the input is returned
                // as given.
                URI uri = new URI(oldUrl.getProtocol(), oldUrl.getUserInfo(), oldUrl.getHost(), oldUrl.getPort(), oldUrl.getPath(), oldUrl.getQuery(), oldUrl.getRef());
                url = uri.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 获取域名
     */
    @NonNull
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = getHost(url);
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            return host.replaceFirst("^(www|m)\\.", "");
        } catch (Exception e) {
            LogUtils.e(logTag, "getDomain host=" + host + " " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取host 地址
     */
    @NonNull
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL parameter = new URL(url);
            return parameter.getHost();
        } catch (Exception e) {
            LogUtils.e(logTag, "getHost url=" + url + " " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取协议类型
     */
    public static String getProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL parameter = new URL(url);
            return parameter.getProtocol();
        } catch (Exception e) {
            LogUtils.e(logTag, "getProtocol url=" + url + " " + e.getMessage());
            return "";
        }
    }

    @NonNull
    public static String getWebsite(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL parameter = new URL(url);
            String protocol = parameter.getProtocol();
            String host = parameter.getHost();
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(protocol)) {
                return protocol + "://" + host;
            } else {
                return "";
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "getWebsiteIndex url=" + url + " " + e.getMessage());
            return "";
        }
    }


    @NonNull
    public static String getWebsiteName(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            int lastIndexDot = host.lastIndexOf(".");
            if (lastIndexDot > 0) {
                host = host.substring(0, lastIndexDot);
                lastIndexDot = host.lastIndexOf(".");
                if (lastIndexDot > 0) {
                    host = host.substring(lastIndexDot + 1);
                    return host;
                }
            }
            return "";
        } catch (Exception e) {
            LogUtils.e(logTag, "getWebsiteName host=" + host + " " + e.getMessage());
            return "";
        }
    }

    /**
     * 【粗略】检查是否是移动设备网址
     */
    public static boolean isMobilHttpUrlForRough(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!checkUrlAvailable(url)) {
            return false;
        }
        String regex = "^http(s)?://m.*$";
        return Pattern.compile(regex).matcher(url).matches();
    }

    /**
     * 【粗略】检查是否是PC设备网址
     */
    public static boolean isPCHttpUrlForRough(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!checkUrlAvailable(url)) {
            return false;
        }
        String regex = "^http(s)?://www.*$";
        return Pattern.compile(regex).matcher(url).matches();
    }

    /**
     * 简单的补全
     */
    public static String simpleAutoComplete(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (checkUrlAvailable(url)) {
            return url;
        }
        url = url.trim();
        if (url.startsWith("https://") || url.startsWith("http://")) {
            return url;
        }
        return "http://" + url;
    }


}
