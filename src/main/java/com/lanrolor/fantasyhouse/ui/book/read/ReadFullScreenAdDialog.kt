/*
 * Hosts an ad inside a full-screen, non-cancelable dialog that blocks reading until the user acts.
 * The caller sets adGoods and the callbacks. The ad is installed into the container when the view
 * is created, or swapped later through installAd while the dialog is showing, and it is destroyed
 * when the view goes away. Tapping the video text calls onShowReward, and every dismissal calls
 * onClose.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.quadalio.common.base.IAdGoods
import com.bumptech.glide.Glide
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.databinding.DialogReadFullScreenAdBinding
import com.lanrolor.fantasyhouse.utils.getCompatColor
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBindingFragment
import org.jetbrains.anko.backgroundColor

/**
 * 阅读页全屏广告对话框
 */
class ReadFullScreenAdDialog : BaseDialogFragment() {
    private val binding by viewBindingFragment(DialogReadFullScreenAdBinding::bind)

    var adGoods: IAdGoods? = null

    var onShowReward: (() -> Unit)? = null

    var onClose: (() -> Unit)? = null

    var errorCount: Int = 0

    fun installAd(ad: IAdGoods) {
        // The swap is skipped unless the fragment is attached and its dialog is visible, so an ad
        // passed too early or too late is ignored and not stored.
        if (isAdded && dialog?.isShowing == true && activity != null) {
            // Failures while destroying the previous ad are swallowed, so the new one is still
            // installed.
            kotlin.runCatching {
                adGoods?.destroy()
            }
            ad.installTo(requireActivity(), binding.adContainer)
            adGoods = ad
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_read_full_screen_ad, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the ad here pairs with the install in onFragmentCreated; setting it to null
        // keeps a later installAd from destroying it a second time.
        adGoods?.destroy()
        adGoods = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before the base dismissal, whatever path dismissed the dialog.
        onClose?.invoke()
        super.onDismiss(dialog)
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        view.backgroundColor = ResourcesCompat.getColor(resources, R.color.transparent, null)
        binding.tvVideo.setOnClickListener {
            onShowReward?.invoke()
        }
        // A missing arguments bundle or key yields 0, and that 0 is still formatted into the
        // button text.
        val duration = arguments?.getInt("duration", 0) ?: 0
        Glide.with(this)
            .asGif()
            .load(R.drawable.ic_arrows_top)
            .into(binding.ivArrows)
        binding.tvVideo.text = getString(R.string.read_full_screen_ad, duration)
        val spannableString = SpannableString("点击上方广告，即可继续阅读")
        // Colors the first two characters with the accent color; the inclusive flags extend the
        // span to text inserted at either edge.
        spannableString.setSpan(
            ForegroundColorSpan(getCompatColor(R.color.read_ad_accent)),
            0,
            2,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.tvHint.text = spannableString
        activity?.let {
            // Installs an ad that was assigned before the view existed; if none was set, the
            // container stays empty until installAd.
            adGoods?.installTo(it, binding.adContainer)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setCanceledOnTouchOutside(false)
        // With cancel disabled, neither back nor outside taps close the dialog, so it closes only
        // when code dismisses it.
        dialog?.setCancelable(false)
        dialog?.window?.attributes?.dimAmount = 0.8f
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
