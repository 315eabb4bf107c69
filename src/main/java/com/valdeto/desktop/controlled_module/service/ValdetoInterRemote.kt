package com.valdeto.desktop.controlled_module.service

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.router.service.IValdetoSdkService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.ToDeskService
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

/**
 * SDK 被控入口：无障碍服务连上后登记在这里，远端的触摸与按键经它注入
 */
@Route(path = "/controlled_module/service/valdetoRemoteService")
class ValdetoInterRemote : IValdetoSdkService, IBus.OnBusEventListener {

    /**
     * Made when the accessibility service connects: from then on the keys that the far side sends over the RTC data
     * channel (RtcRespHandler posts them as BUS_KEY_EVENT; KEY_CODE_TYPE true while the key is down) are played here.
     */
    override fun init(context: Context?) {
        BusProvider.getInstance().subscribe(this, Action.BUS_KEY_EVENT)
    }

    override fun onBusEvent(key: String?, data: Bundle?) {
        if (Action.BUS_KEY_EVENT == key && data != null) {
            val action = if (data.getBoolean("KEY_CODE_TYPE")) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP
            onKeyEvent(data.getInt("KEY_CODE"), action, data.getInt("KEY_META_STATE"))
        }
    }

    /**
     * Without the accessibility service on, the guide to turn it on is shown on the given activity.
     */
    override fun showSdkDialog(activity: Context, centerIP: String, port: Int) {
        LogX.i(TAG, "showSdkDialog, center=$centerIP:$port")
        val service = RouteServiceManager.findProviderByPath(IAccessibilityService::class.java, "/record_module/service/accessibility")
        if (service != null && !service.isAccessibilityEnabled() && activity is Activity) {
            service.showAccessibilityGuide(activity)
        }
    }

    override fun setAccessibilityService(service: AccessibilityService?) {
        ToDeskService.service = service
    }

    /**
     * Back, home and recents are played as global actions when the key goes up; other keys have no
     * global action and are dropped.
     */
    override fun onKeyEvent(keyCode: Int, action: Int, metaState: Int) {
        if (action != KeyEvent.ACTION_UP) return
        val globalAction = when (keyCode) {
            KeyEvent.KEYCODE_BACK -> AccessibilityService.GLOBAL_ACTION_BACK
            KeyEvent.KEYCODE_HOME -> AccessibilityService.GLOBAL_ACTION_HOME
            KeyEvent.KEYCODE_APP_SWITCH -> AccessibilityService.GLOBAL_ACTION_RECENTS
            else -> return
        }
        ToDeskService.service?.performGlobalAction(globalAction)
    }

    override fun onDown(x: Int, y: Int) = ToDeskService.onDown(x, y)

    override fun onMove(x: Int, y: Int) = ToDeskService.onMove(x, y)

    override fun onUp(x: Int, y: Int) = ToDeskService.onUp(x, y)

    companion object {
        private const val TAG = "ValdetoInterRemote"
    }
}
