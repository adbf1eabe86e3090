/*
 * Asks AggregateAD whether ads of the given slot id are blocked.
 */
package com.quadalio.adwrap;

import com.quadalio.core.api.AggregateAD;

public class AggregateADUtils {
    public static boolean isShieldingAdvertising(int spaceId) {
        return AggregateAD.isShieldingAdvertising(spaceId);
    }
}
