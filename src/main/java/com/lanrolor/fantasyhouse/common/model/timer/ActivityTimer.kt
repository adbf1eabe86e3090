/*
 * Counts the whole seconds an activity spends started. The timer observes the activity's
 * lifecycle: ON_START schedules a task that fires every second after a one-second delay, ON_STOP
 * cancels that task, and ON_DESTROY also shuts the Timer down. The count carries over across stops
 * and starts and is read through second.
 */
package com.lanrolor.fantasyhouse.common.model.timer

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvabex.baselib.utils.LogUtils
import java.util.Timer
import java.util.TimerTask

/**
 * 描述：随Activity生命周期启停的计时器
 *
 */
class ActivityTimer(activity: FragmentActivity) : LifecycleEventObserver {

    companion object {
        private const val TAG = "ActivityTimer"
    }

    private val timer: Timer
    private var timerTask: TimerTask? = null

    /**
     * Written on the Timer's thread and read from other threads; volatile makes each read see the
     * latest value.
     */
    @Volatile
    var second = 0
        private set

    init {
        timer = Timer("${activity.javaClass.simpleName}-ActivityTimer")
        activity.lifecycle.addObserver(this)
    }


    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                start()
            }
            Lifecycle.Event.ON_STOP -> {
                pause()
            }
            Lifecycle.Event.ON_DESTROY -> {
                release()
            }
            else -> {}
        }
    }

    private fun pause() {
        timerTask?.cancel()
    }

    private fun release() {
        pause()
        timer.cancel()
    }

    private fun start() {
        // Cancels any earlier task first, so a repeated ON_START never leaves two tasks adding to
        // the count.
        pause()
        val task = ActivityTimerTask()
        timerTask = task
        timer.schedule(task, 1000, 1000)
    }

    /**
     * 每次执行时将耗时秒数加一
     */
    inner class ActivityTimerTask : TimerTask() {
        override fun run() {
            second++
            LogUtils.i(TAG, "耗时${second}秒")
        }

    }

}
