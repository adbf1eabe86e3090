/*
 * Sets up process-wide state when the application starts. onCreate stores the singleton and the
 * database, then registers broadcast receivers, notification channels, event-bus settings and
 * activity lifecycle callbacks, and finally hands off to initOfCompliance. initOfCompliance and
 * attachBaseContext start networking, analytics and background fetches only when the
 * accept_agreement preference is true; that preference defaults to a resource boolean. The HTTP
 * connector is guarded by isFtHttpInit, so whichever of the two entry points runs second returns
 * early. Day/night changes go through applyDayNight, which either applies them at once or shows a
 * transition activity and re-themes after a delay.
 */
package com.lanrolor.fantasyhouse

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.webkit.WebView

import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDexApplication

import com.zalrelin.fantasyhttp.request.BaseParamCollector
import com.zalrelin.fantasyhttpwrap.FtHttpConnector
import com.jalvabex.baselib.utils.ProcessUtils
import com.jalvabex.common.location.isolate.LocationIsolateManager
import com.lanrolor.fantasyhouse.ad.controller.ReadEndInterstitialAdController
import com.lanrolor.fantasyhouse.ad.controller.RestartSplashController
import com.lanrolor.fantasyhouse.common.model.mi.authorize.MiAuthorizeManager
import com.lanrolor.fantasyhouse.bookshelf.source.SourceUpdater
import com.lanrolor.fantasyhouse.constant.NetConst
import com.lanrolor.fantasyhouse.data.AppDatabase
import com.lanrolor.fantasyhouse.extend.sdk.SdkManageWrapper
import com.lanrolor.fantasyhouse.extend.sdk.SensorsSdk
import com.lanrolor.fantasyhouse.extend.update.UpdateManagerWrapper
import com.lanrolor.fantasyhouse.help.ActivityHelp
import com.lanrolor.fantasyhouse.help.AppConfig
import com.lanrolor.fantasyhouse.help.CrashHandler
import com.lanrolor.fantasyhouse.help.ReadBookConfig
import com.lanrolor.fantasyhouse.help.ThemeConfig
import com.lanrolor.fantasyhouse.help.http.provider.NetDataProvider
import com.lanrolor.fantasyhouse.mapping.QQGroupInfo
import com.lanrolor.fantasyhouse.ui.main.NightTransitionActivity
import com.lanrolor.fantasyhouse.utils.AdFreeManager
import com.lanrolor.fantasyhouse.utils.UMengAgentUtils
import com.lanrolor.fantasyhouse.utils.getAndroidId
import com.lanrolor.fantasyhouse.utils.getAppNo
import com.lanrolor.fantasyhouse.utils.getChannel
import com.lanrolor.fantasyhouse.utils.getPrefBoolean
import com.aldenex.common.help.getPrefBoolean
import com.lanrolor.fantasyhouse.utils.getPrefString
import com.aldenex.common.help.getPrefString
import com.aldenex.common.help.versionName
import com.aldenex.common.help.putPrefLong
import com.aldenex.common.help.putPrefString
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

import unnamed.OaidSdk

/**
 * Extends MultiDexApplication so classes beyond a single dex file can be loaded. The order of
 * steps in onCreate matters because later steps read INSTANCE.
 */
class App : MultiDexApplication() {

    companion object {
        private const val TAG = "App"

        /**
         * Assigned near the start of onCreate, and reading it earlier throws
         * UninitializedPropertyAccessException. attachBaseContext runs before that point, so it
         * passes this instead of INSTANCE.
         */
        @JvmStatic
        lateinit var INSTANCE: App
            private set

        /**
         * Built once in onCreate by AppDatabase.createDatabase; the private setter keeps other
         * code from replacing it.
         */
        @JvmStatic
        lateinit var db: AppDatabase
            private set

        /**
         * Action strings listened for by SensorsSdk.LocalReceiver, which onCreate registers with
         * LocalBroadcastManager, so only in-process local broadcasts reach it.
         */
        const val ACTION_OAID: String = "com.app.intent.action.OAID"
        const val ACTION_SERIAL_NUMBER: String = "com.app.intent.action.SERIAL_NUMBER"

        var appStatue = 0

        // 导航栏高度
        var navigationBarHeight = 0

        // 设备唯一标识
        var oaId = ""

    }

    /**
     * Set only after FtHttpConnector.init returns, so the later of attachBaseContext or
     * initOfCompliance skips a second init. If init throws, the flag stays false and a later call
     * tries again.
     */
    private var isFtHttpInit = false

