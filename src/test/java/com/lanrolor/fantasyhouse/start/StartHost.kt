package com.lanrolor.fantasyhouse.start

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The Android host's part for the app in a Robolectric sandbox: starts the activities the app asks
 * for, finishes the ones that finish, sends the app to the background and back, taps, lets time
 * pass, and describes the screen. The start jobs' tests drive the app through it (the start command is host/Host.java).
 */
class StartHost {
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    val activity: Activity? get() = stack.lastOrNull()?.get()

    /** What ActivityManager tells of the running task: the app's top activity, or the launcher's (none). */
    private fun onTop(app: Boolean) = shadowOf(this.app.getSystemService(ActivityManager::class.java)).setTasks(
        if (!app) emptyList() else listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = intentComponent(); baseActivity = topActivity
        })
    )

    private fun intentComponent() = activity?.componentName ?: android.content.ComponentName(app, "launcher")

    fun launch(intent: Intent) {
        onTop(true)
        stack.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(cls, intent).setup()
        stack.getOrNull(stack.size - 2)?.stop()
    }

    /** Starts what the app asked to start and closes what finished, until nothing changes. */
    fun pump() {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity ?: stack.asReversed().firstNotNullOfOrNull { c ->
                shadowOf(c.get()).nextStartedActivity
            }
            if (next != null) {
                launch(next); return@repeat
            }
            val done = stack.lastOrNull { it.get().isFinishing } ?: return
            val top = done == stack.last()
            stack.remove(done)
            if (top) done.pause()
            done.stop().destroy()
            if (top) stack.lastOrNull()?.restart()?.resume()
        }
    }

    /** Lets [ms] of clock time pass in steps, with the main looper and background threads running. */
    fun waitMs(ms: Long) {
        var left = ms
        do {
            val step = minOf(left, 100)
            Thread.sleep(minOf(step, 20))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            pump()
            left -= step
        } while (left > 0)
    }

    /** Lets time pass as [waitMs] does until [condition] holds (20 s of the app's clock at most). */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) { if (runCatching(condition).getOrDefault(false)) return; waitMs(100) }
        throw AssertionError("timed out waiting for $what\n${screen()}")
    }

    /** The app goes to the background (Home). */
    fun home() {
        onTop(false)
        stack.lastOrNull()?.pause()?.stop()
        pump()
    }

    /** Back to the app from the launcher. */
    fun comeBack() {
        onTop(true)
        stack.lastOrNull()?.restart()?.resume()
        pump()
    }

    fun back() {
        val d = topDialog()
        if (d != null) d.onBackPressed() else activity?.onBackPressed()
        pump()
    }

    /** Taps the visible view whose id name or text is [what]; a link inside a text by its text. */
    fun tap(what: String) {
        val v = find(what) ?: return link(what)
        var item: View = v
        while (item.parent is View && item.parent !is AdapterView<*>) item = item.parent as View
        val list = item.parent as? AdapterView<*>
        if (list != null) list.performItemClick(item, list.getPositionForView(item), 0) else v.performClick()
        pump()
    }

    private fun link(text: String) {
        for (v in roots().flatMap { all(it) }) {
            val s = (v as? TextView)?.text as? Spanned ?: continue
            for (span in s.getSpans(0, s.length, ClickableSpan::class.java)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString() == text) {
                    span.onClick(v); pump(); return
                }
            }
        }
        error("nothing to tap: $text")
    }

    fun find(what: String): View? = roots().flatMap { all(it) }.firstOrNull { idName(it) == what } ?:
        roots().flatMap { all(it) }.firstOrNull { (it as? TextView)?.text?.toString() == what }

    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing && owner(it.context) == activity }

    private fun owner(c: android.content.Context?): Activity? = c as? Activity ?: (c as? android.content.ContextWrapper)?.let { owner(it.baseContext) }

    private fun topDialog(): Dialog? = dialogs().lastOrNull()

    /** The top activity's windows, the top one first (a dialog over the activity). */
    private fun roots(): List<View> =
        dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(activity?.window?.decorView)

    private fun all(v: View): List<View> {
        if (!v.isShown) return emptyList()
        return listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    }

    private fun idName(v: View) = if (v.id == View.NO_ID || v.id < 0x7f000000) null
        else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** The screen: activity, dialogs, visible views with id names and texts, toasts. */
    fun screen(): String = buildString {
        appendLine("activity: ${activity?.javaClass?.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.let { appendLine("fragments: ${shown(it)}") }
        dialogs().forEach { appendLine("dialog: ${it.javaClass.simpleName}") }
        for (root in roots()) for (v in all(root)) {
            val id = idName(v)
            val text = (v as? TextView)?.text?.toString()?.replace("\n", " ")?.take(80)
            if (id != null || !text.isNullOrBlank()) appendLine("  ${id ?: "-"} ${v.javaClass.simpleName}${text?.let { " \"$it\"" } ?: ""}")
        }
        if (ShadowToast.shownToastCount() > 0) appendLine("toast (${ShadowToast.shownToastCount()} shown, latest): ${ShadowToast.getTextOfLatestToast()}")
    }

    private fun shown(fm: FragmentManager): String = fm.fragments.filter { it.isVisible }.joinToString {
        it.javaClass.simpleName + (shown(it.childFragmentManager).takeIf { s -> s.isNotEmpty() }?.let { s -> "[$s]" } ?: "")
    }

}
