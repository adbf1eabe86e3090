/*
 * Renders a Baidu native feed ad through the shared native binding, then adds an animated hint
 * bubble whose visibility and text come from the framework's InternalBehavior. The layout is
 * picked from the entity's requested ratio. The bubble step runs only after the base class has
 * filled the common views.
 */
package com.quadalio.baidu.goods;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.quadalio.baidu.R;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.InternalBehavior;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.NativeResponse;

public class BaiduNativeFeedAdGoods extends BaseBaiduNativeAdGoods {

    public BaiduNativeFeedAdGoods(AdEntity entity, IThirdAdListener listener, NativeResponse ad) {
        super(entity, listener, ad);
    }

    @Override
    public int getLayoutId() {
            // The vertical layout needs both ratios positive and the width smaller than the
            // height. For example, 9:16 picks it, while 16:9, 1:1 or a null entity use the
            // default.
            if (entity != null && entity.ratioW > 0.0f && entity.ratioH > 0.0f && entity.ratioW < entity.ratioH) {
                return R.layout.layout_feed_since_v;
            }
            return R.layout.layout_feed_since;
    }

        /**
         * Does nothing when the container, either hint view or the behavior is missing, so layouts
         * without a bubble still bind.
         */
        private void enableRedSpot(View container) {
            if (container == null) {
                return;
            }
            TextView tvHint = container.findViewById(R.id.tv_hint);
            View viewBubble = container.findViewById(R.id.ll_bubble);
            if (tvHint == null || viewBubble == null) {
                return;
            }
            InternalBehavior behavior = queryBehavior();
            if (behavior == null) {
                return;
            }
            // When enabled, the bubble animates with a linear interpolator. Text from the behavior
            // is used if present; otherwise a resource string is formatted with the no-ad time.
            if (behavior.enableRedSpotState()) {
                viewBubble.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.anim_feeds_bubble);
                animation.setInterpolator(new LinearInterpolator());
                viewBubble.startAnimation(animation);
                if (behavior.getText() != null) {
                    tvHint.setText(behavior.getText());
                } else {
                    tvHint.setText(container.getResources().getString(R.string.feeds_bubble_text, behavior.getNoAdvertisementTime()));
                }
            } else {
                viewBubble.setVisibility(View.GONE);
            }
        }

    @Override
    public ViewGroup bindView(Context context) {
        ViewGroup container = super.bindView(context);
        if (container != null) {
            enableRedSpot(container);
            return container;
        }
        return null;
    }
}
