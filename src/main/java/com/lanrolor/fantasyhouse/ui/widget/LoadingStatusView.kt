/*
 * Builds a vertical, centered status panel in code during construction: an image, a message and an
 * optional confirm button. When an AttributeSet is given, the LoadingStatusViewStyle attributes
 * seed the remembered loading drawable, loading text, confirm text and confirm visibility. The
 * showLoading overloads update and remember the loading image and text. The showFinish overloads
 * display an image and text without storing them. Both paths go through setImgAndText, which also
 * makes the panel visible again after hideLoading.
 */
package com.lanrolor.fantasyhouse.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanrolor.fantasyhouse.R

class LoadingStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    var ivStatusImg: ImageView? = null
    private var loadingDrawable: Drawable? = null
    var tvLoadingText: TextView? = null
    private var loadingText: String? = null
    var tvConfirm: TextView? = null
    private var confirmText: String? = null
    private var confirmVisible: Boolean = false

    /**
     * Uses the system display metrics rather than this view's resources, and truncates the result:
     * at density 2.75, 2dp is 5.5 and becomes 5 px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    init {
        initView(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun initView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Without attributes the loading drawable, loading text and confirm text stay null, so the
        // message starts empty and confirmVisible stays false, which keeps the button hidden.
        if (attrs != null) {
            val ta = resources.obtainAttributes(attrs, R.styleable.LoadingStatusViewStyle)
            loadingDrawable = ta.getDrawable(R.styleable.LoadingStatusViewStyle_statusDrawable)
                ?: context.getDrawable(R.mipmap.img_search)
            loadingText = ta.getString(R.styleable.LoadingStatusViewStyle_statusLoadingText) ?: "正在加载中"
            confirmText = ta.getString(R.styleable.LoadingStatusViewStyle_statusConfirmText) ?: "确定"
            confirmVisible = ta.getBoolean(R.styleable.LoadingStatusViewStyle_statusShowConfirm, false)
            ta.recycle()
        }
        orientation = VERTICAL
        gravity = Gravity.CENTER
        ivStatusImg = ImageView(context).apply {
            id = R.id.iv_status_img
            layoutParams = LayoutParams(dpToPx(128), dpToPx(128))
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The image starts as img_search even when statusDrawable was set; the remembered
            // loadingDrawable is only displayed once a showLoading overload runs.
            setImageResource(R.mipmap.img_search)
        }
        tvLoadingText = TextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply { topMargin = dpToPx(2) }
            id = R.id.tv_loading_text
            text = loadingText
            setTextColor(resources.getColor(R.color.auxiliary_gray))
            textSize = 14f
            gravity = Gravity.CENTER
        }
        tvConfirm = TextView(context).apply {
            layoutParams = LayoutParams(dpToPx(185), dpToPx(48)).apply {
                topMargin = dpToPx(24)
            }
            id = R.id.tv_confirm
            gravity = Gravity.CENTER
            text = confirmText
            textSize = 14f
            setTextColor(resources.getColor(R.color.auxiliary_gray))
            setBackgroundResource(R.drawable.bg_theme_blue_r10)
            if (!confirmVisible) {
                visibility = GONE
            }
        }
        addView(ivStatusImg)
        addView(tvLoadingText)
        addView(tvConfirm)
    }

    /**
     * Re-shows the remembered drawable and text and leaves the confirm button's visibility
     * unchanged.
     */
    fun showLoading() {
        setImgAndText(loadingDrawable, loadingText)
    }

    /**
     * Stores the text, then the two-argument overload also hides the confirm button.
     */
    fun showLoading(loadingText: String) {
        this.loadingText = loadingText
        showLoading(loadingDrawable, loadingText)
    }

    fun showLoading(drawableRes: Int) {
        loadingDrawable = context.getDrawable(drawableRes)
        showLoading(loadingDrawable, loadingText)
    }

    fun showLoading(loadingDrawable: Drawable?, loadingText: String?) {
        this.loadingDrawable = loadingDrawable
        this.loadingText = loadingText
        setImgAndText(this.loadingDrawable, this.loadingText)
        hideConfirm()
    }

    fun showFinish() {
        showFinish(R.mipmap.img_book_empty, "加载结束")
    }

    fun showFinish(finishText: String) {
        showFinish(R.mipmap.img_book_empty, finishText)
    }

    /**
     * The stored loading drawable and text are left untouched, so a later showLoading() brings the
     * loading state back; the confirm button is not changed here.
     */
    fun showFinish(drawableRes: Int, finishText: String) {
        setImgAndText(context.getDrawable(drawableRes), finishText)
    }

    fun hideLoading() {
        this.visibility = GONE
    }

    fun hideConfirm() {
        confirmVisible = false
        tvConfirm?.visibility = GONE
    }

    fun showConfirm() {
        confirmVisible = true
        tvConfirm?.visibility = VISIBLE
    }

    fun setImgAndText(drawable: Drawable?, text: String?) {
        tvLoadingText?.text = text
        ivStatusImg?.setImageDrawable(drawable)
        // Makes the whole panel visible again, which undoes hideLoading.
        visibility = VISIBLE
    }

    fun setConfirmText(text: String) {
        tvConfirm?.text = text
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        tvConfirm?.setOnClickListener(listener)
    }

}
