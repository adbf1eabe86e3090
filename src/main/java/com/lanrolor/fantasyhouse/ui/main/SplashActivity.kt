/*
 * Shows a wake-up splash ad and closes the activity when the ad finishes, fails or stalls. On
 * creation it builds a SplashAdController with the lifecycle and the integer space id, registers
 * itself as listener, and loads the ad into adFrame; a non-empty error string from loadAd is
 * reported as a load failure. A 7000 ms forceExit timer caps the wait, and onReceived restarts it.
 * onError and onFinish go through exit, which cancels that timer and finishes after a delay.
 * onDestroy drops every pending callback so no finish runs later.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.quadalio.adwrap.SplashAdController
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.ad.listener.ISplashAdListener
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ad.event.UMengEventHelper
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivitySplashBinding
import com.umeng.analytics.MobclickAgent

class SplashActivity : BaseActivity<ActivitySplashBinding>(), ISplashAdListener {
    private var splashAd: SplashAdController? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val forceExit = Runnable { finish() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val code = resources.getInteger(R.integer.space_id_wake_up_splash)

        val splashAd = SplashAdController(this@SplashActivity, lifecycle, code)
            .setSplashAdListener(this@SplashActivity)  // 设置监听器
        this.splashAd = splashAd

        val err = splashAd.loadAd(binding.adFrame)

        if (err.isNotEmpty()) {
            // 广告加载失败，上报事件
            UMengEventHelper.onSplashLoadFailed(
                "唤醒闪屏",
                err
            )
        }

        MobclickAgent.onEvent(this, "event_request_wake_up_splash")

        // Safety timeout: if no listener callback ends the screen within 7000 ms, the activity
        // finishes itself.
        mainHandler.postDelayed(forceExit, 7000)
    }

    override fun onDestroy() {
        // The null token clears both forceExit and any delayed finish posted by exit.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onClickEnter(adInfo: AdInfo?) {

    }

    override fun onClickClose(adInfo: AdInfo?) {

    }

    /**
     * 请求错误
     */
    override fun onError(adInfo: AdInfo?, error: AdError?) {
        // An ad request error closes the screen after 1000 ms.
        exit(1000)
    }

    override fun onRenderError(adInfo: AdInfo?, error: AdError?) {

    }

    /**
     * 广告曝光
     */
    override fun onExposure(adInfo: AdInfo?) {

    }

    /**
     * 开屏播放完毕
     */
    override fun onFinish(adInfo: AdInfo?) {
        exit(0)
    }

    /**
     * 广告收到
     */
    override fun onReceived(adInfo: AdInfo?) {
        // Receiving the ad restarts the timeout, so the ad gets a full fresh 7000 ms from that
        // moment.
        mainHandler.removeCallbacks(forceExit)
        mainHandler.postDelayed(forceExit, 7000)
    }

    /**
     * Removes forceExit first so only the delayed finish below remains pending; callers pass 1000
     * ms on error and 0 ms on finish, and 500 ms is the default.
     */
    private fun exit(delay: Long = 500) {
        mainHandler.removeCallbacks(forceExit)
        mainHandler.postDelayed({
            finish()
        }, delay)
    }

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

}
