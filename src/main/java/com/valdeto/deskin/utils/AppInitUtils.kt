package com.valdeto.deskin.utils

import android.app.Application
import android.content.Intent
import com.valdeto.deskin.callback.ForegroundCallbacks
import com.valdeto.deskin.service.BreakService
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraHostService
import com.valdeto.desktop.common_module.router.service.IControlledService
import com.valdeto.desktop.common_module.router.service.IXPushService
import com.valdeto.desktop.common_module.utils.phoneArea.CountryAreaUtil
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.utils.UpdateTempPwd
import com.valdeto.desktop.todesk_api.ValdetoSDK
import com.valdeto.desktop.todesk_api.config.ValdetoSDKConfig
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter

/**
 * App setup of the main process. init runs at every start, from MyApplicationLike; initApplication
 * holds what may only run once the privacy protocol is accepted: WelcomeActivity calls it on
 * acceptance, and init calls it on every later start.
 */
object AppInitUtils {
    private const val TAG = "AppInitUtils"

    private var applicationInitialized = false

    fun init(app: Application) {
        // Builds the app model (versions, package) that the settings and about screens read, and
        // counts this launch.
        AppUtil.initAppModel()
        // the version the about and settings screens show (nothing set it: they read "null")
        AppUtil.setDisplayVersionName(AppUtil.getVersionName())
        // Whole-app foreground and background, from the activities' resume and pause.
        ForegroundCallbacks.get(app).addListener(object : ForegroundCallbacks.Listener {
            override fun onBecameForeground() {
                BaseAppUtil.setAppBackground(false)
            }

            override fun onBecameBackground() {
                BaseAppUtil.setAppBackground(true)
            }
        })
        if (UserPref.isAgreeProtocol()) {
            initApplication(app)
        }
    }

    /**
     * Runs once per process; a second call (acceptance after an earlier start) does nothing.
     */
    @JvmStatic
    fun initApplication(app: Application) {
        if (applicationInitialized) {
            return
        }
        applicationInitialized = true
        LogX.infoWithTag(TAG, "initApplication")
        // Network state for the listeners of NetworkReceiver (settings update, reconnects).
        BaseAppUtil.initNetworkReceiver(app)
        // The center link: its server (the server setting), bridges and network listener; the network's
        // state, on registering, and each return to the foreground then connect and sign in.
        CenterConnector.initCenter()
        app.startService(Intent(app, BreakService::class.java))
        // The controlled side listens from the start: looking the service up has ARouter run its
        // init, which builds the listening record machine and registers the free-password handler.
        RouteServiceManager.findProviderByPath(IControlledService::class.java, "/controlled_module/service/controlled")
        // Pushed messages (the push channels' receivers, the center's own push) are kept from the start:
        // looking the push service up has ARouter run its init, which subscribes to them.
        RouteServiceManager.findProviderByPath(IXPushService::class.java, "/xpush_module/service/stationMessage")
        // Its control handler (the local device screen keeps a typed password while no session runs), and the
        // temporary password's renewal by its period, counted from the last one.
        ValdetoSDK.init(app, ValdetoSDKConfig(workMode = 1))
        UpdateTempPwd.instance.start()
        // The camera host listens from the start too, so a peer's camera request reaches it.
        RouteServiceManager.findProvider(ICameraHostService::class.java)?.startCameraHost()
        // The RTC engine builds its connection factory, which the rooms of remote sessions use.
        ToDeskAdapter.getInstance().initialize(app, null)
        // The phone area list that the phone sign-in and reset screens offer, kept for them.
        CountryAreaUtil.cancelRetry()
        CountryAreaUtil.requestPhoneArea()
    }
}
