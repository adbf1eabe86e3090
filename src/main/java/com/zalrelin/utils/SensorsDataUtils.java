/*
 * Returns a fresh random type 4 UUID string on each call.
 */
package com.zalrelin.utils;

import java.util.UUID;

public final class SensorsDataUtils {
    private SensorsDataUtils() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
