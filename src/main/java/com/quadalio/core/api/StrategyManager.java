package com.quadalio.core.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.utils.LogUtils;
import com.quadalio.common.utils.ThreadUtils;
import com.quadalio.core.constant.AdConst;
import com.quadalio.core.database.AggregateDBMemoryCache;
import com.quadalio.core.database.AggregateDatabase;
import com.quadalio.core.database.StrategyDao;
import com.quadalio.core.database.entitys.AdSequence;
import com.quadalio.core.database.entitys.AdSpace;
import com.quadalio.core.database.entitys.Behavior2;
import com.quadalio.core.database.entitys.SdkBehaviorActive;
import com.quadalio.core.database.entitys.SdkBehaviorActive2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ad strategy: stored in AggregateDatabase, first from the asset Config names, then from the
 * strategy endpoint (AdConst host + path) at init and every update interval; the memory cache is
 * refilled from the database after each change. Also keeps today's counters (exposures per
 * sequence, behaviour uses), which start afresh each day.
 *
 * Endpoint: POST JSON {appNo, authKey, channel, sensorId, interfaceCode, version (the stored
 * strategy_version)}. Answer: the strategy object, bare or as data (object or JSON text) of an
 * envelope {errCode:"000000", msg, data}: {version, adSpace[], adSequence[], behavior[],
 * behavior2[], sdkBehaviorActive[], sdkBehaviorActive2[], shieldTime[], groupInfo[]}, rows with the
 * entities' field names. An answer without adSpace, or with the stored version, changes nothing.
 */
public class StrategyManager {
    private static final String TAG = "StrategyManager";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AggregateDatabase database;
    private static String day;
    private static Runnable refresh;

    public static void init(Application application, Config config, Runnable onUpdated) {
        database = AggregateDatabase.getInstance(application);
        try {
            if (!database.hasStrategy()) database.saveStrategy(readAsset(application, config.getDefaultStrategy()));
        } catch (Exception e) {
            LogUtils.e(TAG, "default strategy: " + e);
            AggregateAD.postCrash(e);
        }
        day = today();
        dao().count(null, day);
        AggregateDBMemoryCache.updateCache(database);
        onUpdated.run();
        MAIN.removeCallbacks(refresh);
        refresh = new Runnable() {
            @Override
            public void run() {
                asyncUpdateStrategy(application, config, onUpdated);
                MAIN.postDelayed(this, AggregateAD.getStrategyUpdateIntervalDuration());
            }
        };
        refresh.run();
    }

    /** Fetches the strategy on a worker thread; a newer one is stored and applied on the main thread. */
    public static void asyncUpdateStrategy(Application application, Config config, Runnable onUpdated) {
        ThreadUtils.runOnSubThread(() -> {
            try {
                JSONObject strategy = fetch(config);
                long version = strategy == null ? -1 : strategy.optLong("version");
                if (strategy == null || !strategy.has("adSpace") || version == storedVersion()) return;
                database.saveStrategy(strategy);
                MAIN.post(() -> {
                    AggregateDBMemoryCache.updateCache(database);
                    AggregateSp.getSp().edit().putLong(AdConst.SP_KEY_AD_VERSION, version).apply();
                    LogUtils.i(TAG, "strategy updated to version " + version);
                    onUpdated.run();
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "strategy update failed: " + e);
            }
        });
    }

    private static long storedVersion() {
        return AggregateSp.getSp().getLong(AdConst.SP_KEY_AD_VERSION, AdConst.DEFAULT_AD_VERSION);
    }

    static JSONObject fetch(Config config) throws Exception {
        String url = config.isDebugOnlineStrategy() ? AdConst.URL_HOST_DEBUG + AdConst.URL_DEBUG
                : AdConst.URL_HOST_RELEASE + AdConst.URL_RELEASE;
        String body = new JSONObject().put("appNo", config.getAppNo()).put("authKey", config.getAuthKey())
                .put("channel", config.getChannel()).put("sensorId", config.getSensorId())
                .put("interfaceCode", config.getInterfaceCode()).put("version", storedVersion()).toString();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                JSONObject answer = new JSONObject(read(in));
                if (!answer.has("errCode")) return answer;
                if (!"000000".equals(answer.optString("errCode"))) return null;
                Object data = answer.opt("data");
                return data instanceof JSONObject ? (JSONObject) data
                        : data instanceof String && !((String) data).isEmpty() ? new JSONObject((String) data) : null;
            }
        } finally {
            c.disconnect();
        }
    }

    private static JSONObject readAsset(Context context, String asset) throws Exception {
        try (InputStream in = context.getAssets().open(asset)) {
            return new JSONObject(read(in));
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static StrategyDao dao() {
        return database.getStrategyDao();
    }

    /** On a new day the counters start afresh: the cache is refilled with the full daily numbers. */
    public static void checkNewDay() {
        if (database == null || today().equals(day)) return;
        day = today();
        dao().count(null, day);
        AggregateDBMemoryCache.updateCache(database);
    }

    private static void count(String key) {
        if (!dao().count(key, day = today())) AggregateDBMemoryCache.updateCache(database);
    }

    /** An exposure: the slot's show interval restarts and the sequence's daily frequency drops by one. */
    public static void decreaseFrequency(AdEntity entity) {
        if (database == null) return;
        long now = System.currentTimeMillis();
        AdSpace space = AggregateDBMemoryCache.getAdSpaceById(entity.adPosition);
        if (space != null) space.lastExposureDate = now;
        dao().exposed(entity.adPosition, now);
        AdSequence s = AggregateDBMemoryCache.getAdSequenceById(entity.adPosition, entity.appId, entity.adId);
        if (s == null || s.frequency == -1) return;
        s.frequency = Math.max(0, s.frequency - 1);
        count("seq:" + s.spaceId + ":" + s.groupId + ":" + s.sn);
    }

    /** One use of a behaviour by a network (a granted reward). */
    public static void updateBehaviorSdkNum(int spaceId, int behaviorId, String sdkType) {
        SdkBehaviorActive s = AggregateDBMemoryCache.getSdkBehaviorActiveById(spaceId, behaviorId, sdkType);
        if (s == null || s.num == -1) return;
        s.num = Math.max(0, s.num - 1);
        count("sba:" + spaceId + ":" + behaviorId + ":" + sdkType);
    }

    public static void updateBehavior2SdkNum(int spaceId, int behaviorId, String sdkType) {
        SdkBehaviorActive2 s = AggregateDBMemoryCache.getSdkBehaviorActive2ById(spaceId, behaviorId, sdkType);
        if (s == null || s.num == -1) return;
        s.num = Math.max(0, s.num - 1);
        count("sba2:" + spaceId + ":" + behaviorId + ":" + sdkType);
    }

    public static void updateBehavior2FullShowValidNum(int spaceId, int behaviorId) {
        Behavior2 b = AggregateDBMemoryCache.getBehavior2(spaceId, behaviorId);
        if (b == null || b.fullShowValidNum <= 0) return;
        b.fullShowValidNum--;
        count("full:" + spaceId + ":" + behaviorId);
    }
}
