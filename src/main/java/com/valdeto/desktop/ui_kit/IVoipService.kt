/*
 * Declares the voice call service contract: callers read and set the call status, cancel or end
 * calls, manage the call UI and timer, and register status listeners.
 */
package com.valdeto.desktop.ui_kit

import com.valdeto.desktop.common_module.router.service.ICommonService

interface IVoipService : ICommonService {

    /**
     * 对端对呼叫的应答；status 按 ConferenceAdapter.VoiceStatus 的序号
     */
    fun onUserResponse(devicesId: String?, status: Int)

    /**
     * 0 空闲，1 呼叫中/响铃，2 通话中
     */
    fun getCallStatus(): Int
    fun setCallStatus(status: Int)
    fun isProcessorIdle(): Boolean
    fun getCurrentDeviceId(): String
    fun cancelCall()
    fun registerTimeCallback()
    fun refreshTimeCallback()
    fun dismissUi()
    fun checkOverlayPermission()
    /**
     * Registered callbacks get onStatusChanged with a call id and status.
     */
    fun addCallback(cb: IServiceCallStatusCallBack)
    fun removeCallback(cb: IServiceCallStatusCallBack)
    fun endCall()
}
