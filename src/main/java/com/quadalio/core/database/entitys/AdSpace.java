package com.quadalio.core.database.entitys;

/** An ad slot. Intervals in seconds; typeId 1 splash, 2 banner, 3 feeds, 4 interstitial, 5 full video, 6 reward video. */
public class AdSpace extends BaseEntity {
    public int spaceId, typeId, showInterval, displayDuration, pageInterval;
    public String spaceName, typeName;
    /** Last exposure (epoch ms): the next load waits showInterval seconds from it. */
    public long lastExposureDate;
}
