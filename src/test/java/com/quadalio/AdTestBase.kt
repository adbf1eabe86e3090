/*
 * Sets up each ad test: AggregateAD is started on the asset strategy with a 5 s ad timeout, a
 * global listener and an extended action that feed the shared lists. A FragmentActivity is then
 * opened whose content is an empty FrameLayout. Tests load through controllers, hand in a Recorder
 * as the slot listener, and read events in the order the callbacks arrive. idle() advances
 * Robolectric's main looper, where those callbacks run. strategy() replaces the stored strategy
 * and reloads the memory cache, and click() drives a shown ad by its visible text.
 */
package com.quadalio

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quadalio.common.base.IAdGoods
import com.quadalio.common.data.InternalBehavior
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.ad.listener.BaseRewardVideoAdListener
import com.quadalio.core.ad.listener.IAggregateGlobalAdListener
import com.quadalio.core.ad.listener.IBannerAdListener
import com.quadalio.core.ad.listener.IFeedsAdListener
import com.quadalio.core.ad.listener.ISplashAdListener
import com.quadalio.core.api.AggregateAD
import com.quadalio.core.api.Config
import com.quadalio.core.api.IExtendedAction
import com.quadalio.core.database.AggregateDBMemoryCache
import com.quadalio.core.database.AggregateDatabase
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** AggregateAD started on the asset strategy; [events] records what the slot and global listeners hear. */
abstract class AdTestBase {
    /**
     * Shared by the Recorder and the global listener, so one list shows slot and global callbacks
     * interleaved in call order; JUnit's new instance per test starts it empty.
     */
    val events = mutableListOf<String>()
    /**
     * Every behaviour the extended action receives, in order; the reward test expects none.
     */
    val rewards = mutableListOf<InternalBehavior>()
    lateinit var app: Application
    lateinit var activity: FragmentActivity
    lateinit var activityController: ActivityController<FragmentActivity>
    lateinit var container: FrameLayout

    /** Records every callback as "name" or "name:spaceId:sdk"; onReceived of feeds/interstitial/reward keeps the goods. */
    inner class Recorder : BaseRewardVideoAdListener(), IFeedsAdListener, IBannerAdListener, ISplashAdListener {
        var goods: List<IAdGoods> = emptyList()
        /**
         * A null AdInfo gives "name:null:null" rather than failing.
         */
        private fun add(name: String, info: AdInfo?) { events += "$name:${info?.adSpaceId}:${info?.sdkType}" }
        override fun onReceived(info: AdInfo?) = add("onReceived", info)
        /**
         * goods!! fails the test at once on a null list; the single-goods overload below wraps its
         * goods in a one-item list.
         */
        override fun onReceived(info: AdInfo?, goods: List<IAdGoods>?) { this.goods = goods!!; add("onReceived", info) }
        override fun onReceived(info: AdInfo?, goods: IAdGoods?) { this.goods = listOf(goods!!); add("onReceived", info) }
        /**
         * Errors record only the message, with no slot or network, so tests compare them as
         * "onError:msg".
         */
        override fun onError(info: AdInfo?, error: AdError?) { events += "onError:${error?.msg}" }
        override fun onExposure(info: AdInfo?) = add("onExposure", info)
        override fun onClickEnter(info: AdInfo?) = add("onClickEnter", info)
        override fun onClickClose(info: AdInfo?) = add("onClickClose", info)
        override fun onFinish(info: AdInfo?) = add("onFinish", info)
        override fun onVideoCached(info: AdInfo?) = add("onVideoCached", info)
        override fun onVideoComplete(info: AdInfo?) = add("onVideoComplete", info)
        override fun onReward(info: AdInfo?) = add("onReward", info)
    }

