package com.lanrolor.fantasyhouse.ad.controller

import android.app.Activity
import android.content.Intent
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.ui.main.SplashActivity
import com.lanrolor.fantasyhouse.ui.welcome.WelcomeActivity

/** The wake-up ad: back from the background after the slot's interval, SplashActivity (or the full-screen video) shows. */
class RestartSplashController : BaseRestartSplashController() {
    override fun openSplashActivity(activity: Activity) = activity.startActivity(Intent(activity, SplashActivity::class.java))
    override fun notShowFreeDialog(activity: Activity) = !isMainActivity(activity)
    override fun isMainActivity(activity: Activity) = activity is MainActivity
    override fun isSplashActivity(activity: Activity) = activity is SplashActivity
    /** The start and the splash screens have their own splash ad. */
    override fun notShowAd(activity: Activity) = activity is WelcomeActivity || activity is SplashActivity
}
