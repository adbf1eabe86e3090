/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.fun.xm.ad;

/** A third-party ad the SDK would mediate; the stand-in creates none. */
public class FSThirdAd {
}
