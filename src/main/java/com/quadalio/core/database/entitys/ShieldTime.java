package com.quadalio.core.database.entitys;

/** The slot shows nothing between start and end (epoch seconds, inclusive; end < 0: open-ended). */
public class ShieldTime extends BaseEntity {
    public int spaceId;
    public long start, end;
}
