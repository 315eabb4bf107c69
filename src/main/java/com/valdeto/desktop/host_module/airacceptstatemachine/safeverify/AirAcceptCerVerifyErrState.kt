/*
 * Closes out a failed certificate check when 63 arrives. It calls onForwardConnectResult on the
 * current activity's forward-connect callback, passing null and a ResultMsg with no fields set. It
 * then reads an optional error message and code from the message and reports them to link
 * tracking. Last, it hands over to serverCloseState with 111.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.safeverify

import android.os.Bundle
import android.os.Message

import center.Center

import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * 本状态为 需连接服务器，向服务器请求转发时使用
 * 证书校验失败
 *
 * 将进入 服务端关闭状态
 */
class AirAcceptCerVerifyErrState(machine: StateMachine):BaseState<AirAcceptCerVerifyErrState,AirAcceptControlStateMachine>(machine) {
    val TAG = "AirAcceptCerVerifyErrState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(TAG, "processMessage what=${message.what}")
        when(message.what){
            63 ->{
                LogX.info("reqForward66 中心服务器证书验证失败=${stateMachine.currentActivity}")
                val activity = stateMachine.currentActivity
                // The callback is called only when currentActivity is non-null and has an entry in
                // forwardConnectCallbacks; otherwise no callback is called.
                if (activity!=null&&stateMachine.forwardConnectCallbacks.containsKey(activity)){
                    stateMachine.forwardConnectCallbacks[activity]?.onForwardConnectResult(null, Center.ResultMsg.newBuilder().build())
                }
                // A 63 sent without a Bundle in obj, such as the plain sendWhat(63) from the
                // verifying state, and missing keys both fall back to "" and -1.
                val bundle = message.obj as? Bundle
                val errorMsg = bundle?.getString("ERRMSG","") ?: ""
                // errorMessage in the verifying state adds ERRCODE only when errcode is non-null,
                // so a type-1 response without forwardMsg also ends up as -1 if its bundle
                // arrives.
                val errorCode = bundle?.getInt("ERRCODE",-1) ?: -1
                localReportCerVerifyFailed(errorMsg, errorCode)
                // Reporting comes before the transition, so the failure is recorded before
                // serverCloseState receives 111.
                stateMachine.transitionTo(stateMachine.serverCloseState)
                stateMachine.sendWhat(111)
                return true
            }
        }
        return false
    }

    /**
     * Reports only while LinkStateTech.active is true. centerOp is set from
     * CenterConnector.centerOpEnable first, and then the value returned by onCerVerifyFailed is
     * passed as the payload of the air_accept_link_process / state_control event.
     */
    private fun localReportCerVerifyFailed(errorMsg: String, errorCode: Int) {
        //监测 aircast link远程控制使用中心服务器情况
        val linkState = TechConstant.LinkStateTech
        if (linkState.active){
            linkState.centerOp = CenterConnector.centerOpEnable

            TechReporterBase.reportEvent(
                "air_accept_link_process",
                "state_control",
                linkState.onCerVerifyFailed(errorMsg, errorCode)
            )
        }
    }
}
