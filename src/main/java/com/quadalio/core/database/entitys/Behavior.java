package com.quadalio.core.database.entitys;

/** Slot behaviour by today's active minutes [start, end]: a verified reward grants noAdvertisementTime ad-free minutes. */
public class Behavior extends BaseEntity {
    public int spaceId, behaviorId, singleDayDurationStart, singleDayDurationEnd, animationState, redSpotState, noAdvertisementTime;
    public String text;
}
