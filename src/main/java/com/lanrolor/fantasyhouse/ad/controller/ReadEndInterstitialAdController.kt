package com.lanrolor.fantasyhouse.ad.controller

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.lanrolor.fantasyhouse.ui.book.read.ReadBookActivity
import com.lanrolor.fantasyhouse.ui.main.MainActivity

/** The exit-reader interstitial: preloaded on MainActivity when the reader opens, shown there on return. */
class ReadEndInterstitialAdController : BaseReadEndInterstitialAdController() {
    override fun notShowActivity(activity: FragmentActivity) = !activity.isMainActivity()
    override fun Activity.isReaderActivity() = this is ReadBookActivity
    override fun Activity.isMainActivity() = this is MainActivity
}
