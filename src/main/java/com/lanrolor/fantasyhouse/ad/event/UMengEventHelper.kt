/*
 * Each public method records one named analytics event with the ad place and the reason as
 * attributes, all through a single private helper tied to the application context.
 */
package com.lanrolor.fantasyhouse.ad.event

import com.lanrolor.fantasyhouse.App
import com.umeng.analytics.MobclickAgent

/** UMeng events of ad slots that did not load: which place, and why ("免广告", "广告位被屏蔽", an SDK error...). */
object UMengEventHelper {
    /**
     * Both values go in one map under attr_ad_place and attr_reason; the five events differ only
     * by their event name.
     */
    private fun failed(event: String, place: String, reason: String) =
        MobclickAgent.onEventObject(App.INSTANCE, event, mapOf<String, Any>("attr_ad_place" to place, "attr_reason" to reason))

    fun onSplashLoadFailed(place: String, reason: String) = failed("event_splash_load_failed", place, reason)
    fun onFullVideoLoadFailed(place: String, reason: String) = failed("event_full_video_load_failed", place, reason)
    fun onRewardVideoLoadFailed(place: String, reason: String) = failed("event_reward_video_load_failed", place, reason)
    fun onInsertLoadFailed(place: String, reason: String) = failed("event_insert_load_failed", place, reason)
    fun onBannerLoadFailed(place: String, reason: String) = failed("event_banner_load_failed", place, reason)
}
