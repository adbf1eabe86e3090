/*
 * A full-screen dialog that holds an ad in adContainer and shows a hint offering a reading
 * duration taken from the "duration" argument. An ad assigned to adGoods before the view exists is
 * installed in onFragmentCreated. installAd swaps in a new ad later, but only while the dialog is
 * showing. The ad is destroyed along with the view, and onClose is invoked from onDismiss.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.quadalio.common.base.IAdGoods
import com.bumptech.glide.Glide
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.base.BaseDialogFragment
import com.lanrolor.fantasyhouse.databinding.DialogReadLockAdBinding
import com.lanrolor.fantasyhouse.utils.getCompatColor
import com.lanrolor.fantasyhouse.utils.sp
import com.lanrolor.fantasyhouse.utils.viewbindingdelegate.viewBinding

class ReadLockAdDialog : BaseDialogFragment() {


    private val binding by viewBinding(DialogReadLockAdBinding::bind)
    var errorCount = 0

    var onClose: (() -> Unit)? = null

    var adGoods: IAdGoods? = null

    fun installAd(ad: IAdGoods) {
        // The new ad is ignored unless the fragment is attached and its dialog is visible; in that
        // case the old ad stays in place.
        if (isAdded && dialog?.isShowing == true && activity != null) {
            // runCatching swallows any exception thrown while destroying the previous ad, so the
            // new ad is still installed.
            kotlin.runCatching { adGoods?.destroy() }
            ad.installTo(activity!!, binding.adContainer)
            adGoods = ad
        }
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.transparent, null))
        val act = this@ReadLockAdDialog.activity
        if (act != null) {
            adGoods?.installTo(act, adContainer)
        }
        // A missing bundle or a missing key both give 0, so the hint then offers 0 minutes.
        val time = this@ReadLockAdDialog.arguments?.getLong("duration", 0) ?: 0L
        Glide.with(this@ReadLockAdDialog).asGif().load(R.drawable.ic_arrows_top)
            .into(ivArrows)
        val drawTime = "${time}分钟"
        val drawLeft = "点击上方广告\n获得${time}分钟净化阅读时长"
        // Highlight the duration part of the hint
        val start = drawLeft.indexOf(drawTime)
        // drawLeft is built to contain drawTime, so start is never -1; for time 15, start is 9 and
        // end is 13.
        val end = start + drawTime.length
        val spannable = SpannableString(drawLeft)
        spannable.setSpan(
            ForegroundColorSpan(getCompatColor(R.color.read_ad_accent)), start, end,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(24.sp), start, end,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.tvHint.setText(spannable)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps a recreated view from installing the destroyed ad again in
        // onFragmentCreated.
        adGoods?.destroy()
        adGoods = null
    }


    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.setCanceledOnTouchOutside(false)
        // With both calls, neither an outside tap nor the back key dismisses the dialog.
        dialog?.setCancelable(false)
        dialog?.window?.attributes?.apply {
            dimAmount = 0.8f
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_read_lock_ad, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback runs before the superclass handles the dismissal.
        onClose?.invoke()
        super.onDismiss(dialog)
    }


}
