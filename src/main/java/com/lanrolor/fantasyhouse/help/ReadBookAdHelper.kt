/*
 * Shows ads over the reader in dialogs and grants rewards for interacting with them. There are
 * four ad slots: native full-screen, native lock, banner full-screen and banner lock. Each has a
 * lazily built controller, and its listener either installs a delivered ad into that slot's open
 * dialog or opens a new dialog; the show methods refuse while canShow sees another dialog. On each
 * resume, refreshDisplayControl uses index to pick an order over the four tryShow methods. The
 * first slot whose config returns an ExternalBehavior stores it and starts a load, and the
 * matching show method later reads that stored behavior. Failures are counted in errorMap or in
 * the open dialog's errorCount, and a rewarded video started from a dialog adds ad-free minutes.
 */
package com.lanrolor.fantasyhouse.help

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.quadalio.common.base.IAdGoods
import com.quadalio.core.ad.AggregateBannerAd
import com.quadalio.core.ad.AggregateFeedsAd
import com.quadalio.core.ad.AggregateRewardVideoAd
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.ad.data.ExternalBehavior
import com.quadalio.core.ad.listener.BaseBannerAdListener
import com.quadalio.core.ad.listener.BaseFeedsAdListener
import com.quadalio.core.ad.listener.BaseRewardVideoAdListener
import com.quadalio.core.api.AggregateAD
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.databinding.ActivityBookReadBinding
import com.lanrolor.fantasyhouse.ui.book.read.ReadBannerFullScreenAdDialog
import com.lanrolor.fantasyhouse.ui.book.read.ReadFullScreenAdDialog
import com.lanrolor.fantasyhouse.ui.book.read.ReadLockAdDialog
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.UMengAgentUtils

/**
 * Takes the reader activity and its binding; the binding's bannerTransferFull and
 * bannerTransferLock containers are where the banner controllers render before their views are
 * moved into dialogs.
 */
