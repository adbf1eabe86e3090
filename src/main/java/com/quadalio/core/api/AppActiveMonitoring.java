package com.quadalio.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadalio.common.listener.IAppActiveObserver;
import com.quadalio.common.proxy.IAppActiveMotioningProxy;
import com.quadalio.common.utils.ActivityUtils;
import com.quadalio.common.utils.DateUtils;
import com.quadalio.common.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tracks foreground time with the wall clock, in milliseconds. The daily total and the total since
 * install are kept in SharedPreferences.
 */
public class AppActiveMonitoring implements
        Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2,
        IAppActiveMotioningProxy {
    private static final String TAG = AppActiveMonitoring.class.getSimpleName();

    /**
     * 刚打开
     */
    public static final int STATE_NORMAL = 0;
    /**
     * 正常状态，一般是由后台到前台
     */
    public static final int STATE_BACK_TO_FRONT = 1;
    /**
     * 正常状态，一般是由前台到后台
     */
    public static final int STATE_FRONT_TO_BACK = 2;
    private int sAppState = AppActiveMonitoring.STATE_NORMAL;
    /**
     * 进入前台的时间，启动时直接设置
     */
    private long backToFrontTime;
    /**
     * 进入后台的时间
     */
    private long frontToBackTime;

    /**
     * Either flag makes the next resume count as returning from the background: background is set
     * by onTrimMemory, flag by onActivityStopped.
     */
    private boolean background, flag;
    /**
     * The started activities whose start was heard. AggregateAD may launch this while an activity is
     * already started (the agreement's confirm), and that one's stop must not count another's start.
     */
    private final Set<Activity> startedActivities = new HashSet<>();
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final Set<IAppActiveObserver> appActiveObserverSet = new HashSet<>();
    private Application mApplication;
    private PowerManager mPowerManager;

    private AppActiveMonitoring() {
    }

    private void addAppActiveInstallTotalDuration(long duration) {
        setAppActiveInstallTotalDuration(duration
                + AggregateSp.getSp().getLong("key_app_active_install_total_duration", 0));
    }

    private void addAppActiveTotalDuration(long duration) {
        startNewDayIfPassed(System.currentTimeMillis());
        setAppActiveTotalDuration(AggregateSp.getSp().getLong("key_app_active_total_duration_day", 0)
                + duration);
    }

    /**
     * A stored start day that differs from the day of [now] starts a new day: its total is 0. Run at
     * launch, and again when the daily total is read or added to, for a process that lives past
     * midnight.
     */
    private void startNewDayIfPassed(long now) {
        if (!DateUtils.isSameDay(getAppActiveStartTimestamp(), now)) {
            setAppActiveStartTimestamp(now);
            setAppActiveTotalDuration(0);
        }
    }

    private long getAppActiveStartTimestamp() {
        return AggregateSp.getSp()
                .getLong("key_app_active_start_timestamp_day", 0);
    }

    public static AppActiveMonitoring getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 通知所有观察者：进入前台 <br>
     * {@link #onActivityResumed(Activity)}
     */
    private void notifyBackToFront() {
        for (IAppActiveObserver iAppActiveObserver : appActiveObserverSet) {
            iAppActiveObserver.onBackToFront();
        }
    }

    /**
     * 通知所有观察者：进入后台 <br>
     * {@link #onActivityStopped(Activity)} <br>
     * {@link #onTrimMemory(int)}
     */
    private void notifyFrontToBack() {
        for (IAppActiveObserver iAppActiveObserver : appActiveObserverSet) {
            iAppActiveObserver.onFrontToBack();
        }
    }

    private void setAppActiveInstallTotalDuration(long duration) {
        AggregateSp.getSp().edit()
                .putLong("key_app_active_install_total_duration", duration)
                .apply();
    }

    private void setAppActiveStartTimestamp(long timestamp) {
        AggregateSp.getSp().edit()
                .putLong("key_app_active_start_timestamp_day", timestamp)
                .apply();
    }

    private void setAppActiveTotalDuration(long duration) {
        AggregateSp.getSp().edit()
                .putLong("key_app_active_total_duration_day", duration)
                .apply();
    }

    /**
     * Only acts after a move to the background. It adds the foreground span to both totals,
     * clamped at 0 if the clock went backwards, then moves backToFrontTime up so a later pause
     * does not add the same span again.
     */
    private void updateAppActiveTotalDuration() {
        if (sAppState == STATE_FRONT_TO_BACK) {
            long thisTimeDuration = Math.max(0, frontToBackTime - backToFrontTime);
            addAppActiveTotalDuration(thisTimeDuration);
            addAppActiveInstallTotalDuration(thisTimeDuration);
            LogUtils.i(TAG, String.format(Locale.getDefault(), "刷新当日活跃总时长: %d秒", getAppActiveTotalDuration() / 1000));
            LogUtils.i(TAG, String.format(Locale.getDefault(), "刷新安装后活跃总时长: %d秒", getAppActiveInstallTotalDuration() / 1000));
            backToFrontTime = frontToBackTime;
        }
    }

    /**
     * 获取安装后活跃总时长：实时算法
     */
    public long getAppActiveInstallTotalDuration() {
        // Adds the unsaved span since backToFrontTime to the persisted total since install. In the
        // background the span ends when the app left the front.
        long realtimeInstallTotalDuration = getThisTimeActiveDuration();
        return AggregateSp.getSp().getLong("key_app_active_install_total_duration", 0)
                + realtimeInstallTotalDuration;
    }

    /**
     * 获取当日活跃总时长：实时算法
     */
    public long getAppActiveTotalDuration() {
        startNewDayIfPassed(System.currentTimeMillis());
        long realtimeThisTimeDuration = getThisTimeActiveDuration();
        return AggregateSp.getSp().getLong("key_app_active_total_duration_day", 0)
                + realtimeThisTimeDuration;
    }

    public long getThisTimeActiveDuration() {
        return (sAppState == STATE_FRONT_TO_BACK ? frontToBackTime : System.currentTimeMillis()) - backToFrontTime;
    }

    /**
     * Call once with the application. A stored start day that differs from today, including a
     * missing key read as 0, resets the daily total to 0.
     */
    public void launch(Application application) {
        mApplication = application;
        mPowerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        /* 监听当前进程的生命周期 */
        application.registerComponentCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);

        long nowTimeStamp = System.currentTimeMillis();
        backToFrontTime = nowTimeStamp;
        startNewDayIfPassed(nowTimeStamp);
        LogUtils.i(TAG, String.format(Locale.getDefault(), "launch: 当日活跃开始时间 %s", simpleDateFormat.format(getAppActiveStartTimestamp())));
    }

    public long nowActiveDuration() {
        return getAppActiveTotalDuration();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // A stop while this app is still on top and another of its activities is started, with the
        // screen on, counts as navigation inside the app. A screen that is off counts as leaving.
        boolean isScreenMonitoring = mPowerManager.isScreenOn();
        startedActivities.remove(activity);
        if (ActivityUtils.isCurAppTop(activity) && (!startedActivities.isEmpty() || activity.isChangingConfigurations()) && isScreenMonitoring) {
            sAppState = STATE_NORMAL;
        } else {
            sAppState = STATE_FRONT_TO_BACK;
            frontToBackTime = System.currentTimeMillis();
            flag = true;
            LogUtils.i(TAG, String.format(Locale.getDefault(), "onActivityStopped: 从前台进入后台: %s", simpleDateFormat.format(System.currentTimeMillis())));
            notifyFrontToBack();
        }
        // Runs after the state is set, because it only adds time when the state is
        // STATE_FRONT_TO_BACK.
        updateAppActiveTotalDuration();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (background || flag) {
            // Only the memory trim marked the background: its foreground span is saved here.
            if (!flag) updateAppActiveTotalDuration();
            background = false;
            flag = false;
            sAppState = STATE_BACK_TO_FRONT;
            backToFrontTime = System.currentTimeMillis();// STATE_BACK_TO_FRONT
            LogUtils.i(TAG, String.format(Locale.getDefault(), "onActivityResumed: 从后台进入前台: %s", simpleDateFormat.format(System.currentTimeMillis())));
            notifyBackToFront();
        } else {
            sAppState = STATE_NORMAL;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivities.add(activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    /**
     * Other trim levels leave background unchanged. Time is not added here: onActivityStopped saves
     * it, or the next resume when only this marked the background.
     */
    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_BACKGROUND:
                background = true;
                break;
            case TRIM_MEMORY_COMPLETE:
                background = !ActivityUtils.isCurAppTop(mApplication) || startedActivities.isEmpty();
                break;
        }
        if (background) {
            frontToBackTime = System.currentTimeMillis();// STATE_FRONT_TO_BACK
            sAppState = STATE_FRONT_TO_BACK;
            LogUtils.i(TAG, String.format(Locale.getDefault(), "onTrimMemory: 从前台进入后台: %s", simpleDateFormat.format(System.currentTimeMillis())));
            notifyFrontToBack();
        } else {
            sAppState = STATE_NORMAL;
        }
    }

    /**
     * Null is ignored, and the set keeps each observer once.
     */
    @Override
    public void register(IAppActiveObserver iAppActiveObserver) {
        if (iAppActiveObserver != null)
            appActiveObserverSet.add(iAppActiveObserver);
    }

    @Override
    public void unRegister(IAppActiveObserver iAppActiveObserver) {
        if (iAppActiveObserver != null)
            appActiveObserverSet.remove(iAppActiveObserver);
    }

    /**
     * The instance is created on first access during class initialization, which the JVM performs
     * once even with several threads.
     */
    public static class SingletonHolder {
        private static final AppActiveMonitoring instance = new AppActiveMonitoring();

        private SingletonHolder() {
        }

        public static AppActiveMonitoring getInstance() {
            return instance;
        }
    }
}
