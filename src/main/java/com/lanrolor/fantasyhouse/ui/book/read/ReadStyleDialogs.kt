/*
 * Builds the reader's bottom sheets in code over inflated bindings: appearance, extra settings and
 * the source list. Appearance changes write ReadBookConfig.durConfig and call activity.upStyle(),
 * so the page updates at once. Settings write the preferences that upStyle and onKeyDown read. The
 * source sheet opens empty, asks the view model to search, fills its list in the callback and on a
 * choice calls changeTo.
 */
package com.lanrolor.fantasyhouse.ui.book.read

import android.app.Dialog
import android.graphics.Color
import android.provider.Settings
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldenex.common.help.getPrefBoolean
import com.aldenex.common.help.putPrefBoolean
import com.lanrolor.fantasyhouse.R
import com.lanrolor.fantasyhouse.data.entities.SearchBook
import com.lanrolor.fantasyhouse.databinding.DialogReadBookStyleBinding
import com.lanrolor.fantasyhouse.databinding.DialogSsReadSettingBinding
import com.lanrolor.fantasyhouse.databinding.ItemChangeSourceBinding
import com.lanrolor.fantasyhouse.help.ReadBookConfig
import com.lanrolor.fantasyhouse.service.help.ReadBook

/** The reader menu's dialogs: appearance, more setting, sources. */
object ReadStyleDialogs {

    /**
     * Full width, height fitted to the content, anchored to the bottom of the screen.
     */
    private fun bottomDialog(activity: ReadBookActivity, view: android.view.View) = Dialog(activity).apply {
        setContentView(view)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
    }

