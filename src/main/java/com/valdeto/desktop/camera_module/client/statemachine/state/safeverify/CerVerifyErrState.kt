/*
 * Handles message 343, the certificate-verification failure, once CerVerifyingState forwards a
 * copy of it here. First it calls onCameraForwardConnected with null and an empty ResultMsg on the
 * callback registered for the current activity. It then reads the error Bundle. It ends the same
 * way as DeviceConnFailedState: a transition to serverCloseState and a queued 391. Any other code
 * returns false.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.safeverify

import android.os.Bundle
import android.os.Message

import center.Center

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class CerVerifyErrState(machine: StateMachine): BaseState<CerVerifyErrState, CameraClientStateMachine>(machine) {
    private val tag = "CerVerifyErrState"

    override fun processMessage(message: Message): Boolean {
        LogX.i(tag, "camera processMessage what=${message.what}")
        when (message.what) {
            343 -> {
                //验证失败处理
                //当前处于中转服务器证书验证失败
                LogX.info("camera reqForward66 中心服务器证书验证失败=${machine.currentActivity}")
                // The callback runs only when currentActivity is non-null and the callbacks map
                // exists and holds it as a key; otherwise this step is skipped without error.
                machine.currentActivity?.let{
                    if(machine.forwardConnectCallbacks?.containsKey(it) == true){
                        machine.forwardConnectCallbacks?.get(it)?.onCameraForwardConnected(null,Center.ResultMsg.newBuilder().build())
                    }

                }
                // obj may not be a Bundle, as when CerVerifyingState sends 343 after a parse
                // failure; an empty Bundle stands in then.
                val data: Bundle = message.obj as? Bundle ?: Bundle()
                val errMsg: String = data.getString("ERRMSG", "")
                val errCode: Int = data.getInt("ERRMSG", -1)
                machine.transitionTo(machine.serverCloseState)
                machine.sendMessage(391)
                return true
            }
            else -> {
                return false
            }
        }
    }

}
