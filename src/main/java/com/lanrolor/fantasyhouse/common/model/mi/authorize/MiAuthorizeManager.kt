/*
 * Checks, on MIUI devices only, whether the Android ID or OAID is usable each time a
 * FragmentActivity resumes, after the OAID SDK reports back. While neither is usable, it counts an
 * attempt and shows a blocking dialog on that activity; cancelling the dialog kills the process.
 * Once an identifier is usable or the retry limit is passed, the task is marked finished and the
 * callback gets both values. After that, later resumes return early. Dialogs are kept per
 * activity, keyed by its toString(), and onActivityDestroyed drops the entry for that activity.
 */
package com.lanrolor.fantasyhouse.common.model.mi.authorize

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import androidx.fragment.app.FragmentActivity
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.common.ui.mi.authorize.MiAuthorizeDialogFragment
import com.lanrolor.fantasyhouse.utils.RomUtils
import com.lanrolor.fantasyhouse.utils.getAndroidId
import unnamed.OaidSdk

/**
 * 描述：申请小米设备OAID（匿名设备标识符）和AndroidId的任务管理工具
 *
 */
class MiAuthorizeManager(val callback: ((androidId: String, oaid: String) -> Unit)? = null) :
    Application.ActivityLifecycleCallbacks {

    companion object {
        private const val TAG = "MiAuthorizeManager"

        /**
         * An Android ID equal to this is treated as unavailable, the same as a blank one.
         */
        const val ERROR_ANDROID_ID = "0000000000000000"

        private const val MAX_RETRY_COUNT = 10
    }

    private val fragmentsByActivity = mutableMapOf<String, MiAuthorizeDialogFragment>()
    private var retryCount = 0 // 申请设备匿名设备标识符尝试次数
    private var authorizationFinished = false // 任务是否结束


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (!RomUtils.isMiui()) return
        if (activity !is FragmentActivity) return
        if (authorizationFinished) {
            LogUtils.i(TAG, "任务结束")
            return
        }
        OaidSdk.init(activity) { _, _ ->
            val activityKey = activity.toString()
            val androidId = activity.getAndroidId()
            val oaId = App.oaId

            // androidId与oaId均不可用时需继续申请
            val needLoop = (androidId.isBlank() || androidId == ERROR_ANDROID_ID) && oaId.isBlank()
            authorizationFinished = if (needLoop) {
                // The post-increment compares the old count, so with MAX_RETRY_COUNT at 10, counts
                // 0 to 9 keep looping. The eleventh unusable result (count 10) finishes the task,
                // and the dialog is still shown that time.
                retryCount++ >= MAX_RETRY_COUNT
            } else {
                true
            }

            if (authorizationFinished) {
                callback?.invoke(androidId, oaId)
            }
            if (needLoop) {
                // Reuses the dialog held for this activity so a repeated resume doesn't build a
                // second one; the isAdded check keeps it from being shown twice.
                val dialogFragment = fragmentsByActivity[activityKey] ?: MiAuthorizeDialogFragment()
                dialogFragment.cancelCallback = {
                    // 销毁整个APP
                    Process.killProcess(Process.myPid())
                }
                if (!dialogFragment.isAdded) {
                    dialogFragment.show(
                        activity.supportFragmentManager, "${javaClass.name}.MiAuthorizeDialogFragment"
                    )
                }
                fragmentsByActivity[activityKey] = dialogFragment
            } else if (fragmentsByActivity.isNotEmpty()) {
                // An identifier is usable, so close this activity's dialog if it had one; the map
                // entry stays until the activity is destroyed.
                fragmentsByActivity[activityKey]?.dismiss()
            }

        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        fragmentsByActivity.remove(activity.toString())
    }
}