    /** Font size - / +, line spacing S/M/B, page flip mode, background, brightness; "more setting". */
    fun showStyle(activity: ReadBookActivity) {
        val b = DialogReadBookStyleBinding.inflate(activity.layoutInflater)
        val config = ReadBookConfig.durConfig
        val dialog = bottomDialog(activity, b.root)
        // Re-renders the size title after every change so it shows the stored value.
        fun upFont() { b.tvFontTitle.text = activity.getString(R.string.read_font_size, config.textSize) }
        upFont()
        // Each tap changes the size by one, then upStyle re-applies the whole style.
        b.tvFontSizeSub.setOnClickListener { config.textSize -= 1; upFont(); activity.upStyle() }
        b.tvFontSizeAdd.setOnClickListener { config.textSize += 1; upFont(); activity.upStyle() }
        val spacing = listOf(b.ivLineSpacingS, b.ivLineSpacingM, b.ivLineSpacingB)
        // Spacing is stored as index 0, 1 or 2 for S, M, B; an out-of-range stored value is
        // clamped only for the check, and an unknown id maps to 0.
        b.rgLineSpacing.check(spacing[config.lineSpacing.coerceIn(0, 2)].id)
        b.rgLineSpacing.setOnCheckedChangeListener { _, id ->
            config.lineSpacing = spacing.indexOfFirst { it.id == id }.coerceAtLeast(0)
            activity.upStyle()
        }
        val flips = listOf(b.rbFlipSlide, b.rbFlipSimulation, b.rbFlipScroll)
        b.rgFlipPage.check(flips[config.pageAnim.coerceIn(0, 2)].id)
        // The flip mode is stored the same way but upStyle is not called, so only the config
        // changes.
        b.rgFlipPage.setOnCheckedChangeListener { _, id -> config.pageAnim = flips.indexOfFirst { it.id == id }.coerceAtLeast(0) }
        b.rvStyle.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // Each background colour is a 120×120 px square showing a check when selected, else its
        // 1-based number; a tap stores the index, rebinds all squares and restyles the page.
        b.rvStyle.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = ReadBookConfig.bgColors.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(120, 120); gravity = Gravity.CENTER }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).apply {
                    setBackgroundColor(Color.parseColor(ReadBookConfig.bgColors[position]))
                    text = if (position == config.bgIndex) "✓" else "${position + 1}"
                    setOnClickListener { config.bgIndex = position; notifyDataSetChanged(); activity.upStyle() }
                }
            }
        }
        b.cbBrightnessFollowSystem.isChecked = activity.getPrefBoolean("read_brightness_auto", true)
        b.sbBrightness.max = 255
        // A negative window brightness means no override, so the slider starts from the system
        // setting (0–255, 255 if unreadable); e.g. 0.5 becomes 127.
        val curBrightness = activity.window.attributes.screenBrightness
        b.sbBrightness.progress = if (curBrightness >= 0f) (curBrightness * 255).toInt()
            else Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        b.sbBrightness.isEnabled = !b.cbBrightnessFollowSystem.isChecked
        fun upBrightness() {
            val auto = b.cbBrightnessFollowSystem.isChecked
            activity.window.attributes = activity.window.attributes.apply {
                // coerceAtLeast(1) keeps the slider's zero from blacking out the screen, e.g. 0
                // gives 1/255; follow-system clears the override, and the attributes are
                // reassigned so the window applies them.
                screenBrightness = if (auto) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE else b.sbBrightness.progress.coerceAtLeast(1) / 255f
            }
        }
        b.cbBrightnessFollowSystem.setOnCheckedChangeListener { _, checked ->
            activity.putPrefBoolean("read_brightness_auto", checked)
            b.sbBrightness.isEnabled = !checked
            upBrightness()
        }
        b.sbBrightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only user drags change the window, not the initial progress set above.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) { if (fromUser) upBrightness() }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Dismisses first so only one sheet is shown at a time.
        b.tvMoreSetting.setOnClickListener { dialog.dismiss(); showSetting(activity) }
        dialog.show()
    }

    /** Keep the screen on, volume keys turn pages. */
    fun showSetting(activity: ReadBookActivity) {
        val b = DialogSsReadSettingBinding.inflate(activity.layoutInflater)
        val keepOn = activity.getPrefBoolean("read_keep_screen_on")
        // The two radio buttons map to one boolean preference; upStyle applies the keep-on flag
        // immediately.
        b.rgKeepLight.check(if (keepOn) b.rbBrightnessLightingOn.id else b.rbBrightnessDefault.id)
        b.rgKeepLight.setOnCheckedChangeListener { _, id ->
            activity.putPrefBoolean("read_keep_screen_on", id == b.rbBrightnessLightingOn.id)
            activity.upStyle()
        }
        b.stcVolumeFlip.isChecked = activity.getPrefBoolean("read_volume_flip")
        // Read by onKeyDown at the next key press, so no restyle is needed.
        b.stcVolumeFlip.setOnCheckedChangeListener { _, checked -> activity.putPrefBoolean("read_volume_flip", checked) }
        bottomDialog(activity, b.root).show()
    }

    /** The book's other sources (the source search); choosing one moves the book to it. */
    fun showSources(activity: ReadBookActivity) {
        val recycler = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val dialog = bottomDialog(activity, recycler).apply { setTitle(R.string.read_sources) }
        val current = ReadBook.book?.origin
        // The callback runs on the main thread after every source has been searched; a failing
        // source adds nothing.
        activity.viewModel.searchSources { list ->
            recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = list.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(ItemChangeSourceBinding.inflate(activity.layoutInflater, parent, false).root) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val item: SearchBook = list[position]
                    val row = ItemChangeSourceBinding.bind(holder.itemView)
                    row.tvOrigin.text = item.originName
                    row.tvOriginTag.text = item.author
                    row.tvLast.text = item.latestChapterTitle ?: ""
                    // The row of the current source is checked; tapping it only closes the sheet.
                    row.cbSelect.isChecked = item.origin == current
                    row.root.setOnClickListener {
                        dialog.dismiss()
                        if (item.origin != current) activity.viewModel.changeTo(item)
                    }
                }
            }
            // With no results the sheet stays empty and a toast explains it.
            if (list.isEmpty()) android.widget.Toast.makeText(activity, R.string.read_no_other_source, android.widget.Toast.LENGTH_SHORT).show()
        }
        dialog.show()
    }
}
