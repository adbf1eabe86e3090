package com.quadalio.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.quadalio.common.base.BaseThirdAd;
import com.quadalio.common.base.IAdGoods;
import com.quadalio.common.constant.ADConst;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.InternalBehavior;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.proxy.IDataProxy;
import com.quadalio.core.ad.data.AdError;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.core.ad.listener.AggregateListenerTransferStation;
import com.quadalio.core.ad.listener.IAdListener;
import com.quadalio.core.ad.listener.IAggregateGlobalAdListener;
import com.quadalio.core.api.AggregateAD;
import com.quadalio.core.api.IExtendedAction;
import com.quadalio.core.api.StrategyManager;
import com.quadalio.core.database.AggregateDBMemoryCache;
import com.quadalio.core.database.entitys.AdSequence;
import com.quadalio.core.database.entitys.AdSpace;
import com.quadalio.core.database.entitys.Behavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One slot's waterfall. load() refuses (onError with the reason) while the aggregator is
 * uninitialised or paused (ad-free, region shield), in a shield time of the slot, or before the
 * slot's show interval has passed since its last exposure; otherwise it tries the slot's
 * executable sequences (daily frequency left) by ascending sn, each with the load timeout, moving
 * on after an error, until the first ad is received (lock) or the last one failed.
 */
public abstract class BaseAggregateAd implements IDataProxy {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Activity activity;
    protected final int spaceId;
    private final IAdListener listener;
    private final AggregateListenerTransferStation station;
    private final List<BaseThirdAd> loaders = new ArrayList<>();
    private List<AdSequence> sequences = Collections.emptyList();
    private int index, lockIndex = -1;
    private boolean loading, destroyed;

    protected BaseAggregateAd(Activity activity, int spaceId, IAdListener listener) {
        this.activity = activity;
        this.spaceId = spaceId;
        this.listener = listener;
        station = new AggregateListenerTransferStation(this, this, listener, () -> loading = false);
    }

    /** The container a banner or splash is installed into (null: the caller installs or shows the goods). */
    protected ViewGroup container() {
        return null;
    }

    /** Why the slot may not load now, or null when it may. */
    public static String refusal(int spaceId) {
        if (!AggregateAD.isInit()) return "广告未初始化";
        if (AggregateAD.isPause()) return "免广告";
        if (AggregateAD.isShieldingAdvertising(spaceId)) return "广告位被屏蔽";
        AdSpace space = AggregateDBMemoryCache.getAdSpaceById(spaceId);
        if (space.showInterval > 0 && System.currentTimeMillis() - space.lastExposureDate < space.showInterval * 1000L)
            return "未到展示间隔";
        return null;
    }

    public void load() {
        if (destroyed) return;
        String refused = refusal(spaceId);
        if (refused == null && !loading) {
            StrategyManager.checkNewDay();
            sequences = AggregateDBMemoryCache.executableSequence(spaceId);
            if (sequences.isEmpty()) refused = "无可用广告序列";
        }
        if (refused != null) {
            AdInfo info = new AdInfo("", "", 0, "", spaceId, "", "", "", 0);
            AdError error = new AdError("4000", refused);
            MAIN.post(() -> {
                if (destroyed) return;
                if (listener != null) listener.onError(info, error);
                IAggregateGlobalAdListener global = global();
                if (global != null) global.onError(info, error);
            });
            return;
        }
        if (loading) return;
        loading = true;
        index = 0;
        lockIndex = -1;
        IAggregateGlobalAdListener global = global();
        if (global != null) global.onStartLoad(AggregateDBMemoryCache.getAdSpaceById(spaceId).typeId);
        start();
    }

    private static IAggregateGlobalAdListener global() {
        return AggregateAD.getConfig() == null ? null : AggregateAD.getConfig().getGlobalAdListener();
    }

    private void start() {
        AdEntity e = entity(sequences.get(index));
        station.notifyStartLoad(e);
        BaseThirdAd loader = ThirdAdLoader.create(activity, container(), e, station);
        if (loader == null) {
            station.onThirdError(e, new ThirdAdError("4001", "no " + e.adSdk + " loader for type " + e.adType));
            return;
        }
        loaders.add(loader);
        Bundle extra = new Bundle();
        extra.putInt("load_count", 1);
        try {
            loader.onLoad(extra);
        } catch (Throwable t) {
            AggregateAD.postCrash(t);
            station.onThirdError(e, new ThirdAdError("3000", String.valueOf(t)));
        }
    }

    private AdEntity entity(AdSequence s) {
        AdSpace space = AggregateDBMemoryCache.getAdSpaceById(spaceId);
        AdEntity e = new AdEntity();
        e.adSdk = s.sdkType;
        e.adSdkName = s.sdkName;
        e.appId = s.appId;
        e.adId = s.adId;
        e.adType = s.typeId > 0 ? s.typeId : space.typeId;
        e.adTypeName = space.typeName;
        e.adPosition = spaceId;
        e.adPositionName = space.spaceName;
        e.loadTimeOut = ADConst.DEFAULT_LOAD_TIMEOUT;
        ViewGroup c = container();
        float density = activity.getResources().getDisplayMetrics().density;
        int width = c != null && c.getWidth() > 0 ? c.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        e.containerWidth = width - (int) (2 * s.horizontalMargin * density);
        return e;
    }

    /** Called with the first received goods: a banner or splash goes into its container. */
    public void install(IAdGoods... goods) {
        if (container() != null && goods != null && goods.length > 0 && goods[0] != null)
            goods[0].installTo(activity, container());
    }

    /** The behaviour of this slot for the network of the entity (today's active time, uses left). */
    @Override
    public InternalBehavior queryBehavior(AdEntity entity) {
        Behavior b = AggregateAD.matchBehavior(spaceId, entity.adSdk);
        return b == null ? null : new InternalBehavior(b.noAdvertisementTime, b.redSpotState, b.text);
    }

    /** A verified reward: the matched behaviour's ad-free minutes go to the app (its only source of ad-free time). */
    public void rewardAd(AdEntity entity) {
        Behavior b = AggregateAD.matchBehavior(spaceId, entity.adSdk);
        IExtendedAction action = AggregateAD.getConfig() == null ? null : AggregateAD.getConfig().getExtendedAction();
        if (b == null || b.noAdvertisementTime <= 0 || action == null) return;
        StrategyManager.updateBehaviorSdkNum(spaceId, b.behaviorId, entity.adSdk);
        action.giveBehavioralRewards(new InternalBehavior(b.noAdvertisementTime, b.redSpotState, b.text));
    }

    /** A click grants nothing: ad-free time comes only from a verified reward. */
    public void clickAd() {
    }

    public void next() {
        if (destroyed || isLock() || isLast()) return;
        index++;
        start();
    }

    public boolean isLast() {
        return index >= sequences.size() - 1;
    }

    public void lock() {
        lockIndex = index;
        loading = false;
    }

    public boolean isLock() {
        return lockIndex >= 0;
    }

    /** The current step is the one whose ad was received (its later errors go to the listeners). */
    public boolean equalLockAd() {
        return isLock() && lockIndex == index;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isDestroy() {
        return destroyed;
    }

    public Context getContext() {
        return activity;
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        station.destroy();
        for (BaseThirdAd loader : loaders) loader.onDestroy();
        loaders.clear();
    }
}
