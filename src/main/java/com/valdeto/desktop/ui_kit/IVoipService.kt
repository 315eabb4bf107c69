package com.valdeto.desktop.ui_kit

import com.valdeto.desktop.common_module.router.service.ICommonService

interface IVoipService : ICommonService {

    fun addStatusCallback(callback: IServiceCallStatusCallBack)
    fun getStatus():Int
    /**
     * Same callId and status meaning as onStatusChanged; callId may be null here.
     */
    fun notifyStatus(callId: String?, status: Int)
    fun removeStatusCallback(callback: IServiceCallStatusCallBack)
    fun startCall()
    fun acceptCall()
    fun clearState()
    fun hangUp()
    fun release()
    fun isConnected(): Boolean //是否连接中
    fun toggleMute()
    fun setVolume(volume: Int)
    /**
     * Returns a non-null String, unlike the nullable callId elsewhere.
     */
    fun getCallId(): String

}
