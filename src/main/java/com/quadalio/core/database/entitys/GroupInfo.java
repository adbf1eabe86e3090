package com.quadalio.core.database.entitys;

/** A cache group of a slot (GroupManager preloads by group). */
public class GroupInfo extends BaseEntity {
    public int spaceId, groupId, cacheNum;
}
