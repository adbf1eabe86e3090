/*
 * Holds shared mutable state for the EnterBookContent event, which SensorsCache.reportBookContent
 * reads and resets. Assigning resetChapter, to either value, restamps startResetChapterTime with
 * elapsed realtime.
 */
package com.lanrolor.fantasyhouse.report.sensors

import android.os.SystemClock

/**
 * 神策 EnterBookContent 参数
 */
object SensorsEnterBookContentParams {

    /*页面上一个页面*/
    var refererPage = ""

    /*入口*/
    var entrance = ""

    /*切换章节次数*/
    var changeTimes = 0

    /*是否重置变量*/
    var resetChapter: Boolean = true
        set(value) {
            field = value
            startResetChapterTime = SystemClock.elapsedRealtime()
        }

    /**
     * 重置章节时间
     */
    var startResetChapterTime = 0L

    /**是否首次加载*/
    var isFirstLoad = false
}
