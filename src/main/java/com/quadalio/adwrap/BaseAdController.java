package com.quadalio.adwrap;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.quadalio.common.utils.ActivityUtils;
import com.quadalio.core.ad.BaseAggregateAd;

/** A slot bound to a lifecycle: released on ON_DESTROY. Load calls answer "" when started, else the reason. */
public abstract class BaseAdController implements LifecycleEventObserver {
    protected final FragmentActivity activity;
    protected final int spaceId;
    private final Lifecycle lifecycle;

    protected BaseAdController(FragmentActivity activity, Lifecycle lifecycle, int spaceId) {
        this.activity = activity;
        this.lifecycle = lifecycle;
        this.spaceId = spaceId;
        lifecycle.addObserver(this);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /** "" when the slot may load now, else why not (免广告, 广告位被屏蔽, ...). */
    protected String refusal() {
        if (ActivityUtils.assertActivityDestroyed(activity)) return "Activity已经销毁";
        String reason = BaseAggregateAd.refusal(spaceId);
        return reason == null ? "" : reason;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) onDestroy();
    }

    public void onDestroy() {
        lifecycle.removeObserver(this);
    }
}
