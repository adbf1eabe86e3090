package com.quadalio.core.database.entitys;

/** One network in a slot's waterfall, tried by ascending sn; frequency = exposures left today (-1 unlimited). */
public class AdSequence extends BaseEntity {
    public int spaceId, groupId, sn, typeId, frequency, originalFrequency, horizontalMargin;
    public String appId, adId, sdkType, sdkName, name;
}