    /**
     * Logs only start, receive, exposure and error under a "global." prefix; other callbacks fall
     * to BaseRewardVideoAdListener's own versions.
     */
    val global: IAggregateGlobalAdListener = object : BaseRewardVideoAdListener(), IAggregateGlobalAdListener {
        override fun onStartLoad(adType: Int) { events += "global.onStartLoad:$adType" }
        override fun onReceived(info: AdInfo?) { events += "global.onReceived:${info?.adSpaceId}:${info?.sdkType}" }
        override fun onExposure(info: AdInfo?) { events += "global.onExposure:${info?.adSpaceId}" }
        override fun onError(info: AdInfo?, error: AdError?) { events += "global.onError:${error?.msg}" }
    }

    /**
     * Open, so a subclass can pass its own listener or action into the Config built in
     * startAggregator.
     */
    open fun globalListener(): IAggregateGlobalAdListener = global
    open fun extendedAction() = IExtendedAction { rewards += it }

    /** Waits (main looper idled) until [done], at most 10 s: for work on the app's own threads. */
    fun await(done: () -> Boolean) {
        // Up to 100 rounds of idle, check and 100 ms sleep; the check follows idle so that posted
        // callbacks have run.
        for (i in 0 until 100) { idle(); if (done()) return; Thread.sleep(100) }
        throw AssertionError("timed out")
    }

    @Before
    fun startAggregator() {
        // Cleared before init as well as after each test, so no silent or no-fill setting carries
        // into init.
        System.clearProperty("standin.ad.nofill")
        System.clearProperty("standin.ad.silent")
        app = RuntimeEnvironment.getApplication()
        AggregateAD.setPause(false)
        // the endpoint's strategy (version 2, when the stand-in servers run) does not replace the one a test sets
        app.getSharedPreferences("aggregate_ad_sp", 0).edit().putLong("strategy_version", 2).commit()
        // The 5000 ms timeout is what loadTimeoutMovesToTheNextNetwork measures against.
        AggregateAD.init(app, Config.Builder().setAppNo("1").setChannel("test").setAdTimeout(5000)
            .setDefaultStrategy("default_ad_strategy.json").setGlobalAdListener(globalListener())
            .setExtendedAction(extendedAction()).build())
        // Idles so that work init posted finishes before the activity is built.
        idle()
        activityController = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = activityController.get()
        container = FrameLayout(activity)
        // -1 is MATCH_PARENT for both sides, so the container fills the screen.
        activity.setContentView(container, ViewGroup.LayoutParams(-1, -1))
        idle()
    }

    @After
    fun clearSettings() {
        System.clearProperty("standin.ad.nofill")
        System.clearProperty("standin.ad.silent")
    }

    fun idle(millis: Long = 0) {
        // First runs what falls due within millis of virtual time, then whatever is still queued
        // at that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Replaces the stored strategy: the asset's, changed by [edit], then the cache reloads from the database. */
    fun strategy(edit: (JSONObject) -> Unit) {
        // Always starts from the asset, so edits from an earlier call in the same test do not
        // carry over.
        val json = JSONObject(app.assets.open("default_ad_strategy.json").reader().readText())
        edit(json)
        val db = AggregateDatabase.getInstance(app)
        db.saveStrategy(json)
        // Reloads the memory cache from the database just written, so the edit takes effect at
        // once.
        AggregateDBMemoryCache.updateCache(db)
    }

    /**
     * Returns the live JSONObjects of the list whose spaceId matches, so changing them changes
     * json before it is saved.
     */
    fun rows(json: JSONObject, list: String, spaceId: Int) =
        (0 until json.getJSONArray(list).length()).map { json.getJSONArray(list).getJSONObject(it) }.filter { it.getInt("spaceId") == spaceId }

    /** Clicks the first view showing [text] ("Ad" clicks an ad, "×" closes it) under [root]. */
    fun click(root: View, text: String) {
        // Depth-first search for the first TextView, in child order, whose text equals text.
        fun find(v: View): View? = if (v is TextView && v.text == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // !! fails the test when no such view is shown.
        var v = find(root)!!
        // Reaching the window root with no listener found ends in a ClassCastException, since that
        // parent is no View.
        while (!v.hasOnClickListeners()) v = v.parent as View // a native ad's click area is its whole layout
        v.performClick()
        // Idles so the click's callbacks are in events before the caller checks.
        idle()
    }
}
