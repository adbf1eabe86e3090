package com.quadalio.core.database.entitys;

/** Reader behaviour by active minutes since install [sumActiveHourStart, sumActiveHourEnd] (read lock and full-screen ads). */
public class Behavior2 extends BaseEntity {
    public int spaceId, behaviorId, sumActiveHourStart, sumActiveHourEnd, singleDayFirstSendMinute, onceSendMinute,
            fullShowValidNum, singleDayActiveMinute, everyTimeShowIntervalMinute, noAdvertisementTime;
}