    /**
     * 创建通知
     */
    private fun createNotificationChannels() {
        // Notification channels exist only from API 26 (O); on earlier versions the method returns
        // without creating anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // The as? cast yields null if the service is not a NotificationManager, and the ?. call
        // then does nothing.
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
        // 将通道添加到NotificationManager
        notificationManager?.createNotificationChannels(
            listOf(
                NotificationChannel(
                    "channel_download",
                    getString(R.string.action_download),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    // All three channels are low importance with lights, vibration and sound
                    // turned off, so download, read-aloud and web-service notifications stay
                    // silent.
                    enableLights(false)
                    enableVibration(false)
                    setSound(null, null)
                },

                NotificationChannel(
                    "channel_read_aloud",
                    getString(R.string.read_aloud),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    enableLights(false)
                    enableVibration(false)
                    setSound(null, null)
                },

                NotificationChannel(
                    "channel_web",
                    getString(R.string.web_service),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    enableLights(false)
                    enableVibration(false)
                    setSound(null, null)
                },
            )
        )
    }

    private fun initFtHttConnector(context: Context) {

        if (isFtHttpInit) {
            return
        }

        // Registers the connector with the endpoint constants from NetConst and a collector that
        // supplies the common request parameters.
        FtHttpConnector.init(

            context,

            NetConst.FT_UDP,

            NetConst.FT_URL,

            NetConst.MODEL_HOSTS,

            object : BaseParamCollector() {

                // A new map is built on each call, so timestamp reflects the time of that call.
                // sensorid is added only when the analytics SDK returns a non-null anonymous id.
                override fun getBaseParam(): MutableMap<String, Any> {
                    return mutableMapOf<String, Any>().apply {
                        put("app_no", context.getAppNo())
                        put("interfaceCode", 12)
                        put("platform", 0)
                        put("channel", context.getChannel())
                        put("uuid", context.getAndroidId())
                        put("packageName", context.packageName)
                        put("versionName", context.versionName)
                        put("timestamp", System.currentTimeMillis())
                        getSensorsAnonymousId()?.let { put("sensorid", it) }
                    }
                }

                // timestamp changes on every call, so leaving it in the cache key would make keys
                // for otherwise identical parameters differ.
                override fun excludeCacheKeys(): Array<String> {
                    return arrayOf("timestamp", "sign")
                }

                // Any exception from the analytics SDK is swallowed and becomes null, so building
                // the parameter map never fails on this field.
                private fun getSensorsAnonymousId(): String? {
                    return try {
                        SensorsDataAPI.sharedInstance().anonymousId
                    } catch (e: Exception) {
                        null
                    }
                }

            },
            false
        )
        isFtHttpInit = true

    }

    /**
     * Forces night or day mode from AppConfig.isNightTheme, so AppCompat does not follow the
     * system night setting.
     */
    private fun initNightMode() {
        AppCompatDelegate.setDefaultNightMode(
            if (AppConfig.isNightTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }

    private fun initOaidSdk() {
        //初始化sdk
        OaidSdk.init(this)
    }

    /**
     * The callback receives the Android ID and OAID but uses only the Android ID. When that ID is
     * non-blank and differs from the literal compared below, it identifies the analytics user by
     * it and reruns the shield-area check followed by the ad check.
     */
    private fun registerMiAuthorizeManager() {
        registerActivityLifecycleCallbacks(
            MiAuthorizeManager { androidId: String, oaid: String ->
                if (!androidId.isBlank() && androidId != "0000000000000000") {
                    SensorsDataAPI.sharedInstance().identify(androidId)
                    LocationIsolateManager.checkShieldAreaData {
                        AdFreeManager.checkShieldAppAd()
                    }
                }
            }
        )
    }

    private fun webViewSetPath() {
        // From API 28 (P) WebView cannot share one data directory across processes, so each
        // non-main process gets a suffix named after its process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!ProcessUtils.isMainProcess(INSTANCE)) {
                WebView.setDataDirectorySuffix(Application.getProcessName())
            }
        }
    }

