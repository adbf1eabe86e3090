/*
 * Shows a full-screen, non-cancellable dialog that hosts an ad view supplied by the caller, a hint
 * line and an optional reward-video button. install stores the ad and inserts it at once only if
 * the dialog is already showing; otherwise onFragmentCreated attaches it when the views are built.
 * The callbacks onShowReward and onClose pass button taps and dismissal on to the owner.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.databinding.DialogBannerReadFullScreenAdBinding
import com.lanrolor.fantasyhouse.utils.getCompatColor
import com.lanrolor.fantasyhouse.utils.visible
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBinding

/**
 * 全屏广告弹窗
 */
class ReadBannerFullScreenAdDialog : BaseDialogFragment() {

    private val binding by viewBinding(DialogBannerReadFullScreenAdBinding::bind)

    /**
     * The last ad view handed to install, kept so that onFragmentCreated can attach it when the
     * views are created later.
     */
    var adGoods: View? = null

    var errorCount: Int = 0

    var onShowReward: (() -> Unit)? = null

    var onClose: (() -> Unit)? = null

    /**
     * 拿到广告后安装到这里
     */
    fun install(ad: View) {
        adGoods = ad

        // 全屏广告弹窗已经展示，安装当前的广告
        if (dialog?.isShowing == true && isAdded) {
            // Clears any ad installed earlier, so only the new one is shown.
            binding.adContainer.removeAllViews()
            binding.adContainer.addView(ad)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_banner_read_full_screen_ad, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        onClose?.invoke()

        super.onDismiss(dialog)
    }
    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
        binding.tvVideo.setOnClickListener {
            onShowReward?.invoke()
        }
        // If an argument is missing, the duration falls back to 0 and the reward button is shown.
        val interval = arguments?.getInt("duration") ?: 0
        val showReward = arguments?.getBoolean("show_reward", true) ?: true
        Glide.with(this)
            .asGif()
            .load(R.drawable.ic_arrows_top)
            .into(binding.ivArrows)
        binding.tvVideo.text = getString(R.string.read_banner_screen_ad, interval)

        val paintStartIndex = 0
        val paintEndIndex = 2
        val text = SpannableString("点击下方广告，即可继续阅读")
        val color = ForegroundColorSpan(getCompatColor(R.color.read_ad_accent))
        // The end index is exclusive, so only characters 0 and 1 get the accent color, which means
        // the first two characters are highlighted.
        text.setSpan(color, paintStartIndex, paintEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        binding.tvHint.text = text

        adGoods?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            binding.adContainer.addView(it)
        }

        binding.tvVideo.visible(showReward)
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart, once the dialog window exists, to stretch the window over the
        // whole screen. With cancel and outside-touch disabled, the dialog closes only through an
        // explicit dismiss.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        val params = dialog?.window?.attributes
        params?.dimAmount = 0.8f
        // Assigning the attributes back makes the window apply the 0.8 dim amount.
        params?.let { dialog?.window?.attributes = it }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
