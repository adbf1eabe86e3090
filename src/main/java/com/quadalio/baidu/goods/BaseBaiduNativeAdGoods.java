/*
 * Shared base for Baidu native (self-rendered) ads. Subclasses only pick a layout. bindView
 * inflates that layout, sizes the image and video views from the entity, loads the icon and main
 * image with Glide, fills the title and description, and wires the close button. render, which is
 * final, binds the view and registers the container with the SDK, using this object as the
 * listener so exposures and clicks come back here. It then clears the container and passes the new
 * view to renderSuccess.
 */
package com.quadalio.baidu.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalio.baidu.R;
import com.quadalio.common.base.BaseAdGoods;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBaiduNativeAdGoods extends BaseAdGoods<NativeResponse> implements NativeResponse.AdInteractionListener {

    public BaseBaiduNativeAdGoods(AdEntity entity, IThirdAdListener listener, NativeResponse ad) {
        super(ad, entity, listener);
    }

    public abstract int getLayoutId();

    @Override
    public void onADExposed() {
        postExposure();
    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void onADExposureFailed(int i) {

    }

    @Override
    public void onAdClick() {
        postClickEnter();
    }

    @Override
    public void onAdUnionClick() {

    }

    /**
     * Both entity sizes must be positive for them to be applied; otherwise the layout's own size
     * stays.
     */
    private void setImageViewSize(View view) {
        if (entity.picWidth > 0 && entity.picHeight > 0) {
            ViewGroup.LayoutParams pl = view.getLayoutParams();
            pl.width = entity.picWidth;
            pl.height = entity.picHeight;
            view.setLayoutParams(pl);
        }
    }

    public ViewGroup bindView(Context context) {
        // Inflated without a parent, so the caller decides where the container is attached.
        ViewGroup mContainer = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        // Every view here is looked up and used unconditionally, so each layout from getLayoutId
        // must contain all of these ids.
        ImageView iv_img = mContainer.findViewById(R.id.iv_img);
        ImageView iv_icon = mContainer.findViewById(R.id.iv_icon);
        ViewGroup mv_video = mContainer.findViewById(R.id.mv_video);
        TextView tv_title = mContainer.findViewById(R.id.tv_title);
        TextView tv_sub_title = mContainer.findViewById(R.id.tv_sub_title);
        ImageView iv_close = mContainer.findViewById(R.id.iv_close);
        ImageView iv_img1 = mContainer.findViewById(R.id.iv_img1);
        ImageView iv_img2 = mContainer.findViewById(R.id.iv_img2);
        ImageView iv_img3 = mContainer.findViewById(R.id.iv_img3);
        setImageViewSize(iv_img);
        setImageViewSize(iv_img1);
        setImageViewSize(iv_img2);
        setImageViewSize(iv_img3);
        setImageViewSize(mv_video);
        iv_icon.setVisibility(View.VISIBLE);
        Glide.with(context).load(material.getIconUrl()).into(iv_icon);
        Glide.with(context).load(material.getImageUrl()).into(iv_img);
        String title = material.getTitle();
        String subTitle = material.getDesc();
        // A null title or description is shown as empty text.
        tv_title.setText(title == null ? "" : title);
        tv_sub_title.setText(subTitle == null ? "" : subTitle);
        // The close button empties the container and then reports close and finish, in that order.
        iv_close.setOnClickListener(v -> {
            clearContainer();
            postClickClose();
            postFinish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return mContainer;
    }

    @Override
    public final void render(Context context) {
        super.render(context);
        ViewGroup mContainer = bindView(context);
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // The whole container is the only click target, and no creative views are registered.
        clickViews.add(mContainer);
        material.registerViewForInteraction(mContainer, clickViews, creativeViews, this);
        clearContainer();
        renderSuccess(mContainer);
    }
}
