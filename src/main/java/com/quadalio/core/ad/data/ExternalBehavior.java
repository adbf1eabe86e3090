/*
 * Immutable record of an external ad behavior for one ad space: a behavior ID, SDK type, animation
 * and red-dot state codes, a text, a no-ad time and a reading duration. The two boolean helpers
 * turn the integer state codes into flags.
 */
package com.quadalio.core.ad.data;

/**
 *
 * @Description 外部行为
 */
public class ExternalBehavior {
    private final int spaceId;//广告位ID
    private final int behaviorId;//行为ID
    private final String sdkType;//第三方广告SDK
    private final int animationState;//动画状态
    private final int redSpotState;//红点状态
    private final String text;//文本描述
    private final int noAdvertisementTime;//无广告时间
    private final long readDuration;//用户阅读时长

    /**
     * Seven-argument form for callers with no reading time; it delegates with readDuration set to
     * 0L.
     */
    public ExternalBehavior(int spaceId, int behaviorId, String sdkType, int animationState, int redSpotState,
                            String text, int noAdvertisementTime) {
        this(spaceId, behaviorId, sdkType, animationState, redSpotState, text, noAdvertisementTime, 0L);
    }

    public ExternalBehavior(int spaceId, int behaviorId, String sdkType, int animationState, int redSpotState,
                            String text, int noAdvertisementTime, long readDuration) {
        this.spaceId = spaceId;
        this.behaviorId = behaviorId;
        this.sdkType = sdkType;
        this.animationState = animationState;
        this.redSpotState = redSpotState;
        this.text = text;
        this.noAdvertisementTime = noAdvertisementTime;
        this.readDuration = readDuration;
    }

    /**
     * True only when the code is exactly 1; 0, 2 or any other value yields false.
     */
    public boolean enableAnimationState() {
        return animationState == 1;
    }

    /**
     * Same rule as the animation flag: only the value 1 enables the red spot.
     */
    public boolean enableRedSpotState() {
        return redSpotState == 1;
    }

    public int getAnimationState() {
        return animationState;
    }

    public int getBehaviorId() {
        return behaviorId;
    }

    public int getNoAdvertisementTime() {
        return noAdvertisementTime;
    }

    public long getReadDuration() {
        return readDuration;
    }

    public int getRedSpotState() {
        return redSpotState;
    }

    public String getSdkType() {
        return sdkType;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public String getText() {
        return text;
    }
}
