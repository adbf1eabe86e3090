package com.quadalio.core.database.entitys;

/** How many times a day (num, -1 unlimited) a behaviour applies to one network (sdkCode). */
public class SdkBehaviorActive extends BaseEntity {
    public int spaceId, behaviorId, sdkId, num;
    public String sdkCode;
}
