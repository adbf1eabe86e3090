/*
 * Base of every loaded ad. A subclass supplies render, show and onDestroy, and calls the post
 * methods as the network reports events. installTo records the container before rendering, so
 * renderSuccess can attach the view there. destroy empties that container, forgets it and then
 * runs the subclass hook. Each post method delivers only when the listener implements the matching
 * interface, running at once on the main thread or being posted there otherwise.
 */
package com.quadalio.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.InternalBehavior;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdBaseListener;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.common.listener.IThirdAdVideoListener;
import com.quadalio.common.listener.IThirdRewardListener;
import com.quadalio.common.proxy.IAppActiveMotioningProxy;

/**
 * Base of every loaded ad: holds the network's material, renders into the container given to
 * installTo, and posts the network's events to the aggregator's listener on the main thread.
 */
public abstract class BaseAdGoods<T> extends BaseThirdAdComponent implements IAdGoods {
    /** Network materials go stale; a goods older than this is not shown any more. */
    private static final long EXPIRES_MILLIS = 30 * 60 * 1000L;
    /**
     * Shared by all goods; callbacks from other threads reach the listeners by being posted to it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected static IAppActiveMotioningProxy appActiveMotioningProxy;
    protected T material;
    protected final AdEntity entity;
    protected final IThirdAdListener listener;
    /**
     * Taken from elapsedRealtime, which ignores wall-clock changes, so expiry counts real elapsed
     * time since construction.
     */
    private final long createdAt = SystemClock.elapsedRealtime();
    private ViewGroup container;

    public BaseAdGoods(T material, AdEntity entity, IThirdAdListener listener) {
        this.material = material;
        this.entity = entity;
        this.listener = listener;
    }

    public static void setAppActiveMotioningProxy(IAppActiveMotioningProxy proxy) {
        appActiveMotioningProxy = proxy;
    }

    public void setMaterial(T material) {
        this.material = material;
    }

    @Override
    public void installTo(Activity activity, ViewGroup container) {
        // Set before render, because renderSuccess attaches into this field and does nothing while
        // it is null.
        this.container = container;
        render(activity);
    }

    @Override
    public void showAd(Activity activity) {
        show(activity);
    }

    @Override
    public void destroy() {
        // Views are cleared while the container is still known; afterwards, late renderSuccess
        // calls do nothing.
        clearContainer();
        container = null;
        onDestroy();
    }

    @Override
    public boolean isExpires() {
        // True once more than 1,800,000 ms (30 minutes) have passed since construction; at exactly
        // 30 minutes the goods still counts as fresh.
        return SystemClock.elapsedRealtime() - createdAt > EXPIRES_MILLIS;
    }

    protected void render(Context context) {
    }

    protected void show(Activity activity) {
    }

    protected void onDestroy() {
    }

    protected void renderSuccess(View view) {
        attach(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Height follows the container's width by the ratio hR/wR (1 : 0.5625 on 1080 px gives 607 px). */
    protected void renderSuccess(View view, float widthRatio, float heightRatio) {
        // When the container is not laid out yet (width 0), or widthRatio is 0 or below, the
        // height falls back to WRAP_CONTENT.
        int width = container == null ? 0 : container.getWidth();
        attach(view, width > 0 && widthRatio > 0 ? (int) (width * heightRatio / widthRatio) : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void attach(View view, int height) {
        if (container == null || view == null) return;
        // A View may have only one parent, so it is detached from any old one before it is added
        // here.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        // Any earlier ad is removed first, so the container ends up holding exactly this one view
        // at full width.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    protected ViewGroup getContainer() {
        return container;
    }

    protected void clearContainer() {
        if (container != null) container.removeAllViews();
    }

    /** The slot's behaviour (ad-free minutes, red spot) the aggregator matched, or null. */
    protected InternalBehavior queryBehavior() {
        // Null until the aggregator sets a data proxy; the proxy itself returns null when no
        // behaviour matches.
        return dataProxy == null ? null : dataProxy.queryBehavior(entity);
    }

    private void base(java.util.function.Consumer<IThirdAdBaseListener> call) {
        // If the listener lacks this interface, the event is dropped without notice.
        if (listener instanceof IThirdAdBaseListener) onMain(() -> call.accept((IThirdAdBaseListener) listener));
    }

    private void video(java.util.function.Consumer<IThirdAdVideoListener> call) {
        if (listener instanceof IThirdAdVideoListener) onMain(() -> call.accept((IThirdAdVideoListener) listener));
    }

    private static void onMain(Runnable r) {
        // On the main thread the callback runs inline, before the post method returns; from any
        // other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    protected void postReceived(IAdGoods... goods) {
        base(l -> l.onThirdReceived(entity, goods));
    }

    protected void postError(ThirdAdError error) {
        base(l -> l.onThirdError(entity, error));
    }

    protected void postRenderError(ThirdAdError error) {
        base(l -> l.onThirdRenderError(entity, error));
    }

    protected void postExposure() {
        base(l -> l.onThirdExposure(entity));
    }

    protected void postClickEnter() {
        base(l -> l.onThirdClickEnter(entity));
    }

    protected void postClickClose() {
        base(l -> l.onThirdClickClose(entity));
    }

    protected void postFinish() {
        base(l -> l.onThirdFinish(entity));
    }

    protected void postVideoCached() {
        video(l -> l.onThirdVideoCached(entity));
    }

    protected void postVideoComplete() {
        video(l -> l.onThirdVideoComplete(entity));
    }

    protected void postVideoError(ThirdAdError error) {
        video(l -> l.onThirdVideoError(entity, error));
    }

    protected void postReward() {
        // A reward reaches only listeners that implement IThirdRewardListener, and it too runs on
        // the main thread.
        if (listener instanceof IThirdRewardListener) onMain(() -> ((IThirdRewardListener) listener).onThirdReward(entity));
    }
}
