/*
 * Builds a self-rendered feed card for a mediation native ad. The card's layout is chosen from the
 * entity's aspect ratio. The code fills in title, description and icon, then one media style
 * chosen by the material's image mode. It registers the clickable views with the ad and wires the
 * close button to the dislike dialog or closeAd. Finally it shows an optional red-spot bubble and
 * passes the view to renderSuccess. Unsupported image modes end in postError with code 4002 and no
 * view is delivered.
 */
package com.quadalio.gromore.goods;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.InternalBehavior;
import com.quadalio.common.data.ThirdAdError;
import com.quadalio.common.listener.IThirdAdListener;
import com.quadalio.common.utils.ActivityUtils;
import com.quadalio.gromore.R;
import com.bumptech.glide.Glide;
import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class GroMoreNativeSinceGoods extends BaseGroMoreNativeSinceGoods {

    public GroMoreNativeSinceGoods(AdEntity adEntity, IThirdAdListener baseAdListener, GMNativeAd ad) {
        super(adEntity, baseAdListener, ad);
    }

    /**
     * Needs both tv_hint and ll_bubble in the layout. With a null behavior the bubble keeps its
     * layout visibility.
     */
    private void enableRedSpot(View view) {
        if (view == null) {
            return;
        }
        final View tv_hint = view.findViewById(R.id.tv_hint);
        final View ll_bubble = view.findViewById(R.id.ll_bubble);
        if (tv_hint != null && ll_bubble != null) {
            InternalBehavior behavior = queryBehavior();
            if (behavior != null) {
                // When enabled, the bubble is shown with a linear looping-style animation.
                // Otherwise it is hidden.
                if (behavior.enableRedSpotState()) {
                    ll_bubble.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(ll_bubble.getContext(), R.anim.anim_feeds_bubble);
                    anim.setInterpolator(new LinearInterpolator());
                    ll_bubble.startAnimation(anim);
                    // Custom text wins. Otherwise the string resource is formatted with the
                    // no-advertisement time.
                    if (behavior.getText() != null) {
                        ((TextView) tv_hint).setText(behavior.getText());
                    } else {
                        Resources resources = ll_bubble.getResources();
                        String text = resources.getString(R.string.feeds_bubble_text, behavior.getNoAdvertisementTime());
                        ((TextView) tv_hint).setText(text);
                    }
                } else {
                    ll_bubble.setVisibility(View.GONE);
                }
            }

        }
    }

    private void setImageViewSize(View view) {
        // The layout size is overridden only when both dimensions are positive, so picWidth 300
        // with picHeight 0 leaves the view at its layout size.
        if (entity.picWidth > 0 && entity.picHeight > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = entity.picWidth;
            layoutParams.height = entity.picHeight;
            view.setLayoutParams(layoutParams);
        }
    }


    public int getLayoutId() {
        if (entity != null) {
            // A non-positive ratioW defaults to 1. A non-positive ratioH becomes 0, which fails
            // the check below. So only a positive height larger than the width picks the vertical
            // layout: 9:16 goes vertical, 16:9 stays default, and 0:2 is read as 1:2 and goes
            // vertical.
            float ratioW = entity.ratioW <= 0 ? 1 : entity.ratioW;
            float ratioH = entity.ratioH <= 0 ? 0 : entity.ratioH;
            if (ratioW > 0 && ratioH > 0 && ratioW < ratioH) {
                return R.layout.layout_gromore_feed_since_v;
            }
        }
        return R.layout.layout_gromore_feed_since;
    }

    @Override
    public void installNative(Context ctx) {
        // Resolved up front because the close listener needs it to build the dislike dialog.
        Activity activity = ActivityUtils.toActivity(ctx);
        final int layoutId = getLayoutId();
        // Inflated without a parent, since the finished view is handed to renderSuccess rather
        // than attached here.
        ViewGroup mViewGroup = (ViewGroup) LayoutInflater.from(ctx).inflate(layoutId, null, false);

        ImageView iv_img = mViewGroup.findViewById(R.id.iv_img);
        ImageView iv_icon = mViewGroup.findViewById(R.id.iv_icon);
        FrameLayout mv_video = (TTMediaView) mViewGroup.findViewById(R.id.mv_video);
        TextView tv_title = mViewGroup.findViewById(R.id.tv_title);
        TextView tv_sub_title = mViewGroup.findViewById(R.id.tv_sub_title);
        ImageView iv_close = mViewGroup.findViewById(R.id.iv_close);
        ImageView iv_img1 = mViewGroup.findViewById(R.id.iv_img1);
        ImageView iv_img2 = mViewGroup.findViewById(R.id.iv_img2);
        ImageView iv_img3 = mViewGroup.findViewById(R.id.iv_img3);

        // All media slots are sized before the mode is known, so slots that stay hidden are sized
        // too.
        setImageViewSize(iv_img);
        setImageViewSize(iv_img1);
        setImageViewSize(iv_img2);
        setImageViewSize(iv_img3);
        setImageViewSize(mv_video);

        // Root, title and description are always clickable, and the mode branch adds its media
        // views. creativeViews stays empty.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mViewGroup);
        clickViews.add(tv_title);
        clickViews.add(tv_sub_title);
        List<View> creativeViews = new ArrayList<>();

        // The binder uses the same layout id that was inflated, with ids taken from the inflated
        // views.
        final GMViewBinder.Builder builder = new GMViewBinder.Builder(layoutId)
                .titleId(tv_title.getId())
                .iconImageId(iv_icon.getId())
                .descriptionTextId(tv_sub_title.getId());

        String title = material.getTitle();
        String description = material.getDescription();
        tv_title.setText(title == null ? "" : title);
        tv_sub_title.setText(description == null ? "" : description);
        Glide.with(ctx).load(material.getIconUrl()).into(iv_icon);

        int adImageMode = material.getAdImageMode();

        // Modes 2, 3 and 16 use the single main image, mode 4 uses the three-image group, and
        // modes 5 and 15 use the video view.
        if (adImageMode == 2
                || adImageMode == 3
                || adImageMode == 16) {
            builder.mainImageId(iv_img.getId());
            clickViews.add(iv_img);

            iv_img.setVisibility(View.VISIBLE);
            Glide.with(ctx).load(material.getImageUrl()).into(iv_img);

        } else if (adImageMode == 4) {
            //加载组图
            if (material.getImageList() != null && material.getImageList().size() >= 3) {
                String imgUrl1 = material.getImageList().get(0);
                String imgUrl2 = material.getImageList().get(1);
                String imgUrl3 = material.getImageList().get(2);

                if (imgUrl1 != null) {
                    Glide.with(ctx).load(imgUrl1).into(iv_img1);
                }
                if (imgUrl2 != null) {
                    Glide.with(ctx).load(imgUrl2).into(iv_img2);
                }
                if (imgUrl3 != null) {
                    Glide.with(ctx).load(imgUrl3).into(iv_img3);
                }
            }
            iv_img1.setVisibility(View.VISIBLE);
            iv_img2.setVisibility(View.VISIBLE);
            iv_img3.setVisibility(View.VISIBLE);

            builder.groupImage1Id(iv_img1.getId())
                    .groupImage2Id(iv_img2.getId())
                    .groupImage3Id(iv_img3.getId());

            clickViews.add(iv_img1);
            clickViews.add(iv_img2);
            clickViews.add(iv_img3);

        } else if (adImageMode == 5 || adImageMode == 15) {
            mv_video.setVisibility(View.VISIBLE);

            // No image is loaded for video, because mediation fills the media view through the
            // binder id.
            builder.mediaViewIdId(mv_video.getId());
            clickViews.add(mv_video);

        } else {
            postError(new ThirdAdError("4002", "图片展示样式错误"));
            // Returns before the close button and registerView, so nothing is registered for this
            // ad.
            return;
        }

        iv_close.setVisibility(View.VISIBLE);
        iv_close.setOnClickListener(v -> {
            // A dialog is used only when the activity is still alive and the material supports
            // dislike. Otherwise the ad closes at once.
            GMAdDislike dialog = ActivityUtils.assertActivityDestroyed(activity) ? null : material.hasDislike() ? material.getDislikeDialog(activity) : null;
            if (dialog != null) {
                dialog.showDislikeDialog();
                // This object receives the dialog's dislike result.
                dialog.setDislikeCallback(this);
            } else {
                closeAd();
            }
            // Reports the close-button click to the Sensors analytics helper.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Must come after every branch has filled the builder and click list, since the ad binds
        // to exactly these views.
        material.registerView(mViewGroup, clickViews, creativeViews, builder.build());

        // The bubble state is set before the view is delivered through renderSuccess.
        enableRedSpot(mViewGroup);
        renderSuccess(mViewGroup);
    }

    @Override
    public void onRenderSuccess(float width, float height) {
        super.onRenderSuccess(width, height);
    }

}
