/*
 * Decides whether ads are paused by combining a locally stored offline ad-free deadline with a
 * regional shield flag, then passes the result to AggregateAD.setPause. A check runs as a chain:
 * checkAdFreeState calls queryIsAdFree, which calls queryAdFreeTotalDuration, which asks DateUtils
 * for network time on a worker thread. The time callback arrives on the main thread, turns the
 * stored deadline into remaining durations, and reports ad-free as "remaining > 0". The shared
 * state is the deadline kept in private SharedPreferences and the volatile isShield flag; any
 * check that runs before checkShieldAppAd finishes sees isShield as false.
 */
package com.lanrolor.fantasyhouse.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.quadalio.core.api.AggregateAD
import com.jalvabex.baselib.utils.LogUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.help.coroutine.Coroutine
import com.lanrolor.fantasyhouse.utils.DateUtils.OnNetCurrentTimeMillisCallback
import kotlin.math.max

/**
 *
 * 广告治理管理器
 */
class AdFreeManager private constructor() {
    companion object {
        private const val logTag = "AdFreeManager"
        private const val prefsName = "ad_free_sp"
        private const val offlineDeadlineKey = "offline_deadline"
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * The preferences open on first use, so App.INSTANCE must already exist when the deadline
         * is first read or written.
         */
        private val spLazy = lazy { App.INSTANCE.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }
        private val sp: SharedPreferences
            get() = spLazy.value

        /**
         * 刷新免广告状态
         *
         */
        internal fun refreshAdFreeState() {
            checkAdFreeState(null)
        }

        /**
         * Written from the coroutine in checkShieldAppAd and read in the ad-free callback on
         * another thread. It is true only when the shield type is non-zero and the location is
         * isolated.
         */
        @Volatile
        internal var isShield = false
        /**
         * 账号是否免广告
         *
         */
        private fun queryIsAdFree(callback: OnAdFreeStateCallback?) {
            queryAdFreeTotalDuration(OnAdFreeTotalDurationCallbackForIsAdFree(callback))
        }

        /**
         * 查询免广告总剩余时间
         */
        fun queryAdFreeTotalDuration(callback: OnAdFreeTotalDurationCallback?) {
            DateUtils.currentTimeMillisFromNet(
                OnAdFreeTotalDurationCurrentTimeMillisFromNetCallback(callback))
        }

        /**
         * An absolute epoch-millisecond time until which ads stay off offline; 0, also the default
         * when unset, means no offline time. Setting it goes through apply(), so the disk write
         * happens asynchronously.
         */
        var offlineDeadline: Long
            get() = sp.getLong(offlineDeadlineKey, 0)
            internal set(value) {
                sp.edit().putLong(offlineDeadlineKey, value).apply()
            }

        /**
         * 添加线下免广告时长
         *
         * @param duration 时长(毫秒)
         */
        fun addOfflineAdFreeDuration(duration: Long) {
            // Extends from whichever time is later. If the stored deadline is still ahead of
            // network time, the duration is added to it; otherwise counting starts from now.
            // Example with duration 3000 and now 1000: a deadline of 5000 becomes 8000, while a
            // deadline of 500 becomes 4000.
            DateUtils.currentTimeMillisFromNet(object : OnNetCurrentTimeMillisCallback {
                override fun onRunInUIThreadNetCurrentTimeMillis(timeMillis: Long) {
                    if (offlineDeadline > timeMillis) {
                        offlineDeadline += duration
                    } else {
                        offlineDeadline = timeMillis + duration
                    }
                    refreshAdFreeState()
                }

            })

        }
        /**
         * Clears the offline deadline at once. With refresh=false, AggregateAD keeps its current
         * pause state until the next check.
         */
        fun cancelAdFree(refresh:Boolean){
            offlineDeadline = 0L
            if(refresh){
                refreshAdFreeState()
            }
        }

        /**
         * 检查免广告状态
         * 注意：该方法有异步的
         *
         * @param function 是否免广告异步返回
         */
        fun checkAdFreeState(function: ((isAdFree: Boolean) -> Unit)?) {
            // Pause holds when either the shield flag or remaining ad-free time is true. setPause
            // runs right away on the callback's thread, and the caller's function is posted to the
            // main thread afterwards with the combined pause value, not isAdFree alone.
            queryIsAdFree(object : OnAdFreeStateCallback {
                override fun onAdFreeState(isAdFree: Boolean) {
                    val pause = isShield || isAdFree
                    LogUtils.i(logTag, "checkAdFreeState isShield=$isShield isAdFree=$isAdFree")
                    AggregateAD.setPause(pause)
                    mainHandler.post {
                        function?.invoke(pause)
                    }
                }
            })
        }

        /**
         * 检查应用禁广告状态
         *
         */
        //查询应用禁广告状态
        fun checkShieldAppAd() {
            Coroutine.async {
                //查询广告免广告类型
                val isIsolate = LocationIsolateManager.isIsolate()
                // Both lookups run in sequence inside the coroutine, away from the caller's
                // thread.
                val shieldPackageAdType = LocationIsolateManager.requestShieldAdState()
                isShield = shieldPackageAdType != 0 && isIsolate
                LogUtils.i(logTag,
                    "checkShieldAppAd shieldPackageAdType=$shieldPackageAdType isIsolate=$isIsolate isShield=$isShield"
                )
                // Sets the pause from the shield flag alone; the next checkAdFreeState call
                // combines it with the ad-free result again.
                AggregateAD.setPause(isShield)
            }
        }

    }

