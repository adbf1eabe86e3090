/*
 * Runs the launch screen: it shows an agreement dialog if needed, then either plays a splash ad or
 * waits briefly before opening MainActivity. onActivityCreated starts init, which clears expired
 * data in the background and calls load once the agreement is accepted. load checks the ad-free
 * state first, then either requests the ad with a 7000 ms fallback timer or posts a 2000 ms jump
 * to the main screen. Ad callbacks and the timer all end in startMainActivity, which opens
 * MainActivity and finishes this screen. startActivity is overridden so VIEW intents for the
 * agreement pages open HtmlContentActivity instead.
 */
package com.lanrolor.fantasyhouse.ui.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.quadalio.adwrap.SplashAdController
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.ad.listener.ISplashAdListener
import com.quadalio.core.api.AggregateAD
import com.`fun`.xm.utils.FSLogcatUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.ad.event.UMengEventHelper
import com.lanrolor.fantasyhouse.base.BaseActivity
import com.lanrolor.fantasyhouse.databinding.ActivityWelcomeBinding
import com.lanrolor.fantasyhouse.extend.update.SmClearJsUpdater
import com.lanrolor.fantasyhouse.extend.update.UpdateManager
import com.lanrolor.fantasyhouse.help.coroutine.Coroutine
import com.lanrolor.fantasyhouse.ui.main.AgreementDialog
import com.lanrolor.fantasyhouse.ui.main.HtmlContentActivity
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.getPrefBoolean
import com.aldenex.common.help.getPrefBoolean
import com.lanrolor.fantasyhouse.utils.putPrefBoolean
import com.aldenex.common.help.putPrefBoolean
import com.lanrolor.fantasyhouse.utils.UMengAgentUtils
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

/**
 * 启动屏（聚合广告接入）
 */
class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>(), ISplashAdListener {

    private var splashAd: SplashAdController? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single stored Runnable, so removeCallbacks can cancel exactly this posting; when it fires
     * it goes straight to the main screen.
     */
    private val forceExit = Runnable {
        startMainActivity()
    }

    /** 跳转 MainActivity */
    private fun goMain() {
        // The fallback is cancelled first, so the timer cannot open MainActivity a second time
        // after an ad callback already has.
        mainHandler.removeCallbacks(forceExit)
        startMainActivity()
    }

