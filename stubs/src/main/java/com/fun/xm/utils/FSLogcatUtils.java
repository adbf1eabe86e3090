/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.utils;

public class FSLogcatUtils {
    public static boolean isLog;
}