    interface OnAdFreeStateCallback {
        fun onAdFreeState(isAdFree: Boolean)
    }

    interface OnAdFreeTotalDurationCallback {
        fun onAdFreeTotalDuration(freeDuration: Long, onlineDuration: Long, offlineDuration: Long)
    }

    class OnAdFreeTotalDurationCallbackForIsAdFree(private val callback: OnAdFreeStateCallback?) :
        OnAdFreeTotalDurationCallback {
        override fun onAdFreeTotalDuration(
            freeDuration: Long,
            onlineDuration: Long,
            offlineDuration: Long
        ) {
            // Counts as ad-free for any positive remaining total; the online and offline parts are
            // ignored here.
            callback?.onAdFreeState(freeDuration > 0)
        }
    }

    class OnAdFreeTotalDurationCurrentTimeMillisFromNetCallback(private val callback: OnAdFreeTotalDurationCallback?) :
        OnNetCurrentTimeMillisCallback {
        override fun onRunInUIThreadNetCurrentTimeMillis(timeMillis: Long) {
            // With a null callback, nothing is computed or logged.
            callback?.apply {
                //总过期时间
                val freeDeadline =
                    max(max(timeMillis, offlineDeadline), 0)
                // freeDeadline is the later of now and the stored deadline, so freeDuration is
                // never negative. With now at 10000, a deadline of 4000 gives 0 and a deadline of
                // 16000 gives 6000. The online deadline is now itself, so onlineDuration is 0 for
                // any non-negative network time.
                val offlineDurationDeadline = max(timeMillis, 0)
                //离过期时间减去刚刚请求到的时间就是剩余时间
                val freeDuration = freeDeadline - timeMillis
                val onlineDuration = offlineDurationDeadline - timeMillis
                val offlineDuration = max(timeMillis, offlineDeadline) - timeMillis
                val totalDuration = max(0, freeDuration)
                LogUtils.i(
                    logTag,
                    "免广剩余时间=${totalDuration} offlineDuration=$offlineDuration onlineDuration=$onlineDuration")
                // Runs on the main thread, because DateUtils posts this callback through its
                // main-thread handler.
                onAdFreeTotalDuration(totalDuration, onlineDuration, offlineDuration)
            }
        }
    }
}

/** Ad-free minutes the wake-up reward video grants. */
fun Context.getFreeMinute(): Long = resources.getInteger(com.lanrolor.fantasyhouse.R.integer.free_ad_minute).toLong()
