/*
 * Receives every callback from a third-party ad component, turns each AdEntity into an AdInfo, and
 * forwards it to the caller's listener and to the global listener in AggregateAD's config. Load
 * failures drive the fallback chain of the BaseAggregateAd: an error either reaches the listeners
 * or advances to the next source through next(), while the first successful receipt locks the
 * aggregate ad so that later results are ignored. A main-thread handler turns a load with no
 * answer into a timeout error, so notifyStartLoad should be called as each load begins, and
 * onThirdReceived or onThirdError then cancels it. destroy drops the caller's listeners and any
 * pending timeouts.
 */
package com.quadalio.core.ad.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.quadalio.common.base.BaseThirdAdComponent;
import com.quadalio.common.base.IAdGoods;
import com.quadalio.common.constant.ADConst;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdBaseListener;
import com.quadalio.common.listener.IThirdAdVideoListener;
import com.quadalio.common.listener.IThirdInterstitialAdListener;
import com.quadalio.common.listener.IThirdRewardListener;
import com.quadalio.common.proxy.IDataProxy;
import com.quadalio.common.utils.LogUtils;
import com.quadalio.common.utils.UmengUtils;
import com.quadalio.core.ad.BaseAggregateAd;
import com.quadalio.core.ad.data.AdError;
import com.quadalio.core.ad.data.AdInfo;
import com.quadalio.core.api.AggregateAD;
import com.quadalio.core.api.StrategyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 广告监听中转站
 */
