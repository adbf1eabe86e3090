/*
 * Static entry point that initializes the ad SDK once on the main thread and then answers per-slot
 * queries from AggregateDBMemoryCache. init records the init moment on two clocks, later moves the
 * wall-clock value to network time, prepares SharedPreferences state and activity monitoring, and
 * finally loads strategy, with third-party SDKs set up through a callback. Most queries return a
 * default or throw until init has run. ReadLockConfig limits reading time per day with totals
 * stored in preferences. ReadFullScreenConfig limits full-screen ads by count, daily active
 * minutes and an in-memory interval per slot.
 */
package com.quadalio.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.constant.ADConst;
import com.quadalio.common.utils.DateUtils;
import com.quadalio.common.utils.LogUtils;
import com.quadalio.core.ad.data.ExternalBehavior;
import com.quadalio.core.api.group.GroupManager;
import com.quadalio.core.database.AggregateDBMemoryCache;
import com.quadalio.core.database.entitys.AdSequence;
import com.quadalio.core.database.entitys.AdSpace;
import com.quadalio.core.database.entitys.Behavior;
import com.quadalio.core.database.entitys.Behavior2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregateAD {
    public static final String TAG = "AggregateAD";
    private static Application application;
    private static Config config;
    /**
     * sdk初始化的时间
     */
    private static volatile long initStartTimeMillis;
    /**
     * 初始化时的开机时间
     */
    private static long initStartRealtimeMillis;
    /**
     * Set by init before the rest of setup runs and never cleared, so a second init with the same
     * Application is refused.
     */
    private static boolean isInit;
    /**
     * Only stored by setPause and returned by isPause; nothing else in this class reads it.
     */
    private static boolean pause;

    public static List<AdSequence> getAdSequences() {
        return AggregateDBMemoryCache.getAllAdSequence();
    }

    public static List<AdSpace> getAdSpaces() {
        return AggregateDBMemoryCache.getAllAdSpace();
    }

    public static Config getConfig() {
        return config;
    }

    /**
     * displayDuration is stored in seconds and returned in milliseconds, so 5 becomes 5000; an
     * unknown slot gives 0.
     */
    public static long getDisplayDuration(int slotId) {
        AdSpace adSpace = AggregateDBMemoryCache.getAdSpaceById(slotId);
        if (adSpace != null)
            return adSpace.displayDuration * 1000L;
        else
            return 0;
    }

    public static int getPageInternal(int slotId) {
        AdSpace adSpace = AggregateDBMemoryCache.getAdSpaceById(slotId);
        if (adSpace != null)
            return adSpace.pageInterval;
        else
            return 0;
    }

    /**
     * Returns 0 before init, for an unknown slot, or when the lookup throws; the throwable is
     * passed to postCrash and is not rethrown.
     */
    public static long getRouseTimeInterval(int slotId) {
        if (!isInit()) return 0;
        AdSpace adSpace = null;
        try {
            adSpace = AggregateDBMemoryCache.getAdSpaceById(slotId);
        } catch (Throwable e) {
            e.printStackTrace();
            postCrash(e);
        }
        if (adSpace != null)
            return adSpace.showInterval * 1000L;
        else
            return 0;
    }

    public static long getStrategyUpdateIntervalDuration() {
        if (!isInit()) return 600000L;
        // The configured value is in seconds and is raised to at least ten minutes: 300 gives
        // 300000, which becomes 600000.
        return Math.max(config.getStrategyUpdateIntervalDuration() * 1000L, 600000L);
    }

    /**
     * Unlike the getters, the group calls throw before init instead of returning a default.
     */
    public static void groupBackupActivity(Activity activity) {
        if (!isInit()) throw new RuntimeException("uninitialized");
        GroupManager.getInstance().setBackupActivity(activity);
    }

    public static void init(Application application, Config config) {
        // Thread ids are compared, so a call off the main thread throws instead of being ignored.
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId())
            throw new RuntimeException("请在主线程初始化");
        // A null argument only logs and returns, leaving isInit false so a later call can still
        // initialize.
        if (application == null) {
            LogUtils.i(TAG, "application 为空");
            return;
        }
        if (config == null) {
            LogUtils.i(TAG, "config 为空");
            return;
        }
        // Only the same application is refused again (a test host creates a new one per test).
        if (isInit && application == AggregateAD.application) {
            LogUtils.i(TAG, "sdk已经初始化，请勿重复初始化。");
            return;
        }
        isInit = true;

        /* 获取sdk初始化的时间 */
        initStartTimeMillis = System.currentTimeMillis();// 可能会有偏差
        initStartRealtimeMillis = SystemClock.elapsedRealtime();
        // The lambda needs an effectively final copy, and this keeps its arithmetic on this init's
        // start even if a later init overwrites the static field.
        final long startRealtime = initStartRealtimeMillis;
        // The network time, taken back to the init moment, replaces the device time
        // asynchronously. Until that thread finishes, initStartTimeMillis holds the device clock value.
        new Thread(() -> {
            long netTimeMillis = DateUtils.currentTimeMillisFromNet();
            // Subtracting the time the network call took moves the network time back to the init
            // moment: if the call returns 3000 ms after init with time T, the field becomes T -
            // 3000.
            initStartTimeMillis = netTimeMillis - (SystemClock.elapsedRealtime() - startRealtime);
        }).start();

        AggregateAD.application = application;
        AggregateAD.config = config;
        // A non-positive timeout leaves the global default load timeout unchanged.
        if (config.getAdTimeout() > 0) ADConst.DEFAULT_LOAD_TIMEOUT = config.getAdTimeout();
        LogUtils.DEBUG = config.isDebug();

        /* 初始化本地缓存 */
        AggregateSp.init(application);
        // This must run before the next line overwrites key_last_init_sdk, because it compares
        // today with the previous init's stamp.
        initReadLockConfig();
        // The stored value may still be the device clock, since the network thread may not have
        // finished yet.
        AggregateSp.getSp().edit().putLong("key_last_init_sdk", initStartTimeMillis).apply();

        // AppActiveMonitoring is launched before strategy loading starts, so active durations
        // already count from this point.
        GroupManager.getInstance().initCacheBlockList();
        /* 监听App活跃程度事件 */
        AppActiveMonitoring.getInstance().launch(application);
        BaseAdGoods.setAppActiveMotioningProxy(AppActiveMonitoring.getInstance());

        /* 更新策略配置 */
        StrategyManager.init(application, config, () -> ThirdSdkManager.initAllSdk(application, config));
    }

    private static void initReadLockConfig() {
        long lastReadDayId = AggregateSp.getSp().getLong("key_last_init_sdk", 0);
        boolean isSameDay = DateUtils.isSameDay(System.currentTimeMillis(), lastReadDayId);
        // When the previous init was on another day, both reading totals return to zero; on the
        // same day they carry over across restarts.
        if (!isSameDay) {
            ReadLockConfig.setReadEnableDuration(0);
            ReadLockConfig.setReadUsedDuration(0);// 以上两行作用：锁仅在当天生效
        }
    }

    public static boolean isInit() {
        return isInit;
    }

    public static boolean isPause() {
        return pause;
    }

    /**
     * 广告位是否屏蔽该广告
     */
    public static boolean isShieldingAdvertising(int slotId) {
        // Before init, for an unknown slot, or when lookup throws, the slot counts as shielded and
        // true is returned.
        if (!isInit()) return true;
        try {
            AdSpace adSpace = AggregateDBMemoryCache.getAdSpaceById(slotId);
            if (adSpace != null) {
                // Time is derived from the init stamp plus elapsed time since boot, so later
                // changes to the device clock do not move it: a stamp T and 60000 ms of elapsed
                // time give T + 60000.
                long nowTimeMillis = initStartTimeMillis
                        + (SystemClock.elapsedRealtime() - initStartRealtimeMillis);
                return AggregateDBMemoryCache.matchShieldTime(slotId, nowTimeMillis) != null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            postCrash(e);
        }
        return true;
    }

    /**
     * Matches against today's active duration, whereas matchBehavior2 uses the active duration
     * since install.
     */
    public static Behavior matchBehavior(int slotId, String adType) {
        return AggregateDBMemoryCache.matchBehaviors(slotId,
                AppActiveMonitoring.getInstance().nowActiveDuration(), adType);
    }

    public static Behavior2 matchBehavior2(int slotId) {
        return matchBehavior2(slotId, null);
    }

    public static Behavior2 matchBehavior2(int slotId, String adType) {
        return AggregateDBMemoryCache.matchBehavior2s(slotId,
                AppActiveMonitoring.getInstance().getAppActiveInstallTotalDuration(), adType);
    }

    public static void pauseTimer() {
        HotZoneTimer.getInstance().pause();
    }

    /**
     * Before init there is no config, so the throwable is dropped.
     */
    public static void postCrash(Throwable throwable) {
        if(config == null) return;
        CrashListener crashListener = config.getCrashListener();
        if (crashListener != null) crashListener.uploadException(throwable);
    }

    public static void rebindingGroup(Activity activity) {
        if (!isInit()) throw new RuntimeException("uninitialized");
        GroupManager.getInstance().rebinding(activity);
    }

    public static void setCacheEnable(int slotId, boolean enable) {
        if (!isInit()) throw new RuntimeException("uninitialized");
        GroupManager.getInstance().setEnable(slotId, enable);
    }

    /**
     * setPause and the timer calls do not check isInit.
     */
    public static void setPause(boolean pause) {
        AggregateAD.pause = pause;
    }

    public static void startTimer() {
        HotZoneTimer.getInstance().start();
    }

    public static void stopTimer() {
        HotZoneTimer.getInstance().stop();
    }

    /**
     * Uses the application and config saved by init and the same SDK-initialization callback as
     * init.
     */
    public static void updateOnlineStrategy() {
        if (!isInit()) {
            LogUtils.i(TAG, "updateOnlineStrategy 失败 未初始化");
            return;
        }
        /* 更新策略配置 */
        StrategyManager.asyncUpdateStrategy(application, config, () -> ThirdSdkManager.initAllSdk(application, config));
    }

    /**
     * Holds two per-day totals in preferences, the allowed reading time and the used reading time,
     * plus an in-memory start mark for the reading span that is still running.
     */
    public static class ReadLockConfig {
        public static final String TAG = AggregateAD.class.getSimpleName() + "_ReadLockConfig";
        /**
         * 开始阅读时的当前时间
         */
        private static long startReadRealtime;
        /**
         * True between onReadResumed and onReadPause; only then does the live span count toward
         * the used time.
         */
        private static boolean reading;

        /**
         * 增加可阅读时长
         *
         * @param durationMillis 要增加时长（毫秒）
         */
        public static void addReadEnableDuration(long durationMillis) {
            long readEnableDuration = getReadEnableDuration();
            setReadEnableDuration(readEnableDuration + durationMillis);
        }

        /**
         * 增加阅读时长
         *
         * @param durationMillis 要增加时长（毫秒）
         */
        public static void addReadUsedDuration(long durationMillis) {
            long readUsedDuration = getReadUsedDuration();
            setReadUsedDuration(readUsedDuration + durationMillis);
        }

        /**
         * 获取可阅读时长
         *
         * @return 可阅读时长（毫秒）
         */
        public static long getReadEnableDuration() {
            return AggregateSp.getSp().getLong("key_read_enable_duration_day", 0);
        }

        /**
         * 获取阅读时长
         *
         * @return 阅读时长（毫秒）
         */
        public static long getReadUsedDuration() {
            return AggregateSp.getSp().getLong("key_read_use_duration_day", 0);
        }

        /**
         * 获取实时阅读时长
         *
         * @return 阅读时长（毫秒）
         */
        public static long getReadUsedRealTimeDuration() {
            long readUsedDuration = getReadUsedDuration();
            // While reading, the used time includes the unsaved span since the last resume: 120000
            // ms stored plus 30000 ms live gives 150000.
            long realtimeReadUsedDuration = reading ? SystemClock.elapsedRealtime() - startReadRealtime : 0;
            return readUsedDuration + realtimeReadUsedDuration;
        }

        /**
         * 阅读器是否锁定
         */
        public static ExternalBehavior isLock(int slotId, String adType) {
            // A null result means either that no behavior matched or that reading is not locked.
            Behavior2 behavior2 = AggregateAD.matchBehavior2(slotId, adType);
            if (behavior2 == null) {
                LogUtils.i(TAG, "无法匹配到行为");
                return null;
            }

            long readEnableDuration = getReadEnableDuration();
            // 使用兜底时长
            if (readEnableDuration <= 0) {
                // Minutes become milliseconds, so 5 gives 300000. Storing the value means later
                // calls on the same day skip this fallback.
                readEnableDuration = (behavior2.singleDayFirstSendMinute * 1000L * 60);
                setReadEnableDuration(readEnableDuration);// 数据持久化，减少计算
            }

            long readUsedRealTimeDuration = getReadUsedRealTimeDuration();
            // The lock applies only when used time strictly exceeds the allowed time; equal values
            // stay unlocked.
            if (readEnableDuration < readUsedRealTimeDuration) {
                LogUtils.i(TAG, "阅读器锁定" + ", 已经阅读时长：" + readUsedRealTimeDuration / 1000F + "秒, 可用阅读时长：" + readEnableDuration / 1000F + "秒");
                // The returned behavior carries onceSendMinute from the matched behavior.
                ExternalBehavior externalBehavior = new ExternalBehavior(behavior2.spaceId, behavior2.behaviorId, adType, 0, 0, "", 0, behavior2.onceSendMinute);
                return externalBehavior;
            }
            LogUtils.i(TAG, "无法展示：阅读器可用时间充足, 已经阅读时长："
                    + readUsedRealTimeDuration / 1000F + "秒, 可用阅读时长：" + readEnableDuration / 1000F + "秒");
            return null;
        }

        /**
         * 停止阅读：计入实时阅读时长
         */
        public static void onReadPause() {
            // Adds the span since the last onReadResumed, so a matching resume call must come
            // first.
            addReadUsedDuration(SystemClock.elapsedRealtime() - startReadRealtime);
            reading = false;
        }

        /**
         * 开始阅读：更新开始阅读时间
         */
        public static void onReadResumed() {
            startReadRealtime = SystemClock.elapsedRealtime();
            reading = true;
        }

        /**
         * 设置可阅读时长
         */
        public static void setReadEnableDuration(long duration) {
            SharedPreferences.Editor editor = AggregateSp.getSp().edit();
            editor.putLong("key_read_enable_duration_day", duration);
            editor.apply();
        }

        /**
         * 设置阅读时长
         */
        public static void setReadUsedDuration(long duration) {
            SharedPreferences.Editor editor = AggregateSp.getSp().edit();
            editor.putLong("key_read_use_duration_day", duration);
            editor.apply();
        }

        /**
         * 增加次数
         */
        public static void updateBehavior(int slotId, int behavior2Id, String adType) {
            StrategyManager.updateBehavior2SdkNum(slotId, behavior2Id, adType);
        }
    }

    /**
     * The last-show times live only in memory, keyed by slot and measured in milliseconds since
     * boot, so they reset when the process restarts.
     */
    public static class ReadFullScreenConfig {
        public static final String TAG = AggregateAD.class.getSimpleName() + "_ReadFullScreenConfig";
        /**
         * < b slotId, b lastDisplayElapsedRealTime > ，使用开机时间作为计时
         */
        public static Map<Integer, Long> lastShowFullScreenMap = new HashMap<>();

        /**
         * 能否展示该插屏广告
         */
        public static ExternalBehavior canShow(int slotId, String adType) {
            // The checks run in order (matched behavior, remaining count, daily active minutes,
            // interval since the last show), and the first failing check returns null.
            Behavior2 behavior2 = AggregateAD.matchBehavior2(slotId, adType);
            if (behavior2 == null) {
                LogUtils.i(TAG, "无法匹配到行为");
                return null;
            }
            // 判断可用展示次数
            if (behavior2.fullShowValidNum <= 0) {
                LogUtils.i(TAG, "无法展示：展示次数不足");
                return null;
            }
            // 判断活跃时间是否足够
            long nowActiveDuration = AppActiveMonitoring.getInstance().nowActiveDuration();
            // Active time is truncated to whole minutes: 179 seconds counts as 2, so a requirement
            // of 3 minutes blocks.
            if (behavior2.singleDayActiveMinute > nowActiveDuration / 1000L / 60) {
                LogUtils.i(TAG, "无法展示：当天活跃时间小于规定活跃时间"
                        + ", 实时单日活跃时长：" + nowActiveDuration / 1000F + "秒, 规定单日活跃时长：" + behavior2.singleDayActiveMinute * 60F + "秒");
                return null;
            }
            // 判断与上次展示时的间隔时间
            Long intervalTime = lastShowFullScreenMap.get(slotId);
            // An unseen slot is stored with 0, so its interval is the whole time since boot.
            if (intervalTime == null) {
                intervalTime = 0L;
                lastShowFullScreenMap.put(slotId, intervalTime);
            }
            long lastPlayInterval = SystemClock.elapsedRealtime() - intervalTime;
            // With a 2-minute interval rule, a show 90 seconds ago is blocked because 90000 is
            // below 120000.
            if (lastPlayInterval != 0 && lastPlayInterval < behavior2.everyTimeShowIntervalMinute * 1000L * 60) {
                LogUtils.i(TAG, "无法展示：间隔时间不足" + ", 现在间隔时间：" + lastPlayInterval / 1000F + "秒, 规定间隔时间：" + behavior2.everyTimeShowIntervalMinute * 60F + "秒");
                return null;
            }
            LogUtils.i(TAG, "剩余可用次数：" + behavior2.fullShowValidNum);
            ExternalBehavior externalBehavior = new ExternalBehavior(behavior2.spaceId, behavior2.behaviorId, adType, 0, 0, "", behavior2.noAdvertisementTime);
            return externalBehavior;
        }

        /**
         * Each slot has its own preference key, formed by appending the slot id.
         */
        private static long getLastReadLiftIntervalDuration(int slotId) {
            return AggregateSp.getSp().getLong("key_last_read_lift_interval_duration_" + slotId, 0);
        }

        /**
         * 停止阅读：
         * 1.<b last, 现在> 时间差存入sp，减少运算 <br>
         */
        public static void onReadPause() {
            // Stores, for every tracked slot, the time since its last show, clamped at 0, so the
            // gap can be restored later.
            for (Map.Entry<Integer, Long> entry : lastShowFullScreenMap.entrySet()) {
                setLastReadLiftIntervalDuration(entry.getKey(),
                        Math.max(SystemClock.elapsedRealtime() - entry.getValue(), 0));
            }
        }

        /**
         * 恢复阅读：
         * 1.从sp获取 last，之前的时间差  <br>
         * 2.last = 现在 - 之前的时间差,   <br>
         */
        public static void onReadResumed(int[] slotIdArr) {
            // Only slots already tracked are restored. The last-show time becomes now minus the
            // saved gap, so paused time does not count toward the interval. For example, a show 60
            // s before a ten-minute pause still counts as 60 s after resume. The saved gap is then
            // cleared.
            for (int slotId : slotIdArr) {
                if (lastShowFullScreenMap.containsKey(slotId)) {
                    lastShowFullScreenMap.put(slotId, SystemClock.elapsedRealtime() - getLastReadLiftIntervalDuration(slotId));
                    setLastReadLiftIntervalDuration(slotId, 0);
                }
            }
        }

        private static void setLastReadLiftIntervalDuration(int slotId, long duration) {
            SharedPreferences.Editor editor = AggregateSp.getSp().edit();
            editor.putLong("key_last_read_lift_interval_duration_" + slotId, duration);
            editor.apply();
        }

        /**
         * 减少可用展示次数 & 增加次数
         */
        public static void updateBehavior(int slotId, int behavior2Id, String adType) {
            StrategyManager.updateBehavior2FullShowValidNum(slotId, behavior2Id);
            StrategyManager.updateBehavior2SdkNum(slotId, behavior2Id, adType);
        }

        /**
         * 【不】减少可用展示次数
         */
        public static void updateLastShowFullScreen(int slotId) {
            // canShow measures its interval from this value; updateBehavior does not set it, so a
            // caller that records a show must call both.
            lastShowFullScreenMap.put(slotId, SystemClock.elapsedRealtime());
        }
    }
}
