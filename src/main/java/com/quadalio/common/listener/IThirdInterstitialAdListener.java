/*
 * Marker type for interstitial listeners; it adds no methods.
 */
package com.quadalio.common.listener;

public interface IThirdInterstitialAdListener extends IThirdAdListener {
}
