/*
 * Runs permission requests one at a time on the main thread, latest first. pushRequest puts a
 * request on a stack, moving a request that is already queued to the top. If nothing is running,
 * or the current request started over MIN_DURATION ago, pushRequest pops the top and posts its
 * start. On first access the object registers itself with RequestPlugins. A result whose code
 * matches the current request clears it and starts the next popped one.
 */
package com.aldenex.common.help.permission

import android.os.Handler
import android.os.Looper
import java.util.Collections
import java.util.Stack

/**
 * <p/>请求管理者，用于将请求包装成队列
 */
object RequestManager: OnPermissionsResultCallback {

    /**
     * This runs on first access to the object, so results reach this manager only after something
     * has used it.
     */
    init {
        // 注册结果回调
        RequestPlugins.setOnPermissionsResultCallback(this)
    }

    /**
     * <p/>两个请求之间的最小时长
     */
    private const val MIN_DURATION = 5_000L

    /**
     * <p/>请求堆栈集合
     */
    private var requestStack: Stack<Request>? = null

    /**
     * <p/>当前正在进行请求
     */
    private var currentRequest: Request? = null

    /**
     * <p/>是否能够启动下一个请求
     */
    private fun canRunNextRequest(): Boolean {
        // Otherwise a request counts as stale after MIN_DURATION; requestTime 10_000 with now
        // 15_001 gives 5_001 > 5_000, so it may be replaced.
        if (currentRequest == null) return true // 当前请求不存在，可以尝试启动下一个请求

        // 当前请求还存在，可以根据请求时间进行去访问。如果当前时间在规定的最小时长之外，也尝试启动下一个请求
        return System.currentTimeMillis() - currentRequest!!.requestTime > MIN_DURATION
    }

    /**
     * <p/>在主线程中启动请求
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable is posted each time, so it starts whatever currentRequest holds when it
     * runs, not when it was posted.
     */
    private val startRunnable = Runnable { startCurrentRequest() }

    /**
     * <p/>启动当前请求，注意当前请求有可能为null
     */
    private fun startCurrentRequest() {
        if (currentRequest != null) {
            val request = currentRequest!!
            request.start()
        }
    }

    /**
     * <p/>将当前请求对象置空，尝试继续进行下一个请求
     */
    private fun finishCurrentRequest() {
        if (currentRequest != null) {
            currentRequest!!.clear()
        }
        currentRequest = null
        if (requestStack != null) {
            // Popping takes the most recently pushed request, so waiting requests run last-in
            // first-out.
            currentRequest = if (!requestStack!!.empty()) requestStack!!.pop() else null
            if (currentRequest != null) {
                mainHandler.post(startRunnable)
            }
        }
    }

    /**
     * <p/>权限页被拒绝，尝试继续进行下一个请求
     */
    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: Array<String>) {
        // Both granted and denied advance the queue, when they answer the current request.
        if (currentRequest?.requestCode == requestCode) finishCurrentRequest()
    }

    /**
     * <p/>权限页被允许，尝试继续进行下一个请求
     */
    override fun onPermissionsGranted(requestCode: Int) {
        // A result whose code does not match the current request is ignored and leaves the queue
        // unchanged.
        if (currentRequest?.requestCode == requestCode) finishCurrentRequest()
    }

    /**
     * <p/>新增请求到队列中
     */
    fun pushRequest(request: Request?) {
        if (request == null) return
        if (requestStack == null) {
            requestStack = Stack()
        }

        requestStack?.run {
            // indexOf compares with equals, so an equal request is moved to the top instead of
            // being pushed a second time.
            val itemPos = requestStack!!.indexOf(request)
            if (itemPos >= 0) {
                val lastPos = this.size - 1
                if (itemPos != lastPos) {
                    Collections.swap(requestStack, itemPos, lastPos)
                }
            } else {
                this.push(request)
            }

            val canRun = this.empty().not() && canRunNextRequest()
            if (canRun) {
                // A stale request is cleared before the next takes its place.
                currentRequest?.clear()
                // The top is the request just pushed or moved, so the newest request runs ahead of
                // older waiting ones.
                currentRequest = this.pop()
                mainHandler.post(startRunnable)
            }
        }
    }
}
