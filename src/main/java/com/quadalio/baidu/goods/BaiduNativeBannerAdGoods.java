/*
 * A native banner that reuses the left-image, right-text layout and behaviour unchanged; only the
 * type differs.
 */
package com.quadalio.baidu.goods;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.listener.IThirdAdListener;
import com.baidu.mobads.sdk.api.NativeResponse;

public class BaiduNativeBannerAdGoods extends BaiduNativeLeftImgRightTextAdGoods {

    public BaiduNativeBannerAdGoods(AdEntity entity, IThirdAdListener listener, NativeResponse ad) {
        super(entity, listener, ad);
    }
}
