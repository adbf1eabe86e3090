package com.quadalio.core.database.entitys;

/** As SdkBehaviorActive, for Behavior2. */
public class SdkBehaviorActive2 extends BaseEntity {
    public int spaceId, behaviorId, sdkId, num;
    public String sdkCode;
}
