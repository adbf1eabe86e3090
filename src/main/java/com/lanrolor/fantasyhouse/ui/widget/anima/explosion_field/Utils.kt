/*
 * Renders views into bitmaps and converts dp to pixels with the system display density; drawing
 * goes through one canvas shared by all callers, and allocation goes through a retrying allocator.
 */
package com.lanrolor.fantasyhouse.ui.widget.anima.explosion_field

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import kotlin.math.roundToInt

object Utils {

    private val displayDensity: Float = Resources.getSystem().displayMetrics.density

    /**
     * 带重试机制的bitmap创建
     * oom堆内存不足不会走内部catch，需要走Error的catch
     */
    @Suppress("SameParameterValue")
    private fun createBitmapWithRetry(
        width: Int,
        height: Int,
        config: Bitmap.Config,
        retries: Int
    ): Bitmap? {
        try {
            return Bitmap.createBitmap(width, height, config)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            // Only OutOfMemoryError is caught; with retries 1, a failure triggers one gc and one
            // more attempt before returning null.
            if (retries > 0) {
                System.gc()
                return createBitmapWithRetry(width, height, config, retries - 1)
            }
        }
        return null
    }

    private val sharedCanvas = Canvas()

    fun createBitmapFromView(view: View): Bitmap? {
        if (view is ImageView) {
            (view.drawable as? BitmapDrawable)?.let {
                // Hands back the drawable's own bitmap rather than a copy, so callers share it
                // with the ImageView.
                return it.bitmap
            }
        }
        view.clearFocus()
        return createBitmapWithRetry(view.width, view.height, Bitmap.Config.ARGB_8888, 1).let {
            if (it != null) sharedCanvas.let { canvas ->
                synchronized(canvas) {
                    canvas.setBitmap(it)
                    view.draw(canvas)
                    canvas.setBitmap(null)
                }
            }
            it
        }
    }

    fun dp2Px(dp: Int): Int {
        // For example, dp 3 at density 2.75 gives 8.25, which rounds to 8.
        return (dp * displayDensity).roundToInt()
    }
}
