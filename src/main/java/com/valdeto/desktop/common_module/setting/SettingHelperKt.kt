/*
 * Connects the SettingManager library to the app and starts its update task at most once.
 * initSetting sets a storage directory under the app's files folder, routes library logging to
 * LogX and installs fetchSettingsFromServer as the request executor. updateSettings starts the
 * task immediately when a network is connected; otherwise the first ready-network event starts it.
 */
@file:JvmName("SettingHelperKt")

package com.valdeto.desktop.common_module.setting

import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.setting.SettingLogger
import com.valdeto.setting.SettingManager
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.todesk.module_utils.BaseConfig
import com.valdeto.todesk.module_utils.NetworkReceiver
import com.valdeto.todesk.module_utils.NetworkStateListener

/**
 * Set only after startSettingUpdateTask returns, so later calls return early.
 */
var settingUpdateStarted = false
/**
 * A single top-level instance, so each call to updateSettings while offline adds this same
 * listener.
 */
val networkStateListener = NetworkStateListener { isNetworkReady ->
    onNetworkStateChanged(
        isNetworkReady
    )
}

/**
 * 初始化主控配置 模块
 */
fun initSetting() {
    SettingManager.initSetting(3600L, true, "${BaseAppUtil.getAppContext().filesDir.absolutePath}/setting")
    SettingManager.setSettingLogger(object : SettingLogger {
        override fun v(tag: String?, msg: String?) {
            LogX.verboseWithTag(tag, msg)
        }

        override fun d(tag: String?, msg: String?) {
            LogX.debugWithTag(tag, msg)
        }

        override fun i(tag: String?, msg: String?) {
            LogX.infoWithTag(tag, msg)
        }

        override fun w(tag: String?, msg: String?) {
            LogX.warnWithTag(tag, msg)
        }

        override fun e(tag: String?, msg: String?) {
            LogX.errorWithTag(tag, msg)
        }
    })
    // 设置拉取配置的执行器
    SettingManager.setSettingReqExecutor {
        // SettingManager calls this when it needs fresh settings. It requests BaseConfig's sync
        // URL through doRequest.
        fetchSettingsFromServer()
    }
}

/**
 * 向服务器请求Setting
 */
fun fetchSettingsFromServer() {
    doRequest(BaseConfig.instance.syncConfigUrl)
}

fun startSettingUpdateTaskOnce() {
    if (settingUpdateStarted) {
        return
    }
    SettingManager.startSettingUpdateTask();
    settingUpdateStarted = true;
}

/**
 * 网络状态变化时
 */
fun onNetworkStateChanged(isNetworkReady: Boolean) {
    // Events that report no network are ignored.
    if (isNetworkReady) {
        LogX.debugWithTag("SettingHelper","initUpdateSettingsImmediately ")
        startSettingUpdateTaskOnce()
    }
}

/**
 * 主动调用updateSetting
 * 主动调用前需要判断网络是否连通，有网络，则主动筹调用；无网络，则加入网络监听，网络有变化时的时候再调用
 */
fun updateSettings() {
    LogX.debugWithTag("SettingHelper","updateSetting ")
    if (NetworkReceiver.isNetworkConnected(BaseAppUtil.getAppContext())) {
        LogX.debugWithTag("SettingHelper","initUpdateSettingsImmediately ")
        startSettingUpdateTaskOnce()
    } else {
        NetworkReceiver.getInstance().addListener(networkStateListener)
    }
}