    //----------------------------------------------------------------------- for override function-----------------------------------------------------------------------
    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // If the agreement was already accepted, the connector is ready at this earliest hook,
        // before onCreate; otherwise it waits for initOfCompliance.
        if (getPrefBoolean("accept_agreement", resources.getBoolean(R.bool.accept_agreement))) {
            initFtHttConnector(this)
        }
    }

    /**
     * Does nothing unless accept_agreement is true. The connector call inside returns early if
     * attachBaseContext already initialised it.
     */
    fun initOfCompliance() {
        if (getPrefBoolean("accept_agreement", resources.getBoolean(R.bool.accept_agreement))) {
            initFtHttConnector(this)

            // 初始化第三方
            SdkManageWrapper.initSdk(this)

            // update活跃时间
            GlobalScope.launch {
                // Stores the launch time locally before reporting activity to the server.
                this@App.putPrefLong("last_active_time", System.currentTimeMillis())
                NetDataProvider.updateActiveTime()
            }

            // 友盟打点
            GlobalScope.launch {
                // Waits 500 ms before sending the app-created event, so it runs after startup work
                // has been queued.
                delay(500)
                UMengAgentUtils.dot(INSTANCE, "event_app_on_create")
            }

            GlobalScope.launch(Dispatchers.IO) {
                // Writes the stored group number and key back, or the resource defaults when none
                // are stored, so both preferences always hold a value. If the server returns a
                // non-null result, both are then overwritten with its values; on null, the earlier
                // values remain.
                val defGroupNumber = getString(R.string.default_qq_group_number)
                val defGroupKey = getString(R.string.default_qq_group_key)
                val groupNumber = this@App.getPrefString("qq_group_number", defGroupNumber)
                val groupKey = this@App.getPrefString("qq_group_key", defGroupKey)
                this@App.putPrefString("qq_group_key", groupKey)
                this@App.putPrefString("qq_group_number", groupNumber)
                val result: QQGroupInfo? = NetDataProvider.getCommunityGroup()
                result?.let {
                    this@App.putPrefString("qq_group_key", result.groupKey)
                    this@App.putPrefString("qq_group_number", result.groupNumber)
                }
            }
            UpdateManagerWrapper.launcher(this@App)

            // The ad check, user-property registration and default source update run only from
            // inside the shield-area check's callback.
            LocationIsolateManager.checkShieldAreaData {
                AdFreeManager.checkShieldAppAd()
                SensorsSdk.registerUserProperties(this)
                SourceUpdater.updateDefaultSource(this@App)
            }
            // Registered only inside the consent branch, so no analytics identify happens before
            // the agreement is accepted.
            registerMiAuthorizeManager()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps only the night bits of uiMode. UI_MODE_NIGHT_UNDEFINED matches neither branch, so
        // only a definite day or night value triggers applyDayNight.
        val currentMode: Int = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (currentMode == Configuration.UI_MODE_NIGHT_NO ||
            currentMode == Configuration.UI_MODE_NIGHT_YES) {
            applyDayNight()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Loads the native ftauth library before any later initialisation step runs.
        System.loadLibrary("ftauth")
        // Set early because webViewSetPath and AppDatabase.createDatabase read INSTANCE.
        INSTANCE = this

        //----------------------------------------------------------------------- to be init start-----------------------------------------------------------------------
        webViewSetPath()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            /* receiver = */ SensorsSdk.LocalReceiver(),
            /* filter = */ IntentFilter().apply {
                addAction(ACTION_OAID)
                addAction(ACTION_SERIAL_NUMBER)
            }
        )
        initOaidSdk()
        // The handler is constructed for its side effects, and the instance is not kept.
        CrashHandler(this)
        //初始化数据库配置
        db = AppDatabase.createDatabase(INSTANCE)
        //初始化通知栏
        createNotificationChannels()
        // Called with no activity, so the stored theme is applied at once and no transition screen
        // appears at startup.
        applyDayNight()

        // lifecycleObserverAlwaysActive(true) lets observers receive posts even while their
        // lifecycle owner is not active.
        LiveEventBus.config()
            .setContext(this)
            .lifecycleObserverAlwaysActive(true)
            .autoClear(false)

        // ActivityHelp, ReadEndInterstitialAdController and RestartSplashController each observe
        // every activity's lifecycle from here on. AppConfig is also notified of shared-preference
        // changes.
        registerActivityLifecycleCallbacks(ActivityHelp)

        //监听配置修改
        PreferenceManager.getDefaultSharedPreferences(this)
            .registerOnSharedPreferenceChangeListener(AppConfig)
        registerActivityLifecycleCallbacks(ReadEndInterstitialAdController())

        // The controller is initialised with the app before it is registered, so its first
        // lifecycle callback sees the initialised state.
        RestartSplashController().apply {
            init(this@App)
            registerActivityLifecycleCallbacks(this)
        }

        //----------------------------------------------------------------------- to be init end-----------------------------------------------------------------------

        initOfCompliance()

    }

    /**
     * With an activity, opens NightTransitionActivity with a direction extra and fades it in.
     * After 500 ms it refreshes the read background, theme and night mode, then posts an empty
     * RECREATE event. Without an activity, as from onCreate or onConfigurationChanged, it does the
     * same work immediately.
     */
    fun applyDayNight(activity: Activity? = null) {
        activity?.apply {
            // Callers set the new mode first: a night theme now means the switch goes day to night.
            val type = if (AppConfig.isNightTheme) "day_to_night" else "night_to_day"
            startActivity<NightTransitionActivity>("night_mode" to type)
            overridePendingTransition(R.anim.anim_alpha_in, 0)
            // The 500 ms delay lets the transition screen appear before the theme switch and the
            // RECREATE post.
            Handler().postDelayed({
                ReadBookConfig.upBg()
                ThemeConfig.applyTheme(this@App)
                initNightMode()
                LiveEventBus.get<String>("RECREATE").post("")
            }, 500)

        } ?: let {
            ReadBookConfig.upBg()
            ThemeConfig.applyTheme(this)
            initNightMode()
            LiveEventBus.get<String>("RECREATE").post("")
        }


    }

}
