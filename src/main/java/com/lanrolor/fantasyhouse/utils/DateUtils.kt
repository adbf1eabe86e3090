/*
 * Date and time helpers built around a network clock. currentTimeMillisFromNet() reads the HTTP
 * Date header from fixed servers in turn and falls back to device time if none answers.
 * smartCurrentTimeMillis caches the last network reading and returns device time instead while the
 * two stay within a minute of each other. The callback form runs that lookup on a two-thread pool
 * and races it against a two-second timer that supplies device time. Whichever result dispatches
 * first goes to the main thread, and the other is dropped. Same-day comparison, second-resolution
 * time and millisecond unit constants complete the object.
 */
package com.lanrolor.fantasyhouse.utils

import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max

/**
 * 日期处理
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
object DateUtils {
    //用于校验的服务器url
    private val serverUrls = arrayOf("http://www.ntsc.ac.cn", "http://www.baidu.com")

    /*时段*/
    //早上
    const val MORN = 96
    //中午
    const val NOON = 97
    //下午
    const val AFTERNOON = 98
    //夜晚
    const val NIGHT = 99
    //深夜
    const val LATE_NIGHT = 100

    //获取服务器时间
    fun currentTimeMillisFromNet():Long{
        // Each server gets 1 s connect and 1 s read timeouts. An exception moves on to the next
        // server without touching lastNetTimeMillis; a missing Date header (0) sets it to 0 and
        // also moves on. If every server fails, device time is returned.
        for (serverUrl in serverUrls) {
            try {
                val url = URL(serverUrl) //取得资源对象
                val connection = url.openConnection()
                connection.readTimeout = 1000
                connection.connectTimeout = 1000
                //发送请求
                connection.connect()
                //读取资源
                val currentTimeMillis = connection.date
                (connection as? HttpURLConnection)?.disconnect()
                //如果是0说明没有，请求下一个url
                lastNetTimeMillis = max(0,currentTimeMillis)
                //返回获取到的时间
                if (currentTimeMillis > 0){
                    // An HTTP Date header has second resolution, so this value is a whole number
                    // of seconds in milliseconds.
                    return currentTimeMillis
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return System.currentTimeMillis()
    }

    //获取当前时间（秒）
    fun currentTimeSecond():Long{
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis()/1000
    }


    //判断两个毫秒时间是否位于同一天
    fun isSameDay(originTime:Long,targetTime:Long):Boolean{
        // Compares year and day-of-year in the device's default time zone, so two instants 1 ms
        // apart on either side of local midnight count as different days.
        val c1 = Calendar.getInstance()
        val c2 = Calendar.getInstance()
        c1.time = Date(originTime)
        val y1 = c1.get(Calendar.YEAR)
        val d1 = c1.get(Calendar.DAY_OF_YEAR)
        c2.time = Date(targetTime)
        val y2 = c2.get(Calendar.YEAR)
        val d2 = c2.get(Calendar.DAY_OF_YEAR)
        return y1 == y2 && d1 == d2
    }

    /**
     * 上一次联网获取的时间戳（毫秒）
     */
    private var lastNetTimeMillis:Long = -1

    /**
     * 缓存加自动更新的毫秒级时间戳
     *
     */
    @Synchronized
    fun smartCurrentTimeMillis():Long{
        // -1 means no fetch has happened yet. Within a minute of the last reading, device time is
        // trusted and becomes the new reference: a last value of 100000 and now 150000 gives a
        // difference of 50000, so 150000 is returned. A gap of 60000 or more in either direction
        // forces a fetch. Because the method is synchronized, pool threads never fetch
        // concurrently through it.
        return if(lastNetTimeMillis != -1L){
            val currentTimeMillis = max(0,System.currentTimeMillis())
            if(abs(currentTimeMillis - lastNetTimeMillis) < MINUTE){
                lastNetTimeMillis = currentTimeMillis
                currentTimeMillis
            }else{
                currentTimeMillisFromNet()
            }
        }else{
            currentTimeMillisFromNet()
        }
    }

    /**
     * 两个线程用于异步获取网络时间戳
     */
    private val executor = Executors.newFixedThreadPool(2)

    /**
     * 通过网络异步获取时间戳
     *
     * @param callback 异步回调
     */
    @JvmStatic
    fun currentTimeMillisFromNet(callback: OnNetCurrentTimeMillisCallback?) {
        // Returns at once; the callback later runs on the main thread at most once.
        executor.execute(CurrentTimeMillisFromNetRunnable(callback))
    }

    /**
     * 回调
     */
    interface OnNetCurrentTimeMillisCallback{
        fun onRunInUIThreadNetCurrentTimeMillis(timeMillis:Long)
    }

    /**
     * 回调类
     */
    class TimeCallbackRunnable(private val callback: OnNetCurrentTimeMillisCallback?, private val timeMillis:Long):Runnable{
        override fun run() {
            callback?.onRunInUIThreadNetCurrentTimeMillis(timeMillis)
        }
    }

    /**
     * 获取时间戳类
     */
    class CurrentTimeMillisFromNetRunnable(private var callback: OnNetCurrentTimeMillisCallback?):Runnable{

        /**
         * 派发结果
         */
        @Synchronized
        private fun dispatchResult(timeMillis:Long){
            // Synchronization plus clearing the field make delivery one-shot. The fetch thread and
            // the main-thread timeout both call this, and only the first caller posts.
            if (callback != null){
                //回调结果
                mainHandler.post(TimeCallbackRunnable(callback, timeMillis))
                //回调后置空
                callback = null
            }
        }
        override fun run() {
            //超时后用本地时间派发结果
            val runTaskAgain = {
                dispatchResult(System.currentTimeMillis())
            }
            //先启动一个2秒后执行的任务
            val delayTask = {
                runTaskAgain()
            }
            // After 2000 ms the main thread dispatches device time if the fetch has not delivered
            // yet. If it has, the callback is already null and this call does nothing.
            mainHandler.postDelayed(delayTask,2000)
            //执行主任务
            val timeMillis = smartCurrentTimeMillis()
            //这里传入的是新的Runnable，延迟任务不会被移除；回调置空后它不再生效
            val cancelableTask = Runnable {
                runTaskAgain()
            }
            mainHandler.removeCallbacks(cancelableTask)
            //成功后回调
            dispatchResult(timeMillis)
        }

    }

    //主线程handler
    private val mainHandler = Handler(Looper.getMainLooper())


    const val SEC = 1000L
    const val MINUTE = 60 * SEC
    const val HOUR = 60 * MINUTE
    /**
     * DAY equals 86,400,000 ms.
     */
    const val DAY = 24 * HOUR
}
