/*
 * Turns a JSON command into an activity launch. jump reads the page class name and a params
 * string, then executeAction loads that class, checks it is an Activity, copies typed extras from
 * params and starts it from the application context. On any failure with JumpToMain set,
 * returnToMain opens MainActivity, but only when the app is not in the foreground. The
 * three-argument jump handles the special page "@reward_video" by loading and showing a rewarded
 * video ad in the given activity, and sends every other case to the plain jump. rewardVideoAd
 * holds at most one ad request, and each new request destroys the previous one.
 */
package com.lanrolor.fantasyhouse.help

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.quadalio.common.base.IAdGoods
import com.quadalio.common.utils.ActivityUtils
import com.quadalio.core.ad.AggregateRewardVideoAd
import com.quadalio.core.ad.data.AdError
import com.quadalio.core.ad.data.AdInfo
import com.quadalio.core.ad.listener.BaseRewardVideoAdListener
import com.quadalio.core.api.AggregateAD
import com.lanrolor.fantasyhouse.App
import com.lanrolor.fantasyhouse.extend.sdk.UMengSdk
import com.lanrolor.fantasyhouse.ui.main.MainActivity
import com.lanrolor.fantasyhouse.utils.DebugUtils
import com.aldenex.common.help.isRunningForeground
import org.json.JSONException
import org.json.JSONObject

/**
 * 跳转Acitivty 统一的类
 * 使用的方式
 * ActivityJumpController.jump(String);
 */
object ActivityJumpController {

    private const val TAG = "ActivityJumpController"

    /**
     * 跳转的页面
     */
    private const val REWARD_VIDEO_PAGE = "@reward_video"

    /**
     * 默认值
     */
    private const val defaultValue = 1

