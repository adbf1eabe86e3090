/*
 * Android helpers that tell whether this app's task is on top and whether an activity can still
 * host an ad, and that unwrap a Context to its Activity.
 */
package com.quadalio.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

public class ActivityUtils {
    /** True when this app's task is the top one (same rule as the app's BaseRestartSplashController). */
    public static boolean isCurAppTop(Context context) {
        if (context == null) return false;
        // Any Throwable, including one caused by a null service, answers false.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty() || tasks.get(0) == null) return false;
            ComponentName top = tasks.get(0).topActivity, base = tasks.get(0).baseActivity;
            String pkg = context.getPackageName();
            // Both the top and the base activity of the first task must belong to this package.
            return top != null && base != null && pkg.equals(top.getPackageName()) && pkg.equals(base.getPackageName());
        } catch (Throwable e) {
            return false;
        }
    }

    /** A null, finishing or destroyed activity cannot host an ad. */
    public static boolean assertActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static Activity toActivity(Context context) {
        // Walks the wrapper chain one base context at a time. An Activity is itself a
        // ContextWrapper, so it is tested first at each step, and an application context ends in
        // null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
