/*
 * Keeps a list of the app's activities in creation order, fed by the lifecycle hooks:
 * onActivityCreated adds each new activity and onActivityDestroyed removes it. The hooks run only
 * once this object is registered as the application's activity lifecycle callbacks. The list holds
 * weak references, so an entry can read null once its activity is collected, and every query skips
 * such entries. The other methods look up, count or finish activities by exact class or by
 * instance.
 */
package com.lanrolor.fantasyhouse.help

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object ActivityHelp : Application.ActivityLifecycleCallbacks {
    /**
     * Entries are in creation order. Calling add by hand for an activity the callbacks already
     * added stores it twice.
     */
    private val activityRefs = mutableListOf<WeakReference<Activity>>()
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        add(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        remove(activity)
    }

    /**
     * 添加Activity到堆栈
     */
    fun add(activity: Activity) {
        activityRefs.add(WeakReference(activity))
    }

    /**
     * 结束指定的Activity(要查找的)
     */
    fun finishActivity(
        vararg activityClasses: Class<*>
    ) {
        // Matching is by exact runtime class, so a subclass of a listed class is not finished.
        // Cleared references match nothing.
        val list = activityRefs.filter { ref ->
            activityClasses.any { it == ref.get()?.javaClass }
        }
        list.forEach {
            it.get()?.finish()
        }
    }

    /**
     * 关闭所有Activity
     */
    fun finishAllActivity() {
        // finish only requests closing. Entries leave the list later through onActivityDestroyed,
        // so size() is unchanged right after this call.
        activityRefs.forEach {
            it.get()?.finish()
        }
    }

    /**
     * 判断指定的Activity是否存在
     */
    fun isExist(activityClass: Class<*>): Boolean {
        return activityRefs.any { it.get()?.javaClass == activityClass }
    }

    fun remove(activity: Activity){
        activityRefs.forEach {
            // Only the first entry holding this activity is removed. Returning at once ends the
            // loop right after the list changes.
            if (it.get() != null && it.get() == activity) {
                activityRefs.remove(it)
                return
            }
        }
    }

    fun remove(activityClass: Class<*>){
        val iterator = activityRefs.iterator()
        // Removes every entry of exactly this class without finishing those activities.
        while (iterator.hasNext()) {
            if (iterator.next().get()?.javaClass == activityClass) {
                iterator.remove()
            }
        }
    }

    fun size(): Int {
        // Counts cleared references too, so this can exceed the number of live activities.
        return activityRefs.size
    }

    /**
     * 结束指定的Activity(直接传指定的activity)
     */
    fun finishActivity(vararg activities: Activity) {
        // Finishes the given instances whether or not they are tracked. The list is updated only
        // when their destroy callback runs.
        activities.forEach {
            it.finish()
        }
    }

    /** The activity on top (the last created that is not destroyed), or null. */
    fun top(): Activity? = activityRefs.lastOrNull { it.get() != null }?.get()
}
