/*
 * Holds the description of one ad as handed to listeners: SDK identifiers and names, ad type, ad
 * space, app and ad IDs, and eCPM, all fixed at construction, plus a show duration that is the
 * only mutable field. The listener transfer station builds these from an AdEntity, making a fresh
 * instance for each callback recipient.
 */
package com.quadalio.core.ad.data;

/**
 *
 * @Description 广告信息
 */
public class AdInfo {
    private final String sdkType;//第三方广告SDK
    private final String sdkTypeName;//第三方广告SDK名称
    private final String secondSdkType;//第二方广告SDK
    private final int adType;
    private final String adTypeName;
    private final int adSpaceId;//广告位ID
    private final String adSpaceName;//广告位名称
    private final String appId;//APP ID
    private final String adId;
    private final double ecpm;
    /**
     * The only non-final field; it stays 0 until setShowDuration is called, and toString prints
     * whatever it holds.
     */
    private long showDuration;
    public AdInfo(String sdkType, String sdkTypeName, String secondSdkType, int adType, String adTypeName,
                  int adSpaceId, String adSpaceName, String appId, String adId, double ecpm) {
        this.sdkType = sdkType;
        this.secondSdkType = secondSdkType;
        this.adType = adType;
        this.sdkTypeName = sdkTypeName;
        this.adTypeName = adTypeName;
        this.adSpaceId = adSpaceId;
        this.adSpaceName = adSpaceName;
        this.appId = appId;
        this.adId = adId;
        this.ecpm = ecpm;
    }

    /**
     * Overload for ads without a second SDK: it delegates with an empty string, so
     * getSecondSdkType returns "" rather than null for instances built here.
     */
    public AdInfo(String sdkType, String sdkTypeName, int adType, String adTypeName,
                  int adSpaceId, String adSpaceName, String appId, String adId, double ecpm) {
        this(sdkType, sdkTypeName, "", adType, adTypeName, adSpaceId, adSpaceName, appId, adId, ecpm);
    }

    public String getAdId() {
        return adId;
    }

    public int getAdSpaceId() {
        return adSpaceId;
    }

    public String getAdSpaceName() {
        return adSpaceName;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdTypeName() {
        return adTypeName;
    }

    public String getAppId() {
        return appId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkTypeName() {
        return sdkTypeName;
    }

    public String getSecondSdkType() {
        return secondSdkType;
    }

    public long getShowDuration() {
        return showDuration;
    }

    /**
     * The value is stored as given, with no range check.
     */
    public void setShowDuration(long showDuration) {
        this.showDuration = showDuration;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not, so a null string field
     * prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "AdInfo{" +
                "sdkType='" + sdkType + '\'' +
                ", sdkTypeName='" + sdkTypeName + '\'' +
                ", secondSdkType='" + secondSdkType + '\'' +
                ", adType=" + adType +
                ", adTypeName='" + adTypeName + '\'' +
                ", adSpaceId=" + adSpaceId +
                ", adSpaceName='" + adSpaceName + '\'' +
                ", appId='" + appId + '\'' +
                ", adId='" + adId + '\'' +
                ", ecpm=" + ecpm +
                ", showDuration=" + showDuration +
                '}';
    }
}
