/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.funshion.video.entity;

/** Where a click landed; the stand-in's placeholder has no such detail. */
public class FSADClickParams {
}
