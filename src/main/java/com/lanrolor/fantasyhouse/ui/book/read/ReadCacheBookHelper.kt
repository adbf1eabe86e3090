/*
 * Gates whole-book caching of the open book behind a rewarded video ad. A user request enters
 * through startingCacheBook: a book already flagged as cached goes straight to the activity's
 * startCache, otherwise a confirm dialog offers the ad and, on confirm, the ad controller loads
 * and shows it. The controller's callbacks drive the rest: a reward starts the cache, while an
 * error or a received ad clears the loading flag that blocks repeat requests. The helper registers
 * itself on the activity lifecycle when it is built and unregisters on destroy.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.quadalio.adwrap.AggregateADUtils
import com.quadalio.adwrap.RewardVideoAdController
import com.quadalio.common.base.IAdGoods
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.service.help.ReadBook
import com.lanrolor.fantasyhouse.ui.widget.dialog.ReadTitleConfirmDialog
import com.lanrolor.fantasyhouse.utils.ColorUtils

class ReadCacheBookHelper(val activity: ReadBookBaseActivity) : LifecycleEventObserver {
    /**
     * True from a successful load request until the ad arrives or fails; while it is set, further
     * cache requests only show the loading toast instead of reopening the dialog.
     */
    var isLoadingCacheRewardVideo = false

    private var cacheBookRewardAdController: RewardVideoAdController? = null

    init {
        // Registering here ties the helper to the activity, so it can detach itself on ON_DESTROY.
        activity.lifecycle.addObserver(this)
        initCacheRewardAd()
    }

    private fun getCacheRewardVideoID(): Int {
        return activity.resources.getInteger(R.integer.space_id_read_cache_reward_video)
    }

    private fun initCacheRewardAd() {
        // The controller is built once per helper, using the activity lifecycle and the ad space
        // id read from resources.
        cacheBookRewardAdController = object :
            RewardVideoAdController(
                activity,
                activity.lifecycle,
                getCacheRewardVideoID()
            ) {
            override fun onReward(info: AdInfo?) {
                super.onReward(info)
                // Caching begins only when the reward callback fires, not when the ad is shown.
                execCacheBook()
            }

            override fun onError(info: AdInfo?, e: AdError?) {
                super.onError(info, e)
                // Clearing the flag lets the user request the ad again after a failure.
                isLoadingCacheRewardVideo = false
                onCacheBookRewardError()
            }

            override fun onReceived(info: AdInfo?, goods: IAdGoods?) {
                super.onReceived(info, goods)
                isLoadingCacheRewardVideo = false
            }
        }
    }

    internal fun onCacheBookRewardError() {
        val message = activity.getString(R.string.read_book_null_reward_video)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    private fun onCacheBookRewardLoading() {
        val message = activity.getString(R.string.read_book_reward_video_loading)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    internal fun execCacheBook() {
        // Does nothing when no book is open.
        ReadBook.book?.let {
            activity.startCache(it)
        }
    }

    fun startingCacheBook() {
        val book = ReadBook.book ?: return
        if (!book.isCache) {
            if (!isLoadingCacheRewardVideo) {
                ReadTitleConfirmDialog.show(
                    activity.supportFragmentManager,
                    activity.getString(R.string.download_all),
                    activity.getString(
                        R.string.read_book_reward_video_for_cache,
                        ColorUtils.intToString(
                            activity.resources.getColor(R.color.auxiliary_red)
                        )
                    ),
                    true,
                    activity.getString(R.string.download_confirm),
                    activity.getString(R.string.give_up)
                ).listenConfirm {
                    // When this check is true, no ad is attempted and the user sees the no-video
                    // toast.
                    if (!AggregateADUtils.isShieldingAdvertising(getCacheRewardVideoID())) {
                        val msg = cacheBookRewardAdController?.loadAndShowAd(true)
                        // Only an empty returned message counts as the load having started; a null
                        // controller or a non-empty message leaves the flag unset and shows no
                        // toast.
                        if (msg?.isEmpty() == true) {
                            isLoadingCacheRewardVideo = true
                            onCacheBookRewardLoading()
                        }
                    } else {
                        onCacheBookRewardError()
                    }
                }
            } else {
                onCacheBookRewardLoading()
            }
        } else {
            execCacheBook()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                onCreate()
            }
            Lifecycle.Event.ON_START -> {
                onStart()
            }
            Lifecycle.Event.ON_RESUME -> {
                onResume()
            }
            Lifecycle.Event.ON_PAUSE -> {
                onPause()
            }
            Lifecycle.Event.ON_STOP -> {
                onStop()
            }
            Lifecycle.Event.ON_DESTROY -> {
                onDestroy()
                // Removing the observer after the last event keeps the activity lifecycle from
                // holding on to this helper.
                removeObserver()
            }
            else -> {}
        }
    }

    private fun onCreate() {

    }

    private fun onStart() {

    }

    private fun onResume() {

    }

    private fun onPause() {

    }

    private fun onStop() {

    }

    private fun onDestroy() {

    }

    private fun removeObserver() {
        activity.lifecycle.removeObserver(this)
    }
}
