package com.quadalio.common.data;

/** The behaviour the strategy matched for a slot, as the ad networks' goods see it. */
public class InternalBehavior {
    private final int noAdvertisementTime, redSpotState;
    private final String text;

    public InternalBehavior(int noAdvertisementTime, int redSpotState, String text) {
        this.noAdvertisementTime = noAdvertisementTime;
        this.redSpotState = redSpotState;
        this.text = text;
    }

    /** Ad-free minutes a verified reward of this slot grants. */
    public int getNoAdvertisementTime() {
        return noAdvertisementTime;
    }

    public boolean enableRedSpotState() {
        return redSpotState == 1;
    }

    public String getText() {
        return text;
    }
}
