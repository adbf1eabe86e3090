/*
 * Native ad goods that binds the Baidu response into the left-image, right-text layout; everything
 * except the layout choice comes from the shared native base class.
 */
package com.quadalio.baidu.goods;

import com.quadalio.baidu.R;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.NativeResponse;

public class BaiduNativeLeftImgRightTextAdGoods extends BaseBaiduNativeAdGoods {

    public BaiduNativeLeftImgRightTextAdGoods(AdEntity entity, IThirdAdListener listener, NativeResponse ad) {
        super(entity, listener, ad);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_left_img_right_text;
    }
}
