/*
 * Keeps loaded ads in a queue per ad space, with one loader per space. start runs initAds, which
 * reads two space ids from integer resources, creates a queue and an interstitial loader for the
 * first, and only a reward-video loader for the second. check starts a load for every queue
 * shorter than minQueueSize and marks that space as loading. The listeners append each received ad
 * to the queue of the space its callback reports and clear the loading mark. Before start, every
 * map is empty and check does nothing.
 */
package com.lanrolor.fantasyhouse.help

import android.app.Activity
import com.quadalio.common.base.IAdGoods
import com.quadalio.core.ad.AggregateInterstitialAd
import com.quadalio.core.ad.AggregateRewardVideoAd
import com.quadalio.core.ad.BaseAggregateAd
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.ad.listener.BaseInterstitialAdListener
import com.quadalio.core.ad.listener.BaseRewardVideoAdListener
import com.lanrolor.fantasyhouse.R
import java.lang.ref.SoftReference
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

/**
 *  实现广告的本地池，使用的时候直接从池里面拿
 */
class AggregateAdCache {

    /**
     * Set by initAds from the activity passed to start.
     */
    private  var activityRef: SoftReference<Activity>? = null

    /**
     * 队列的最小数
     */
    private var minQueueSize = 1


    /**
     * 广告的池子，通过adSpaceId 区分。
     */
    private val goodsQueues:MutableMap<Int, Queue<IAdGoods>> = mutableMapOf()


    /**
     * 缓存广告
     */
    private val adsBySpace: MutableMap<Int, BaseAggregateAd> = mutableMapOf()


    /**
     * 标记各广告位是否正在加载
     */
    private val loadingFlags: MutableMap<Int, Boolean> = mutableMapOf()


    /**
     * 初始化一些变量
     */
    private fun initAds(activity: Activity) {
        activityRef = SoftReference(activity)
        val commonAdSpaceId = activity.resources.getInteger(R.integer.space_id_exit_reader_interstitial)
        // LinkedBlockingQueue is thread-safe, so listener threads and callers can touch a queue
        // concurrently.
        val queue = LinkedBlockingQueue<IAdGoods>()
        goodsQueues[commonAdSpaceId] = queue

        adsBySpace[commonAdSpaceId] = AggregateInterstitialAd(activity, commonAdSpaceId, object : BaseInterstitialAdListener() {
            override fun onError(info: AdInfo?, error: AdError?) {
                super.onError(info, error)
                info?.let {
                    // An error clears the loading mark but adds no ad, so the queue stays short
                    // and the next check loads again.
                    loadingFlags[it.adSpaceId] = false
                }
            }

            override fun onReceived(info: AdInfo?, ad: IAdGoods?) {
                super.onReceived(info, ad)
                info?.let {
                    ad?.let {
                        // Looks up the queue by the space id in the callback. A space with no
                        // queue yields null, and the ad is not kept.
                        goodsQueues[info.adSpaceId]?.addAll(listOf(ad))
                    }
                    loadingFlags[it.adSpaceId] = false
                }

            }
        })
        val rewardAdSpaceId = activity.resources.getInteger(R.integer.space_id_read_reward_video)

        adsBySpace[rewardAdSpaceId] = AggregateRewardVideoAd(activity, rewardAdSpaceId, object : BaseRewardVideoAdListener() {
            // This listener clears the loading mark on reward as well as on receipt.
            override fun onReward(info: AdInfo?) {
                info?.let {
                    loadingFlags[it.adSpaceId] = false
                }
            }

            override fun onReceived(info: AdInfo?, ad: IAdGoods?) {
                super.onReceived(info, ad)
                info?.let {
                    ad?.let {
                        goodsQueues[info.adSpaceId]?.addAll(listOf(ad))
                    }
                    loadingFlags[it.adSpaceId] = false
                }
            }
        })
    }


    /**
     * 检测广告池，数量不足时加载广告。
     */
    fun check(){
        goodsQueues.forEach {
            // With minQueueSize 1, an empty queue (size 0) triggers load, and a queue holding one
            // ad is skipped. loadingFlags is not consulted, so repeated checks during a pending
            // load call load again.
            if (it.value.size < minQueueSize){

                adsBySpace[it.key]?.load()
                loadingFlags[it.key] = true
            }
        }
    }


    /**
     * 初始化广告
     */
    fun start(activity: Activity) {
        // Calling start again replaces the loaders and queues, and ads already queued are
        // discarded with the old queue.
        initAds(activity)
    }

    /**
     * 获取广告
     */
    fun poll(): IAdGoods? {
        return null
    }


}
