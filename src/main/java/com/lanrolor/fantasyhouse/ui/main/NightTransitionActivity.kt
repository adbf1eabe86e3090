/*
 * Plays a full-screen GIF for a switch between the day and night themes, chosen by the
 * "night_mode" intent extra. It then closes itself after 1.5 seconds with a fade-out exit
 * animation. Back presses are ignored while it runs, and new intents are passed to the analytics
 * push helper.
 */
package com.lanrolor.fantasyhouse.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lanrolor.fantasyhouse.R
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class NightTransitionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only "night_to_day" and "day_to_night" are accepted; a missing or other value throws
        // from both when blocks, so onCreate fails.
        val nightModeChange = intent?.getStringExtra("night_mode")
        setContentView(R.layout.layout_night_transision_animation_window)
        // The background shows the starting theme's colour behind the GIF: the night colour when
        // leaving night, and the day colour when leaving day.
        findViewById<ImageView>(R.id.iv_img).setBackgroundResource(
            when(nightModeChange){
            "night_to_day" -> R.color.night_bg
            "day_to_night" -> R.color.day_bg
            else -> throw RuntimeException()
        })
        Glide.with(this).asGif().load(
                when(nightModeChange){
                    "night_to_day" -> R.drawable.img_night_to_day
                    "day_to_night" -> R.drawable.img_day_to_night
                    else -> throw RuntimeException()
                })
            .into(findViewById<ImageView>(R.id.iv_img))

        // Close after the transition animation has played
        val content = findViewById<View>(android.R.id.content)
        // The delay is posted on the content view's first child; if there is no such child,
        // nothing is posted and the activity stays open.
        val decorChild = (content as? ViewGroup)?.getChildAt(0)
        decorChild?.postDelayed({
            finishWithAnimation()
        }, 1500)
    }

    private fun finishWithAnimation(){
        finish()
        // Gives no enter animation to the screen being revealed and a fade-out to this one.
        overridePendingTransition(0, R.anim.anim_alpha_out)
    }

    /**
     * The empty body without super means back does not finish the activity before the timed close.
     */
    override fun onBackPressed() {
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }
}
