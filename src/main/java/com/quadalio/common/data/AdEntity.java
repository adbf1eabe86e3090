package com.quadalio.common.data;

/** One network's try in a slot's waterfall, built by the aggregator from the slot and the sequence row. */
public class AdEntity {
    public String adSdk, adSdkName, secondAdSdk = "", appId, adId, adTypeName, adPositionName;
    public int adType, adPosition, picWidth, picHeight, containerWidth;
    public float ratioW, ratioH;
    public long loadTimeOut;
    /** Price the network reported for the loaded ad (0 when it reports none). */
    public double ecpm;

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "AdEntity{adSdk='" + adSdk + "', adType=" + adType + ", adPosition=" + adPosition
                + " (" + adPositionName + "), appId='" + appId + "', adId='" + adId + "', ecpm=" + ecpm + '}';
    }
}