class ReadBookAdHelper(
    private val readActivity: AppCompatActivity,
    private val binding: ActivityBookReadBinding
) : LifecycleObserver {

    init {
        // Registers for the activity's lifecycle so that onResume, onStop and destroy below run
        // with it; destroy unregisters again.
        readActivity.lifecycle.addObserver(this)
    }

    /**
     * Failure counts keyed by ad space id. A slot's first failure stores 0 and each later failure
     * adds 1; refreshDisplayControl moves index on when the slot it tries first has 2.
     */
    private var errorMap = mutableMapOf<Int, Int>()
    /**
     * Which of the four try orders refreshDisplayControl uses, from 0 to 3; it only ever moves
     * forward one step, wrapping from 3 to 0.
     */
    private var index = 0
    /**
     * elapsedRealtime of the last refreshDisplayControl call that got past its one-second
     * throttle; 0 until the first such call.
     */
    private var lastLoadTime = 0L
    /**
     * Wait of 30 000 ms before reloading a slot whose open dialog has already seen one failure.
     */
    private val errorLoadInterval = 30 * 1000L

    /**
     * Set by showFeedsFullScreenAd and cleared by its onClose; while it holds a dialog, canShow
     * blocks the other dialogs and onReward checks it first.
     */
    private var feedsFullScreenAdDialog: ReadFullScreenAdDialog? = null
    /**
     * Stored by tryShowFeedsFullScreenAd from ReadFullScreenConfig.canShow; showFeedsFullScreenAd
     * does nothing while it is null, and its noAdvertisementTime sets the reward minutes.
     */
    private var feedsFullScreenAdBehavior: ExternalBehavior? = null
    /**
     * Space id read from resources; it is also this slot's errorMap key and entry 2 of the order
     * table in refreshDisplayControl.
     */
    private val readFullFeedsId =
        readActivity.resources.getInteger(R.integer.space_id_read_full_feeds)
    /**
     * Built on first access, whether that is a load, an isLoading check or destroy; the listener
     * keeps the slot reloading after closes and failures.
     */
    private val feedsFullAdController: AggregateFeedsAd by lazy {
        AggregateFeedsAd(readActivity, readFullFeedsId, object : BaseFeedsAdListener() {

            override fun onClickClose(info: AdInfo?) {
                super.onClickClose(info)
                // Closing the ad asks for a fresh one through loadFeedsFullAd, so the ad-free
                // check applies.
                loadFeedsFullAd()
            }

            override fun onClickEnter(info: AdInfo?) {
                super.onClickEnter(info)
                UMengAgentUtils.dot(readActivity, "reader_full_click")
                // Any exception from dismissing is swallowed; this handler leaves the field for
                // the dialog's onClose to clear, while the other slots' click handlers null it
                // themselves.
                runCatching {
                    feedsFullScreenAdDialog?.dismissAllowingStateLoss()
                }
            }

            override fun onError(info: AdInfo?, error: AdError?) {
                super.onError(info, error)
                // With the dialog open, a failure reloads at once the first time and after
                // errorLoadInterval from then on: errorCount 0 reloads now and becomes 1, the next
                // error schedules a reload 30 s later and makes it 2. With no open dialog the
                // failure only counts toward errorMap, which refreshDisplayControl reads.
                if (feedsFullScreenAdDialog?.dialog?.isShowing == true) {
                    if (feedsFullScreenAdDialog!!.errorCount >= 1) {
                        binding.root.postDelayed(
                            { loadFeedsFullAd() },
                            errorLoadInterval
                        )
                    } else {
                        loadFeedsFullAd()
                    }
                    feedsFullScreenAdDialog!!.errorCount++
                } else {
                    if (errorMap[readFullFeedsId] == null) {
                        errorMap[readFullFeedsId] = 0
                    } else {
                        errorMap[readFullFeedsId] = errorMap[readFullFeedsId]!! + 1
                    }
                }
            }

            override fun onExposure(info: AdInfo?) {
                super.onExposure(info)
                UMengAgentUtils.dot(readActivity, "reader_full_expose")
            }

            override fun onReceived(info: AdInfo?, data: List<IAdGoods>?) {
                super.onReceived(info, data)
                if (!data.isNullOrEmpty()) {
                    // Only the first returned item is shown; a null or empty list shows nothing. An
                    // open dialog (its ad closed or failed) takes it in place of its ad.
                    if (feedsFullScreenAdDialog?.dialog?.isShowing == true) feedsFullScreenAdDialog?.installAd(data[0])
                    else showFeedsFullScreenAd(data[0])
                }
            }
        })
    }

    /**
     * 锁屏配置
     */
    private var feedsLockAdDialog: ReadLockAdDialog? = null

    /**
     * Stored by tryShowFeedsLockRead from ReadLockConfig.isLock; its readDuration is the minutes
     * granted on a click and is passed to the dialog as duration.
     */
    private var feedsLockAdBehavior: ExternalBehavior? = null

    private val readLockFeedsId =
        readActivity.resources.getInteger(R.integer.space_id_read_lock_feeds)
    /**
     * Same reload and failure handling as the native full-screen controller, but a click on the ad
     * also extends the allowed reading time.
     */
    private val feedsLockAdController: AggregateFeedsAd by lazy {
        AggregateFeedsAd(readActivity, readLockFeedsId, object : BaseFeedsAdListener() {

            override fun onClickClose(info: AdInfo?) {
                super.onClickClose(info)
                loadFeesLockAd()
            }

            override fun onClickEnter(info: AdInfo?) {
                super.onClickEnter(info)
                UMengAgentUtils.dot(readActivity, "reader_unlock_click")
                feedsLockAdBehavior?.let {
                    // New allowance is the time already used plus readDuration minutes: 120 000 ms
                    // used with readDuration 5 gives 120 000 + 300 000 = 420 000 ms; the toast
                    // reports the minutes gained.
                    AggregateAD.ReadLockConfig.setReadEnableDuration(
                        AggregateAD.ReadLockConfig.getReadUsedRealTimeDuration() + it.readDuration * 60 * 1000L)
                    Toast.makeText(
                        readActivity,
                        "获得阅读时长${it.readDuration}分钟",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                runCatching {
                    feedsLockAdDialog?.dismissAllowingStateLoss()
                }
                // Nulled here as well as in onClose, so canShow stops seeing this dialog even if
                // the dismiss threw.
                feedsLockAdDialog = null
            }

            override fun onError(info: AdInfo?, error: AdError?) {
                super.onError(info, error)
                // Same retry rule as the native full-screen slot: immediate reload on the dialog's
                // first failure, errorLoadInterval delay after that; with no open dialog the
                // failure goes to errorMap.
                if (feedsLockAdDialog?.dialog?.isShowing == true) {
                    if (feedsLockAdDialog!!.errorCount >= 1) {
                        binding.root.postDelayed(
                            { loadFeesLockAd() },
                            errorLoadInterval
                        )
                    } else {
                        loadFeesLockAd()
                    }
                    feedsLockAdDialog!!.errorCount++
                } else {
                    if (errorMap[readLockFeedsId] == null) {
                        errorMap[readLockFeedsId] = 0
                    } else {
                        errorMap[readLockFeedsId] = errorMap[readLockFeedsId]!! + 1
                    }
                }
            }

            override fun onExposure(info: AdInfo?) {
                super.onExposure(info)
                UMengAgentUtils.dot(readActivity, "reader_unlock_expose")
            }

            override fun onReceived(info: AdInfo?, data: List<IAdGoods>?) {
                super.onReceived(info, data)
                if (!data.isNullOrEmpty()) {
                    // Routes the first item as the full-screen slot does: into the open lock
                    // dialog, otherwise through showFeedsLockRead, which needs feedsLockAdBehavior
                    // to be set.
                    if (feedsLockAdDialog?.dialog?.isShowing == true) feedsLockAdDialog?.installAd(data[0])
                    else showFeedsLockRead(data[0])
                }
            }
        })
    }

    /**
     * 自定义广告配置
     */

    private var bannerFullScreenAdDialog: ReadBannerFullScreenAdDialog? = null
    /**
     * Stored by tryShowBannerFullScreenAd from ReadFullScreenConfig.canShow;
     * showBannerFullScreenAd needs it, and onReward reads its noAdvertisementTime.
     */
    private var bannerFullScreenAdBehavior: ExternalBehavior? = null
    private val readBannerFeedsId =
        readActivity.resources.getInteger(R.integer.space_id_read_banner_full_feeds)
    /**
     * Renders into binding.bannerTransferFull rather than into a dialog; this listener has no
     * onReceived, so the dialog is opened from onExposure once the container has a child.
     */
    private val bannerFullAdControl: AggregateBannerAd by lazy {
        AggregateBannerAd(
            readActivity,
            readBannerFeedsId,
            binding.bannerTransferFull,
            object : BaseBannerAdListener() {

                override fun onClickClose(info: AdInfo?) {
                    super.onClickClose(info)
                    loadBannerFullAd()
                }

                override fun onClickEnter(info: AdInfo?) {
                    super.onClickEnter(info)
                    UMengAgentUtils.dot(readActivity, "banner_full_click")
                    runCatching {
                        bannerFullScreenAdDialog?.dismissAllowingStateLoss()
                    }
                    // Nulled here too, so canShow no longer sees this dialog after a click.
                    bannerFullScreenAdDialog = null
                }

                override fun onError(info: AdInfo?, error: AdError?) {
                    super.onError(info, error)
                    // Retry rule as in the native slots, but this slot counts in errorMap after it
                    // whether or not its dialog is open.
                    if (bannerFullScreenAdDialog?.dialog?.isShowing == true) {
                        if (bannerFullScreenAdDialog!!.errorCount >= 1) {
                            binding.root.postDelayed(
                                { loadBannerFullAd() },
                                errorLoadInterval
                            )
                        } else {
                            loadBannerFullAd()
                        }
                        bannerFullScreenAdDialog!!.errorCount++
                    }
                    if (errorMap[readBannerFeedsId] == null) {
                        errorMap[readBannerFeedsId] = 0
                    } else {
                        errorMap[readBannerFeedsId] = errorMap[readBannerFeedsId]!! + 1
                    }
                }

                override fun onExposure(info: AdInfo?) {
                    super.onExposure(info)
                    UMengAgentUtils.dot(readActivity, "banner_full_expose")
                    // The rendered view is detached from the host container first, because an
                    // Android view that still has a parent cannot be added to another one; only
                    // the first child is used.
                    if (binding.bannerTransferFull.childCount > 0) {
                        val view = binding.bannerTransferFull.getChildAt(0)
                        binding.bannerTransferFull.removeAllViews()
                        view?.let {
                            if (bannerFullScreenAdDialog?.dialog?.isShowing == true) {
                                bannerFullScreenAdDialog?.install(view)
                            } else {
                                showBannerFullScreenAd(view)
                            }
                        }
                    }
                }

            }
        )
    }

    /**
     * 自定义锁屏广告
     */

    private var bannerLockAdDialog: ReadBannerFullScreenAdDialog? = null
    /**
     * Stored by tryShowBannerLockAd from ReadLockConfig.isLock; readDuration is granted on a
     * click, noAdvertisementTime on a rewarded video.
     */
    private var bannerLockAdBehavior: ExternalBehavior? = null
    private val readBannerLockFeedsId =
        readActivity.resources.getInteger(R.integer.space_id_read_banner_lock_feeds)
    /**
     * Lock variant of the banner slot, hosted in binding.bannerTransferLock; a click grants
     * reading time as the native lock slot does.
     */
    private val bannerLockAdControl: AggregateBannerAd by lazy {
        AggregateBannerAd(
            readActivity,
            readBannerLockFeedsId,
            binding.bannerTransferLock,
            object : BaseBannerAdListener() {
                override fun onClickClose(info: AdInfo?) {
                    super.onClickClose(info)
                    loadBannerLockAd()
                }

                override fun onClickEnter(info: AdInfo?) {
                    super.onClickEnter(info)
                    UMengAgentUtils.dot(readActivity, "banner_unlock_click")
                    bannerLockAdBehavior?.let {
                        // Same grant as the native lock click: used time plus readDuration × 60
                        // 000 ms.
                        AggregateAD.ReadLockConfig.setReadEnableDuration(
                            AggregateAD.ReadLockConfig.getReadUsedRealTimeDuration() + it.readDuration * 60 * 1000L)
                        Toast.makeText(
                            readActivity,
                            "获得阅读时长${it.readDuration}分钟",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    runCatching {
                        bannerLockAdDialog?.dismissAllowingStateLoss()
                    }
                    bannerLockAdDialog = null
                }

                override fun onError(info: AdInfo?, error: AdError?) {
                    super.onError(info, error)
                    // Unlike the full-screen banner, errorMap is counted here only when no lock
                    // dialog is open.
                    if (bannerLockAdDialog?.dialog?.isShowing == true) {
                        if (bannerLockAdDialog!!.errorCount >= 1) {
                            binding.root.postDelayed(
                                { loadBannerLockAd() },
                                errorLoadInterval
                            )
                        } else {
                            loadBannerLockAd()
                        }
                        bannerLockAdDialog!!.errorCount++
                    } else {
                        if (errorMap[readBannerLockFeedsId] == null) {
                            errorMap[readBannerLockFeedsId] = 0
                        } else {
                            errorMap[readBannerLockFeedsId] = errorMap[readBannerLockFeedsId]!! + 1
                        }
                    }
                }

                override fun onExposure(info: AdInfo?) {
                    super.onExposure(info)
                    UMengAgentUtils.dot(readActivity, "banner_unlock_expose")
                    // Moves the rendered view out of bannerTransferLock as the full-screen banner
                    // does, then into the open lock dialog or a new one.
                    if (binding.bannerTransferLock.childCount > 0) {
                        val view = binding.bannerTransferLock.getChildAt(0)
                        binding.bannerTransferLock.removeAllViews()
                        view?.let {
                            if (bannerLockAdDialog?.dialog?.isShowing == true) {
                                bannerLockAdDialog?.install(view)
                            } else {
                                showBannerLockRead(view)
                            }
                        }
                    }
                }

            }
        )
    }

    /**
     * 激励视频广告
     */

    private val readRewardVideoId =
        readActivity.resources.getInteger(R.integer.space_id_read_reward_video)
    /**
     * Latest rewarded video; it is destroyed when a newer one replaces it, and in destroy.
     */
    private var rewardAd: IAdGoods? = null

    /**
     * One rewarded-video controller serves the three dialogs that offer a reward; onReward decides
     * which dialog to reward by which dialog field is set.
     */
    private val rewardVideoAd: AggregateRewardVideoAd by lazy {
        AggregateRewardVideoAd(
            readActivity,
            readRewardVideoId,
            object : BaseRewardVideoAdListener() {

                override fun onClickEnter(info: AdInfo?) {
                    super.onClickEnter(info)
                    // Clicks are counted under banner_inspire_click only while a banner dialog is
                    // showing; the native full-screen dialog counts its reward request in its own
                    // onShowReward.
                    if (bannerFullScreenAdDialog?.dialog?.isShowing == true || bannerLockAdDialog?.dialog?.isShowing == true) {
                        UMengAgentUtils.dot(readActivity, "banner_inspire_click")
                    }
                }

                override fun onError(info: AdInfo?, error: AdError?) {
                    super.onError(info, error)
                    Toast.makeText(readActivity, "暂无视频，请稍后再试", Toast.LENGTH_SHORT).show()
                }

                override fun onReceived(info: AdInfo?, data: IAdGoods?) {
                    super.onReceived(info, data)
                    // The previous video is destroyed before its reference is replaced, and the
                    // new one is shown at once.
                    rewardAd?.destroy()
                    rewardAd = data
                    rewardAd?.showAd(readActivity)
                }

                override fun onReward(info: AdInfo?) {
                    // The first non-null dialog field wins, in the order native full, banner full,
                    // banner lock; the native lock dialog offers no reward. A noAdvertisementTime
                    // of 30 adds 30 × 60 000 = 1 800 000 ms of ad-free time. The field only needs
                    // to be set, whether or not its dialog is still showing.
                    when {
                        feedsFullScreenAdDialog != null -> {
                            feedsFullScreenAdBehavior?.let {
                                AdFreeManager.addOfflineAdFreeDuration(it.noAdvertisementTime * 60 * 1000L)
                                Toast.makeText(
                                    readActivity,
                                    "获得奖励，免广告时间${it.noAdvertisementTime}分钟",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            runCatching {
                                feedsFullScreenAdDialog?.dismissAllowingStateLoss()
                            }
                        }

                        bannerFullScreenAdDialog != null -> {
                            bannerFullScreenAdBehavior?.let {
                                AdFreeManager.addOfflineAdFreeDuration(it.noAdvertisementTime * 60 * 1000L)
                                Toast.makeText(
                                    readActivity,
                                    "获得奖励，免广告时间${it.noAdvertisementTime}分钟",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            runCatching {
                                bannerFullScreenAdDialog?.dismissAllowingStateLoss()
                            }
                        }

                        bannerLockAdDialog != null -> {
                            bannerLockAdBehavior?.let {
                                AdFreeManager.addOfflineAdFreeDuration(it.noAdvertisementTime * 60 * 1000L)
                                Toast.makeText(
                                    readActivity,
                                    "获得奖励，免广告时间${it.noAdvertisementTime}分钟",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            runCatching {
                                bannerLockAdDialog?.dismissAllowingStateLoss()
                            }
                        }

                        else -> Unit
                    }
                }

            }
        )
    }

    /**
     * 可展示条件
     *
     * @return 是否可展示
     */
    private fun canShow(): Boolean {
        // The Elvis chain yields the first non-null isShowing among the four dialog fields, so a
        // dialog that exists but reports false blocks as much as one that is showing. Only when
        // each field is null, or holds a dialog whose dialog is null, does the result stay null
        // and allow a new dialog.
        val isShowing = feedsFullScreenAdDialog?.dialog?.isShowing ?: feedsLockAdDialog?.dialog?.isShowing
        ?: bannerFullScreenAdDialog?.dialog?.isShowing ?: bannerLockAdDialog?.dialog?.isShowing
        return isShowing == null
    }

    /**
     * 加载自定义广告
     */
    fun loadBannerFullAd() {
        // Loads inside the checkAdFreeState callback, only when not ad-free and the controller is
        // not destroyed; the isDestroy check stops reloads posted by onError from running after
        // destroy.
        AdFreeManager.checkAdFreeState { isAdFree ->
            if (!isAdFree && !bannerFullAdControl.isDestroy) {
                bannerFullAdControl.load()
            }
        }
    }

    /**
     * 自定义解锁广告
     */
    fun loadBannerLockAd() {
        // Same guard as loadBannerFullAd, applied to the banner lock controller.
        AdFreeManager.checkAdFreeState { isAdFree ->
            if (!isAdFree && !bannerLockAdControl.isDestroy) {
                bannerLockAdControl.load()
            }
        }
    }

    /**
     * 加载原生半屏广告
     */
    fun loadFeedsFullAd() {
        // Same guard as loadBannerFullAd, applied to the native full-screen controller.
        AdFreeManager.checkAdFreeState { isAdFree ->
            if (!isAdFree && !feedsFullAdController.isDestroy) {
                feedsFullAdController.load()
            }
        }
    }

    /**
     * 加载原生锁屏广告
     */
    fun loadFeesLockAd() {
        // Same guard as loadBannerFullAd, applied to the native lock controller.
        AdFreeManager.checkAdFreeState { isAdFree ->
            if (!isAdFree && !feedsLockAdController.isDestroy) {
                feedsLockAdController.load()
            }
        }
    }

    /**
     * 展示自定义全屏
     *
     * @param view 自定义广告视图
     */
    fun showBannerFullScreenAd(view: View) {
        // Returns when another dialog is present, and shows nothing unless
        // tryShowBannerFullScreenAd has already stored bannerFullScreenAdBehavior.
        if (!canShow()) {
            return
        }
        bannerFullScreenAdBehavior?.let {
            ReadBannerFullScreenAdDialog().apply {
                adGoods = view
                // The reward button starts a rewarded-video load unless one is already running;
                // rewardVideoAd's onReceived then shows the video.
                onShowReward = {
                    if (!rewardVideoAd.isLoading) {
                        Toast.makeText(readActivity, "视频加载中...", Toast.LENGTH_SHORT).show()
                        rewardVideoAd.load()
                    }
                }
                // Closing records this space id's last full-screen show through
                // updateLastShowFullScreen and frees the field for canShow.
                onClose = {
                    // 更新阅读全屏展示时间
                    AggregateAD.ReadFullScreenConfig.updateLastShowFullScreen(it.spaceId)
                    bannerFullScreenAdDialog = null
                }
                arguments = Bundle().apply {
                    putInt("duration", it.noAdvertisementTime)
                }
                // updateBehavior runs only if show returns without throwing; the let below stores
                // the dialog in bannerFullScreenAdDialog either way.
                runCatching {
                    show(readActivity.supportFragmentManager, "FullBannerFullScreenAdDialog")
                    AggregateAD.ReadFullScreenConfig.updateBehavior(
                        it.spaceId,
                        it.behaviorId,
                        it.sdkType
                    )
                }
            }.let {
                bannerFullScreenAdDialog = it
            }
        }
    }

    /**
     * 展示自定义锁屏
     *
     * @param view 自定义视图
     */
    fun showBannerLockRead(view: View) {
        if (!canShow()) {
            return
        }
        bannerLockAdBehavior?.let {
            ReadBannerFullScreenAdDialog().apply {
                adGoods = view
                onShowReward = {
                    if (!rewardVideoAd.isLoading) {
                        Toast.makeText(readActivity, "视频加载中...", Toast.LENGTH_SHORT).show()
                        rewardVideoAd.load()
                    }
                }
                // Unlike the full-screen dialogs, closing this one records no show time.
                onClose = {
                    bannerLockAdDialog = null
                }
                arguments = Bundle().apply {
                    putInt("duration", it.noAdvertisementTime)
                    // show_reward false is passed to this dialog only; the full-screen banner
                    // dialog gets no such key.
                    putBoolean("show_reward", false)
                }
                runCatching {
                    show(readActivity.supportFragmentManager, "FullBannerLockAdDialog")
                    AggregateAD.ReadLockConfig.updateBehavior(
                        it.spaceId,
                        it.behaviorId,
                        it.sdkType
                    )
                }
            }.let {
                bannerLockAdDialog = it
            }
        }
    }

    /**
     * 展示原生全屏
     *
     * @param data 原生广告模型
     */
    fun showFeedsFullScreenAd(data: IAdGoods) {
        if (!canShow()) {
            return
        }
        // Needs feedsFullScreenAdBehavior from tryShowFeedsFullScreenAd; without it the delivered
        // ad is not shown.
        feedsFullScreenAdBehavior?.let {
            ReadFullScreenAdDialog().apply {
                arguments = Bundle().apply {
                    putInt("duration", it.noAdvertisementTime)
                }
                adGoods = data
                // Only this dialog counts the reward request itself, under
                // reader_full_inspire_click, before starting the load.
                onShowReward = {
                    if (!rewardVideoAd.isLoading) {
                        UMengAgentUtils.dot(readActivity, "reader_full_inspire_click")
                        Toast.makeText(readActivity, "视频加载中...", Toast.LENGTH_SHORT).show()
                        rewardVideoAd.load()
                    }
                }
                onClose = {
                    // 更新阅读全屏展示时间
                    AggregateAD.ReadFullScreenConfig.updateLastShowFullScreen(it.spaceId)
                    feedsFullScreenAdDialog = null
                }
                runCatching {
                    show(readActivity.supportFragmentManager, "ReadFullScreenAdDialog")
                    AggregateAD.ReadFullScreenConfig.updateBehavior(
                        it.spaceId,
                        it.behaviorId,
                        it.sdkType
                    )
                }
            }.let {
                feedsFullScreenAdDialog = it
            }
        }
    }

    /**
     * 展示原生锁屏广告
     *
     * @param data 广告模型
     */
    fun showFeedsLockRead(data: IAdGoods) {
        if (!canShow()) {
            return
        }
        // The duration argument here is the behavior's readDuration as a Long rather than ad-free
        // minutes, and no reward callback is set.
        feedsLockAdBehavior?.let { behavior ->
            ReadLockAdDialog().apply {
                adGoods = data
                arguments = Bundle().apply {
                    putLong("duration", behavior.readDuration)
                }
                onClose = {
                    feedsLockAdDialog = null
                }
                // As in the other show methods, updateBehavior is skipped if show throws, yet the
                // dialog is still stored in feedsLockAdDialog.
                runCatching {
                    show(readActivity.supportFragmentManager, "ReadLockAdDialog")
                    AggregateAD.ReadLockConfig.updateBehavior(
                        behavior.spaceId,
                        behavior.behaviorId,
                        behavior.sdkType
                    )
                }
            }.let {
                feedsLockAdDialog = it
            }
        }
    }

    /**
     * 尝试展示自定义全屏广告
     *
     */
    private fun tryShowBannerFullScreenAd(): Boolean {
        // True means a load was started, not that a dialog appeared; the dialog opens later from
        // onExposure. False when a dialog is present, a load is already running, or
        // ReadFullScreenConfig.canShow returns null for this slot.
        if (!canShow()) {
            return false
        }
        if (bannerFullAdControl.isLoading) {
            return false
        }
        // The behavior is stored before the load so that showBannerFullScreenAd, reached from
        // onExposure, can read it; this load skips the ad-free check that loadBannerFullAd makes.
        bannerFullScreenAdBehavior = AggregateAD.ReadFullScreenConfig.canShow(
            readBannerFeedsId,
            null
        ) ?: return false
        // 加载广告
        bannerFullAdControl.load()
        return true
    }

    /**
     * 尝试展示自定义锁屏广告
     *
     */
    private fun tryShowBannerLockAd(): Boolean {
        // Same checks as tryShowBannerFullScreenAd, but eligibility comes from
        // ReadLockConfig.isLock for the banner lock slot.
        if (!canShow()) {
            return false
        }
        if (bannerLockAdControl.isLoading) {
            return false
        }
        bannerLockAdBehavior = AggregateAD.ReadLockConfig.isLock(
            readBannerLockFeedsId,
            null
        ) ?: return false
        // Loads directly, without the ad-free check that loadBannerLockAd makes.
        bannerLockAdControl.load()
        return true
    }

    /**
     * 尝试展示原生全屏广告
     *
     */
    private fun tryShowFeedsFullScreenAd(): Boolean {
        // Same checks as tryShowBannerFullScreenAd for the native full-screen slot; the dialog
        // opens when onReceived delivers an ad.
        if (!canShow()) {
            return false
        }
        if (feedsFullAdController.isLoading) {
            return false
        }
        feedsFullScreenAdBehavior = AggregateAD.ReadFullScreenConfig.canShow(
            readFullFeedsId,
            null
        ) ?: return false
        // 加载广告
        feedsFullAdController.load()
        return true
    }

    /**
     * 尝试展示原生锁屏广告
     * @return 是否展示成功
     */
    private fun tryShowFeedsLockRead(): Boolean {
        // True means a load began; the dialog opens only if onReceived later delivers a non-empty
        // list.
        if (!canShow()) {
            return false
        }
        if (feedsLockAdController.isLoading) {
            return false
        }
        feedsLockAdBehavior = AggregateAD.ReadLockConfig.isLock(
            readLockFeedsId,
            null
        ) ?: return false
        // 加载广告
        feedsLockAdController.load()
        return true
    }

    /**
     * 销毁广告
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Touching each lazy controller here builds any that were never used just to destroy it;
        // afterwards isDestroy makes the load methods skip them.
        rewardAd?.destroy()
        feedsFullAdController.destroy()
        feedsLockAdController.destroy()
        bannerFullAdControl.destroy()
        bannerLockAdControl.destroy()
        readActivity.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Both configs are told that reading resumed before refreshDisplayControl asks them
        // whether a slot is due; the full-screen config gets the native and banner full-screen
        // space ids.
        AggregateAD.ReadLockConfig.onReadResumed()

        AggregateAD.ReadFullScreenConfig.onReadResumed(
            intArrayOf(
                readActivity.resources.getInteger(R.integer.space_id_read_full_feeds),
                readActivity.resources.getInteger(R.integer.space_id_read_banner_full_feeds)
            )
        )
        refreshDisplayControl()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Counterpart of onResume, but it runs on stop rather than on pause.
        AggregateAD.ReadLockConfig.onReadPause()
        AggregateAD.ReadFullScreenConfig.onReadPause()
    }

    /**
     * 按 index 决定尝试展示广告的顺序
     * 锁屏广告：半屏原生广告、全屏自定义广告
     * 全屏广告：半屏原生广告、全屏自定义广告
     */
    fun refreshDisplayControl() {
        // Drops calls within one second of the last accepted one: after one accepted at 5 000 ms,
        // a call at 5 800 ms sees 800 ≤ 1 000 and returns, while one at 6 001 ms goes on.
        if (SystemClock.elapsedRealtime() - lastLoadTime <= 1000) {
            return
        }
        lastLoadTime = SystemClock.elapsedRealtime()
        // errorMap is keyed by slot id: the slot each index tries first (see below) carries its count
        val first = intArrayOf(readLockFeedsId, readBannerLockFeedsId, readFullFeedsId, readBannerFeedsId)
        // When the count of the slot tried first reaches 2, index moves one step and the new first
        // slot's count restarts at 0. For example, index 0 with errorMap[readLockFeedsId] = 2
        // becomes index 1 with errorMap[readBannerLockFeedsId] = 0. Only one step is taken per
        // call.
        if ((errorMap[first[index]] ?: 0) >= 2) {
            index = (index + 1) % first.size
            errorMap[first[index]] = 0
        }
        // Each branch tries all four slots in a fixed order and stops at the first tryShow that
        // starts a load, so a slot can still be reached when it is not first.
        when (index) {
            // Order: native lock, banner lock, native full, banner full.
            0 -> {
                if (tryShowFeedsLockRead()) {
                    return
                }
                if (tryShowBannerLockAd()) {
                    return
                }
                if (tryShowFeedsFullScreenAd()) {
                    return
                }
                tryShowBannerFullScreenAd()
            }

            // Order: banner lock, native lock, native full, banner full.
            1 -> {
                if (tryShowBannerLockAd()) {
                    return
                }
                if (tryShowFeedsLockRead()) {
                    return
                }
                if (tryShowFeedsFullScreenAd()) {
                    return
                }
                tryShowBannerFullScreenAd()
            }

            // Order: native full, banner lock, native lock, banner full.
            2 -> {
                if (tryShowFeedsFullScreenAd()) {
                    return
                }
                if (tryShowBannerLockAd()) {
                    return
                }
                if (tryShowFeedsLockRead()) {
                    return
                }
                tryShowBannerFullScreenAd()
            }

            // Order: banner full, native full, banner lock, native lock.
            3 -> {
                if (tryShowBannerFullScreenAd()) {
                    return
                }
                if (tryShowFeedsFullScreenAd()) {
                    return
                }
                if (tryShowBannerLockAd()) {
                    return
                }
                tryShowFeedsLockRead()
            }

            else -> Unit
        }
    }
}
