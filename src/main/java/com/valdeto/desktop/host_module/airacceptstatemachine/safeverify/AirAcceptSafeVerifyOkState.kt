/*
 * Completes the verification success path in two queued steps. On 65 it reports progress, records
 * the verified certificate in link tracking when that tracking is active, and posts 74 to itself.
 * On 74 it moves to deviceConnOkState and posts 74 again, and that state also answers 74.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.safeverify

import android.os.Message

import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.zulerengine.Constant

class AirAcceptSafeVerifyOkState(machine: StateMachine) :
BaseState<AirAcceptSafeVerifyOkState, AirAcceptControlStateMachine>(machine) {
    val TAG = "AirAcceptSafeVerifyOkState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(TAG, "processMessage whate=${message.what}")
        when(message.what){
            65 ->{
                LogX.info("reqForward66 中心服务器验证成功")
                Constant.getInstance().progressObserver?.onProgress("", 4098, 10)
                // centerOp is set before onCerVerified, in the same order used by the timeout and
                // failure paths.
                val linkState = TechConstant.LinkStateTech
                if (linkState.active) {
                    linkState.centerOp = CenterConnector.centerOpEnable
                    linkState.onCerVerified()
                }
                stateMachine.sendWhat(74)
                return true
            }
            74 ->{
                stateMachine.transitionTo(stateMachine.deviceConnOkState)
                stateMachine.sendWhat(74)
                return true
            }
        }
        return false
    }
}
