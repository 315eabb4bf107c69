package com.valdeto.desktop.controlled_module.config

import android.app.Activity
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.event.ControlResEvent
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.ControlledManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * 被控端连接状态：状态机与信令把请求状态（2006 设备数超限、2010 连接错误码、2008 无被控权限、
 * 2029 设备已添加）交给这里，这里转成 ControlResEvent 交给当前页面的回调
 */
class ConnectControlConfig :
    BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>() {
    private val tag = ConnectControlConfig::class.java.name
    private var callback: BaseConfigCallback? = null
    private var activity: Activity? = null

    /**
     * 录屏是否已在进行（已拿到 MediaProjection）
     */
    val isRecordingActive: Boolean
        get() = ScreenProjectionConnector.getInstance().isMediaReady

    fun getSelectedMode(): Int = ControlledManager.getControlledMode()

    override fun onInit(activity: Activity?, callback: BaseConfigCallback?) {
        this.activity = WeakReference(activity).get()
        this.callback = WeakReference(callback).get()
    }

    override fun onDestroy() {
        activity = null
        callback = null
    }

    /**
     * Status 2006 (device limit) also offers the purchase or limit dialog on the top activity.
     */
    override fun onReq(reqEvent: BaseReqEvent) {
        val event = reqEvent as ControlReqEvent
        LogX.infoWithTag(tag, "onReq, status = ${event.reqStatus}, code = ${event.reqCode}")
        if (event.reqStatus == 2006) {
            GlobalScope.launch(Dispatchers.Main) { showDeviceLimitOrPay() }
        }
        callback?.onConfigListener(ControlResEvent.Builder().apply {
            resStatus = event.reqStatus
            resEvent = event.reqEvent
        }.build())
    }

    companion object {
        private val instanceLazy: Lazy<ConnectControlConfig> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConnectControlConfig() }
        @get:JvmName("instanceValue")
        val instance: ConnectControlConfig by instanceLazy

        @JvmStatic
        fun getInstance(): ConnectControlConfig = instance
    }
}