    /**
     * Shared by all calls, and it holds an ad built with an activity, hence the static-field-leak
     * suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private var rewardVideoAd: AggregateRewardVideoAd? = null

    /**
     * 返回主页
     */
    private fun returnToMain(): Boolean {
        // Returns true only when MainActivity was started. If the app is already in the
        // foreground, nothing happens and the caller sees false.
        var back = false
        try {
            if (!App.INSTANCE.isRunningForeground()) {
                val intent = Intent()
                intent.setClass(App.INSTANCE, MainActivity::class.java)
                // Starting an activity from a non-activity context such as the Application
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                App.INSTANCE.startActivity(intent)
                back = true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return back
    }

    /**
     * 执行跳转
     */
    private fun executeAction(page: String, params: String, JumpToMain: Boolean): Boolean {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            // isPageValid rejects only empty names.
            if (!isPageValid(page)) {
                throw Exception("该类在黑名单里面!")
            }
            // initialize=false loads the class without running its static initializers, because it
            // is needed only for the type check and the intent.
            val clazz: Class<*> = Class.forName(page, false, App.INSTANCE.classLoader)
            // A name that resolves to a non-Activity class fails here with its own message instead
            // of at startActivity.
            if (!Activity::class.java.isAssignableFrom(clazz)) {
                throw Exception("页面类型不匹配!")
            }
            // Each value key k needs a sibling "@k" naming its type. For example,
            // {"id":5,"@id":"int"} puts the int extra id=5.
            if (!TextUtils.isEmpty(params)) {
                val jsonParams = JSONObject(params)
                val iterator = jsonParams.keys()
                while (iterator.hasNext()) {
                    val k = iterator.next()
                    // isLogin is skipped and never copied into the intent.
                    if ("isLogin" == k) {
                        //需要登陆的页面统一这么传值，结合base_activity使用
                        continue
                    }
                    // Type keys are not copied. They are checked to have their value key, so a
                    // lone "@id" without "id" aborts the whole launch.
                    if (k.startsWith("@")) {
                        val realKey = k.substring(1)
                        if (!jsonParams.has(realKey)) throw Exception("参数和类型不匹配!")
                        continue
                    }
                    // getString throws when "@k" is missing, so a value without a type key sends
                    // control to the catch below.
                    val v = jsonParams.getString("@$k")
                    val value = jsonParams[k]
                    // Type names outside this list fall to else, and the value is dropped without
                    // error.
                    when (v) {
                        "String" -> {
                            // The value must be a JSON string. A number typed "String" throws
                            // ClassCastException, which is caught below.
                            intent.putExtra(k, value as String)
                        }
                        "byte" -> {
                            // Number conversions truncate, so 3.9 typed "int" becomes 3. A string
                            // value typed as a number throws ClassCastException.
                            intent.putExtra(k, (value as Number).toByte())
                        }
                        "char" -> {
                            // Uses the first character of the value's text, so "abc" gives 'a' and
                            // 65 gives '6'. An empty string adds no extra.
                            val c = value.toString()
                            if (c.isNotEmpty()) intent.putExtra(k, c[0])
                        }
                        "short" -> {
                            intent.putExtra(k, (value as Number).toShort())
                        }
                        "int" -> {
                            intent.putExtra(k, (value as Number).toInt())
                        }
                        "long" -> {
                            intent.putExtra(k, (value as Number).toLong())
                        }
                        "float" -> {
                            intent.putExtra(k, (value as Number).toFloat())
                        }
                        "double" -> {
                            intent.putExtra(k, (value as Number).toDouble())
                        }
                        "boolean" -> {
                            // Accepts a JSON boolean or a number. A number counts as true only
                            // when its int value is above 0, so 0, -1 and 0.5 give false.
                            intent.putExtra(k, if (value is Boolean) value else (value as Number).toInt() > 0)
                        }
                        else -> {
                        }
                    }
                }
            }


            intent.setClass(App.INSTANCE, clazz)
            App.INSTANCE.startActivity(intent)
            true
        } catch (e: Exception) {
            DebugUtils.e(TAG,
                """
     executeAction page=$page; params=$params; 
     ${e.message}
     """.trimIndent())
            // The failure result is returnToMain's result, so true here means MainActivity was
            // opened, not the requested page.
            if (JumpToMain) returnToMain() else false
        }
    }

    private fun isPageValid(page: String): Boolean {
        return !TextUtils.isEmpty(page)
    }

    /**
     * 展示激励视频
     */
    private fun showVideoGetFreeAd(adSpaceId: Int, activity: Activity?): Boolean {
        // Returns false without loading when there is no activity or the ad space is shielded.
        // Otherwise true means a load started, not that an ad was shown.
        if (activity == null) return false

        if (AggregateAD.isShieldingAdvertising(adSpaceId)) return false

        rewardVideoAd?.destroy()
        rewardVideoAd = null
        // thisAd records this request's instance. The listener compares it with rewardVideoAd, so
        // late callbacks from an older ad do not destroy a newer one. It is set in also before
        // load runs.
        var thisAd: AggregateRewardVideoAd? = null
        AggregateRewardVideoAd(activity, adSpaceId, object :
            BaseRewardVideoAdListener() {
            override fun onReceived(info: AdInfo?, ad: IAdGoods?) {
                // An expired ad is not shown, and nothing else reports it.
                if (ad != null && !ad.isExpires()) {
                    ad.showAd(activity)

                }
            }

            override fun onFinish(info: AdInfo?) {
                super.onFinish(info)
                if (rewardVideoAd === thisAd) {
                    rewardVideoAd?.destroy()
                    rewardVideoAd = null
                }
            }

            override fun onReward(info: AdInfo?) {
                UMengSdk.event(activity,"enent_button_gift", "完整看完激励视频")
            }

            override fun onError(info: AdInfo?, error: AdError?) {
                // Shows the toast through the application context, so it appears even if the
                // activity is gone.
                val toast = Toast.makeText(App.INSTANCE, "暂无视频", Toast.LENGTH_SHORT)
                toast.show()
                if (rewardVideoAd === thisAd) {
                    rewardVideoAd?.destroy()
                    rewardVideoAd = null
                }
            }
        }).also {
            thisAd = it
            rewardVideoAd = it
            it.load()
        }
        return true
    }


    /**
     * 跳转
     */
    @JvmOverloads
    fun jump(str: String, JumpToMain: Boolean = true): Boolean {
        try {
            require(!TextUtils.isEmpty(str)) { "接收到的Json为空!" }
            val jsonObject = JSONObject(str)
            if (!jsonObject.has("page") && !jsonObject.has("page_class_name")) throw JSONException("参数不匹配!")
            // "page" wins when both keys exist, so {"page":"a","page_class_name":"b"} gives "a".
            val page = jsonObject.optString("page", jsonObject.optString("page_class_name", ""))
            require(!TextUtils.isEmpty(page)) { "page is null!" }
            // optString converts a non-string value to its text, so params may be a nested JSON
            // object or a JSON string.
            val params = jsonObject.optString("params", "")

            return executeAction(page, params, JumpToMain)
        } catch (e: Exception) {
            DebugUtils.e(TAG,
                """
     jump=$str; JumpToMain=$JumpToMain; 
     ${e.message}
     """.trimIndent())
            // Parsing errors go to the same fallback as launch errors, and false is returned when
            // JumpToMain is false.
            if (JumpToMain) {
                return returnToMain()
            }
        }

        return false
    }


    fun jump(str: String, JumpToMain: Boolean, activity: Activity?): Boolean {
        return try {
            val jsonObject = JSONObject(str)
            if (jsonObject.has("page")) {
                val page = jsonObject.getString("page")
                if (TextUtils.isEmpty(page)) return false

                if (REWARD_VIDEO_PAGE == page) {
                    // When assertActivityDestroyed returns true, the command goes to the plain
                    // jump. There Class.forName fails on "@reward_video", so only the main-screen
                    // fallback can apply.
                    if (ActivityUtils.assertActivityDestroyed(activity)) {
                        jump(str, JumpToMain)
                    } else {
                        //获取广告参数
                        val paramsObj = jsonObject.getJSONObject("params")
                        // A missing "params", "pos" or "effect" throws JSONException, which the
                        // outer catch turns into a plain jump.
                        val adSpaceId = paramsObj.getInt("pos")

                        //获取广告效果
                        val effect = paramsObj.getInt("effect")

                        // Only effect 1 is handled. Any other effect returns false without a
                        // fallback.
                        if (effect == 1) { //展示激励视频效果
                            showVideoGetFreeAd(adSpaceId, activity)
                        } else {
                            false
                        }
                    }
                } else {
                    jump(str, JumpToMain)
                }
            } else {
                // A command with only page_class_name reaches the plain jump through this throw
                // and the catch below, and the plain jump accepts that key.
                throw  JSONException("参数不匹配!")
            }
        } catch (e: Exception) {
            // Any exception in this method, including one from showVideoGetFreeAd, retries the
            // same command through the plain jump.
            jump(str, JumpToMain)
        }
    }
}
