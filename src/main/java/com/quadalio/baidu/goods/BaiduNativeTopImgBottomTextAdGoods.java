/*
 * Native ad goods that binds the Baidu response into the top-image, bottom-text layout, taking all
 * binding and event handling from the shared native base class.
 */
package com.quadalio.baidu.goods;

import com.quadalio.baidu.R;
import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.NativeResponse;

public class BaiduNativeTopImgBottomTextAdGoods extends BaseBaiduNativeAdGoods {

    public BaiduNativeTopImgBottomTextAdGoods(AdEntity entity, IThirdAdListener listener, NativeResponse ad) {
        super(entity, listener, ad);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_feed_since_v_pic_d_txt;
    }
}
