/*
 * Sets up UMeng analytics and push. init calls preInitSdk, which configures the ACCS channel and
 * pre-initialises UMConfigure, then runs the full UMConfigure.init, and finally calls
 * registerPush. registerPush compares the device token returned on success with the one stored
 * under "umentPushToken" and launches updatePushToken only when they differ. It also sends
 * notification clicks to ActivityJumpController and SensorsCache using the message's custom
 * payload, and registers the vendor push channels in the main process only.
 */
package com.lanrolor.fantasyhouse.extend.sdk

import android.app.Application
import android.content.Context
import com.jalvabex.baselib.utils.LogUtils
import com.lanrolor.fantasyhouse.help.ActivityHelp
import com.lanrolor.fantasyhouse.help.ActivityJumpController
import com.lanrolor.fantasyhouse.report.sensors.SensorsCache
import com.lanrolor.fantasyhouse.utils.getChannel
import com.lanrolor.fantasyhouse.utils.getPrefString
import com.aldenex.common.help.getPrefString
import com.lanrolor.fantasyhouse.utils.getUmengAppKey
import com.lanrolor.fantasyhouse.utils.getUmengMessageSecret
import com.lanrolor.fantasyhouse.utils.getUmengOppoAppKey
import com.lanrolor.fantasyhouse.utils.getUmengOppoSecretKey
import com.lanrolor.fantasyhouse.utils.getUmengXiaomiId
import com.lanrolor.fantasyhouse.utils.getUmengXiaomiKey
import com.taobao.accs.ACCSClient
import com.taobao.accs.AccsClientConfig
import com.taobao.agoo.TaobaoRegister
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.utils.UMUtils
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import kotlinx.coroutines.launch
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

class UMengSdk(context: Context) : BaseSdk(context) {

    companion object {
        private const val logTag = "UMengSdk"
        const val EVENT_BUTTON_GIFT = "enent_button_gift"
        const val VALUE_CLICK_VIDEO_COMPLETE = "完整看完激励视频"

        /**
         * Forwards a single id/value pair to MobclickAgent; callers pass constants such as
         * EVENT_BUTTON_GIFT with VALUE_CLICK_VIDEO_COMPLETE.
         */
        fun event(context: Context, id: String, value: String) {
            MobclickAgent.onEvent(context, id, value)
        }
    }

    private fun registerPush() {
        val mPushAgent = PushAgent.getInstance(context)
        mPushAgent.resourcePackageName = "com.lanrolor.fantasyhouse"
        mPushAgent.register(object : IUmengRegisterCallback {

            override fun onSuccess(deviceToken: String) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogUtils.i(logTag, "注册成功：deviceToken：-------->  $deviceToken")
                // Empty and blank tokens are ignored, so they never overwrite or trigger an
                // update.
                if(deviceToken.isNotBlank() && deviceToken.isNotEmpty()){
                    val lastToken = context.getPrefString("umentPushToken", "")
                    // A null stored value counts as "", so on first run any real token triggers an
                    // update. For example, stored "abc" with new "abc" does nothing, while new
                    // "xyz" launches the update.
                    if ((lastToken ?: "") != deviceToken) {
                        // Inside the callback, this@UMengSdk is the SDK instance passed along with
                        // the new token.
                        launch { updatePushToken(deviceToken,this@UMengSdk) }
                    }
                }
            }

            // A failure is only logged. Nothing here retries registration.
            override fun onFailure(s: String, s1: String) {
                LogUtils.e(logTag, "注册失败：-------->  s:$s,s1:$s1")

            }
        })
        mPushAgent.notificationClickHandler = { context, uMessage ->
            LogUtils.i(logTag, "setNotificationClickHandler handleMessage uMessage=$uMessage")
            ActivityJumpController.jump(uMessage.custom, true, ActivityHelp.top())
            //神策埋点创建主动提醒-点击有效
            SensorsCache.reportPushValidClickOfNoAwake(this@UMengSdk.context, uMessage.custom)
        }
        // The result callback ignores the outcome of adding the "Android" tag.
        mPushAgent.tagManager.addTags(
            { context, result -> },
            "Android"
        )
        // Vendor channels are registered only when UMUtils reports the main process, so other
        // processes of the app skip them.
        if (UMUtils.isMainProgress(context)) {
            registerVendorPush()//自动注册厂商推送
        }
    }

    /**
     * 预初始化SDK
     */
    private fun preInitSdk() {
        UMConfigure.setLogEnabled(false)
        //set Aliyun Push ak
        try {
            // The app key is prefixed with "umeng:", and the tag "default" must match the tag
            // passed to TaobaoRegister below. Any exception is caught, so preInit still runs.
            val config = AccsClientConfig.Builder()
                .setAppKey("umeng:${context.getUmengAppKey()}")
                .setAppSecret(context.getUmengMessageSecret())
                .setTag("default")
                .build()
            ACCSClient.init(context, config)
            TaobaoRegister.setAccsConfigTag(context, "default")
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        //预初始化
        UMConfigure.preInit(context, context.getUmengAppKey(), context.getChannel())
    }

    /**
     * 注册厂商推送
     */
    private fun registerVendorPush() {
        //小米通道
        MiPushRegistar.register(
            context,
            context.getUmengXiaomiId(),
            context.getUmengXiaomiKey()
        )
        //华为通道
        if (context is Application) {
            // Huawei registration requires an Application. When context is another kind, only this
            // channel is skipped and Xiaomi, OPPO and vivo still register.
            HuaWeiRegister.register(context)
        }

        //OPPO通道
        OppoRegister.register(
            context,
            context.getUmengOppoAppKey(),
            context.getUmengOppoSecretKey()
        )
        //vivo通道
        VivoRegister.register(context)
    }

    override fun init() {
        // Pre-initialisation runs before the full init, and registerPush runs last, after both.
        preInitSdk()
        /* 初始化 */
        UMConfigure.init(
            context.applicationContext,
            context.getUmengAppKey(),
            context.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            context.getUmengMessageSecret()
        )
        /*
        设置日志加密
        * */
        UMConfigure.setEncryptEnabled(true)


        registerPush()
    }

    override val description = "移动统计（日活，用户数，渠道，路径分析）"
    override val name = "UMeng"
    /**
     * A fixed string, not read from the SDK.
     */
    override val version = "9.4.0"
}