    private fun init() {
        Coroutine.async {
            // 清除过期缓存
            App.db.cacheDao.clearDeadline(System.currentTimeMillis())
            // 自动清除过期的搜索结果
            if (getPrefBoolean("autoClearExpired", true)) {
                // The cutoff is one day back; for example, now = 100,000,000 ms gives 13,600,000
                // ms.
                val earlierTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)
                App.db.searchBookDao.clearExpired(earlierTime)
                App.db.nfSearchBookDao.clearExpired(earlierTime)
            }
        }
        FSLogcatUtils.isLog = true
        // The default comes from a resource. Cancel closes the app. Confirm saves the flag, runs
        // the compliance setup and only then calls load, so ads never load before the user
        // accepts.
        if (!getPrefBoolean("accept_agreement", resources.getBoolean(R.bool.accept_agreement))) {
            AgreementDialog().apply {
                show(supportFragmentManager, "AgreementDialog")
                onCancel = { finish() }
                onConfirm = {
                    putPrefBoolean("accept_agreement", true)
                    App.INSTANCE.initOfCompliance()
                    AggregateAD.groupBackupActivity(this@WelcomeActivity)
                    load()
                }
            }
        } else {
            load()
        }
    }

    fun load() {
        // 启动 JS 更新器
        UpdateManager.launch(listOf(SmClearJsUpdater(App.INSTANCE)))
        AdFreeManager.checkAdFreeState {
            // The ad-free check answers later, and by then the activity may be gone; this stops an
            // ad from being attached to a destroyed screen.
            if (isDestroyed) return@checkAdFreeState
            if (!AggregateAD.isPause()) {
                val controller = SplashAdController(
                    this,
                    lifecycle,
                    resources.getInteger(R.integer.space_id_loading_splash),
                ).setSplashAdListener(this@WelcomeActivity)

                // An empty string means the request went out. A non-empty one is only logged, and
                // the fallback timer below still moves startup on.
                val err = controller.loadAd(binding.adFrame)
                if (err.isNotEmpty()) {
                    UMengEventHelper.onSplashLoadFailed("开屏", err)
                }
                splashAd = controller
                MobclickAgent.onEvent(this@WelcomeActivity, "event_request_loading_splash")
                // 兜底：回调未触发时也不能卡住启动
                mainHandler.postDelayed(forceExit, 7000L)
            } else {
                // This lambda is not forceExit, so goMain cannot cancel it; only the cleanup in
                // onDestroy removes it.
                mainHandler.postDelayed({ this@WelcomeActivity.fallBackToMain() }, 2000)
            }
        }
    }

    private fun fallBackToMain() {
        goMain()
        UMengEventHelper.onSplashLoadFailed("开屏", "免广告")
    }

    private fun startMainActivity() {
        startActivity<MainActivity>()
        finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The flag means an existing task was brought forward. Finishing here skips init, so the
        // splash and its ad are not shown again on top.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
        } else {
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The event is logged before super.onCreate, so it is recorded before any of the base
        // class's setup runs.
        UMengAgentUtils.dot(this@WelcomeActivity, "event_welcome_on_create")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // A null token removes every pending callback, both forceExit and the 2000 ms lambda, so
        // nothing opens MainActivity after the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onError(info: AdInfo?, e: AdError?) {
        // 广告加载失败 → 直接进主页，不卡启动
        goMain()
    }

    /**
     * A normal end of the ad leads to the same path as a failure.
     */
    override fun onFinish(info: AdInfo?) { goMain() }

    override fun onPause() {
        super.onPause()
        UMengAgentUtils.dot(this@WelcomeActivity, "event_welcome_on_pause")
    }

    override fun onReceived(info: AdInfo?) {
        // 广告已到达，取消兜底
        mainHandler.removeCallbacks(forceExit)
    }

    override fun onRenderError(info: AdInfo?, e: AdError?) {
        // 开屏渲染失败也直接进主页
        goMain()
    }

    override fun onResume() {
        super.onResume()
        UMengAgentUtils.dot(this@WelcomeActivity, "event_welcome_on_resume")
    }

    override fun startActivity(intent: Intent?, bundle: Bundle?) {
        // If userAgreement opened an agreement page, the original launch is dropped.
        if (userAgreement(this, intent)) return
        super.startActivity(intent, bundle)
    }

    /**
     * 用户协议
     */
    fun userAgreement(
            activity: Activity?,
            intent: Intent?
    ): Boolean {
        return try {
            if (intent != null) {
                // Only VIEW intents are read. Any other intent gives an empty string, which
                // matches neither key, so the launch goes ahead.
                val uri = if (Intent.ACTION_VIEW == intent.action) {
                    intent.data?.toString() ?: ""
                } else ""
                if ("serve" == uri) {
                    startActivity<HtmlContentActivity>(
                        Pair("file_name", "doc/用户服务协议.html")
                    )
                    return true
                } else if ("privacy" == uri) {
                    startActivity<HtmlContentActivity>(
                        Pair("file_name", "doc/隐私政策.html")
                    )
                    return true
                }
            }
            false
        } catch (e: Throwable) {
            false
        }
    }

    override fun getViewBinding() = ActivityWelcomeBinding.inflate(layoutInflater)

    /**
     * No navigation happens here; only onFinish, onError, onRenderError and the timers leave this
     * screen.
     */
    override fun onClickClose(info: AdInfo?) {}

    override fun onClickEnter(info: AdInfo?) {}

    override fun onExposure(info: AdInfo?) {}
}