public class AggregateListenerTransferStation implements IThirdAdBaseListener, IThirdInterstitialAdListener,
        IThirdAdVideoListener, IThirdRewardListener {
    /**
     * The fallback logic reads its state through lock, isLock, equalLockAd, isLast and next, which
     * decide whether a callback is forwarded or another source is tried.
     */
    public BaseAggregateAd aggregateAd;

    /**
     * The caller's listener; the narrower listener fields below hold this same object cast to each
     * sub-interface it implements, or null.
     */
    public IAdListener adListener;
    public OnCallback callback;
    public IVideoAdListener videoListener;
    public IInteractionAdListener interactiveListener;
    public IRewardListener rewardListener;
    public IDataProxy dataProxy;

    /**
     * Built on the main looper, so a timeout error is delivered on the main thread no matter which
     * thread called notifyStartLoad.
     */
    private final Handler loadTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            // Each message carries the AdEntity being loaded; a timeout is fed into onThirdError
            // with code "1000", so it follows the same forward-or-fallback path as a real load
            // error.
            if (obj instanceof AdEntity) {
                AdEntity entity = (AdEntity) obj;
                onThirdError(entity, new ThirdAdError("1000", "加载超时"));
            }
        }
    };

    /**
     * instanceof is false for null, so a null adListener leaves every typed field null; a listener
     * that implements several interfaces fills several fields.
     */
    public AggregateListenerTransferStation(BaseAggregateAd aggregateAd, IDataProxy dataProxy,
                                            IAdListener adListener, OnCallback callback) {
        this.aggregateAd = aggregateAd;
        this.adListener = adListener;
        this.dataProxy = dataProxy;
        this.callback = callback;

        //视频监听
        if (adListener instanceof IVideoAdListener) {
            videoListener = (IVideoAdListener) adListener;
        }

        //互动监听
        if (adListener instanceof IInteractionAdListener) {
            interactiveListener = (IInteractionAdListener) adListener;
        }

        //奖励监听
        if (adListener instanceof IRewardListener) {
            rewardListener = (IRewardListener) adListener;
        }
    }

    private AdError createAdError(ThirdAdError adError) {
        return new AdError(adError.getErrCode(), adError.getErrMsg());
    }

    /**
     * Called once per recipient in each callback, so the local and global listeners get separate
     * AdInfo instances; showDuration is left at 0.
     */
    private AdInfo createAdInfo(AdEntity adEntity) {
        return new AdInfo(adEntity.adSdk, adEntity.adSdkName, adEntity.secondAdSdk, adEntity.adType,
                adEntity.adTypeName, adEntity.adPosition, adEntity.adPositionName,
                adEntity.appId, adEntity.adId, adEntity.getEcpm());
    }

    /**
     * Only the caller-facing listeners are cleared; callback, dataProxy and the global listener
     * stay, so later SDK callbacks still reach the global listener. Removing all messages stops a
     * pending timeout from firing onThirdError after destroy.
     */
    public void destroy() {
        adListener = null;
        videoListener = null;
        rewardListener = null;
        interactiveListener = null;
        loadTimeoutHandler.removeCallbacksAndMessages(null);
    }

    public void notifyStartLoad(AdEntity entity) {
        LogUtils.i("AggregateAD", "开始加载：" + entity.toString());
        Message message = Message.obtain();
        message.obj = entity;
        // The delay is the larger of the default and the entity's own timeout, so an entity value
        // below the default, or zero, never shortens the wait, while a larger one extends it.
        loadTimeoutHandler.sendMessageDelayed(message, Math.max(ADConst.DEFAULT_LOAD_TIMEOUT, entity.loadTimeOut));
    }

    @Override
    public void onThirdClickClose(AdEntity adEntity) {
        LogUtils.i("AggregateAD", "广告点击关闭：" + adEntity.toString());
        if (interactiveListener != null) {
            interactiveListener.onClickClose(createAdInfo(adEntity));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onClickClose(createAdInfo(adEntity));
        }
    }

    @Override
    public void onThirdClickEnter(AdEntity adEntity) {
        LogUtils.i("AggregateAD", "广告点击进入：" + adEntity.toString());
        // The aggregate ad is told of the click before any listener is called.
        aggregateAd.clickAd();
        if (interactiveListener != null) {
            interactiveListener.onClickEnter(createAdInfo(adEntity));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onClickEnter(createAdInfo(adEntity));
        }
    }

    @Override
    public void onThirdError(AdEntity adEntity, ThirdAdError adError) {
        // Clears every pending timeout, not only this entity's, because one handler serves all
        // loads.
        loadTimeoutHandler.removeCallbacksAndMessages(null);
        LogUtils.e("AggregateAD", "广告错误：" + adEntity.toString() + " - " + adError.toString());
        // Case 1: the failing entity is the locked ad, so the error is forwarded and the method
        // returns early, which skips the analytics event below.
        if (aggregateAd.equalLockAd()) {
            if (adListener != null) {
                adListener.onError(createAdInfo(adEntity), createAdError(adError));
            }

            if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
                AggregateAD.getConfig().getGlobalAdListener().onError(createAdInfo(adEntity), createAdError(adError));
            }
            return;

        } else if (!aggregateAd.isLock() && aggregateAd.isLast()) {
            if (adListener != null) {
                adListener.onError(createAdInfo(adEntity), createAdError(adError));
            }

            if (callback != null) {
                callback.onLoadErrorForLast();
            }

            if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
                AggregateAD.getConfig().getGlobalAdListener().onError(createAdInfo(adEntity), createAdError(adError));
            }
        } else {
            aggregateAd.next();
        }

        //上报
        Context activContext = aggregateAd.getContext();
        // Only cases 2 and 3 reach this point, and only with a context. A null code or message
        // becomes an empty string so those parts never read "null", and any exception from
        // reporting is caught and passed to AggregateAD.postCrash instead of escaping into the SDK
        // callback.
        if (activContext != null) {
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("errSet", "errCode = " + (adError.getErrCode() == null ? "" : adError.getErrCode())
                        + ", errMsg = " + (adError.getErrMsg() == null ? "" : adError.getErrMsg())
                        + ", adEntity = " + adEntity.toString());
                UmengUtils.onEventObject(activContext, "ad_error", params);
            } catch (Exception e) {
                e.printStackTrace();
                AggregateAD.postCrash(e);
            }
        }
    }

    @Override
    public void onThirdExposure(AdEntity adEntity) {
        LogUtils.i("AggregateAD", "广告曝光：" + adEntity.toString());
        if (adListener != null) {
            adListener.onExposure(createAdInfo(adEntity));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onExposure(createAdInfo(adEntity));
        }

        // Runs after both listeners have been told of the exposure, passing the same entity to the
        // strategy manager.
        StrategyManager.decreaseFrequency(adEntity);
    }

    @Override
    public void onThirdFinish(AdEntity adEntity) {
        LogUtils.i("AggregateAD", "广告结束：" + adEntity.toString());
        if (adListener != null) {
            adListener.onFinish(createAdInfo(adEntity));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onFinish(createAdInfo(adEntity));
        }
    }

    @Override
    public void onThirdReceived(AdEntity adEntity, IAdGoods... ttAdGoods) {
        // Any result, even a late one, cancels all pending timeouts before the lock check.
        loadTimeoutHandler.removeCallbacksAndMessages(null);
        LogUtils.i("AggregateAD", "广告接收：" + adEntity.toString());
        // The first receipt wins: once the aggregate ad is locked, later results from other
        // sources are dropped without reaching any listener.
        if (aggregateAd.isLock()) {
            return;
        }
        aggregateAd.lock();
        // Each component that is a BaseThirdAdComponent gets this station's data proxy before
        // install; a null varargs array is skipped.
        if (ttAdGoods != null) {
            for (IAdGoods ttAdGood : ttAdGoods) {
                if (ttAdGood instanceof BaseThirdAdComponent) {
                    ((BaseThirdAdComponent) ttAdGood).setDataProxy(dataProxy);
                }
            }
        }
        // A banner or splash goes into its container before the listeners hear of it.
        aggregateAd.install(ttAdGoods);
        if (adListener != null) {
            List<IAdGoods> ttAdGoodsList = new ArrayList<>();
            // Copies into a new list so feeds listeners always receive a non-null list, which is
            // empty when the SDK passed nothing; single-ad listeners get the first element or
            // null.
            if (ttAdGoods != null && ttAdGoods.length > 0) {
                ttAdGoodsList.addAll(Arrays.asList(ttAdGoods));
            }

            IAdGoods adGoods = ttAdGoodsList.isEmpty() ? null : ttAdGoodsList.get(0);
            AdInfo adInfo = createAdInfo(adEntity);
            // Only the first matching interface in this order is called, so a listener
            // implementing both the feeds and banner interfaces gets only the feeds callback, and
            // a listener matching none gets no onReceived here.
            if (adListener instanceof IFeedsAdListener) {
                ((IFeedsAdListener) adListener).onReceived(adInfo, ttAdGoodsList);

            } else if (adListener instanceof IBannerAdListener) {
                ((IBannerAdListener) adListener).onReceived(adInfo);

            } else if (adListener instanceof ISplashAdListener) {
                ((ISplashAdListener) adListener).onReceived(adInfo);

            } else if (adListener instanceof IFullScreenVideoAdListener) {
                ((IFullScreenVideoAdListener) adListener).onReceived(adInfo, adGoods);

            } else if (adListener instanceof IInterstitialAdListener) {
                ((IInterstitialAdListener) adListener).onReceived(adInfo, adGoods);

            } else if (adListener instanceof IRewardVideoAdListener) {
                ((IRewardVideoAdListener) adListener).onReceived(adInfo, adGoods);
            }
        }

        // The global listener is told even when adListener is null, and it receives only the
        // AdInfo, never the ad objects.
        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onReceived(createAdInfo(adEntity));
        }
    }

    @Override
    public void onThirdRenderError(AdEntity adEntity, ThirdAdError adError) {
        LogUtils.i("AggregateAD", "广告渲染错误：" + adEntity.toString() + " - " + adError.toString());
        // Render errors are forwarded only for the locked ad; for any other entity they are logged
        // and dropped, with no fallback to the next source.
        if (aggregateAd.equalLockAd()) {
            if (adListener != null) {
                adListener.onRenderError(createAdInfo(adEntity), createAdError(adError));
            }

            if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
                AggregateAD.getConfig().getGlobalAdListener().onRenderError(createAdInfo(adEntity),
                        createAdError(adError));
            }
        }
    }

    /*************************************IThirdRewardListener*******************************************************************/
    @Override
    public void onThirdReward(AdEntity adEntity) {
        LogUtils.i("AggregateAD", "获得广告奖励：" + adEntity.toString());
        // The aggregate ad records the reward before the reward listener and the global listener
        // are told.
        aggregateAd.rewardAd(adEntity);
        if (rewardListener != null) {
            rewardListener.onReward(createAdInfo(adEntity));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onReward(createAdInfo(adEntity));
        }
    }

    /*************************************IThirdAdVideoListener******************************************************************/
    @Override
    public void onThirdVideoCached(AdEntity adEntity) {
        LogUtils.i("AggregateAD", "广告视频缓存完成：" + adEntity.toString());
        // Video callbacks reach the caller only when adListener implements IVideoAdListener; the
        // global listener gets them either way.
        if (videoListener != null) {
            videoListener.onVideoCached(createAdInfo(adEntity));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onVideoCached(createAdInfo(adEntity));
        }
    }

    @Override
    public void onThirdVideoComplete(AdEntity adEntity) {
        LogUtils.i("AggregateAD", "广告视频播放完成：" + adEntity.toString());
        if (videoListener != null) {
            videoListener.onVideoComplete(createAdInfo(adEntity));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onVideoComplete(createAdInfo(adEntity));
        }
    }

    @Override
    public void onThirdVideoError(AdEntity adEntity, ThirdAdError thirdAdError) {
        // Unlike onThirdError, a video error never changes the lock or advances the chain; it is
        // only forwarded.
        LogUtils.i("AggregateAD", "广告视频播放错误：" + adEntity.toString() + " - " + thirdAdError);
        if (videoListener != null) {
            videoListener.onVideoError(createAdInfo(adEntity), createAdError(thirdAdError));
        }

        if (AggregateAD.getConfig() != null && AggregateAD.getConfig().getGlobalAdListener() != null) {
            AggregateAD.getConfig().getGlobalAdListener().onVideoError(createAdInfo(adEntity), createAdError(thirdAdError));
        }
    }

    /**
     * Lets the owner react once the whole chain has failed; it is invoked only from the
     * last-source branch of onThirdError.
     */
    public interface OnCallback {
        void onLoadErrorForLast();
    }
}
