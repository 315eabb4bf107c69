/*
 * Handles a successful account verification. On message 84 it locks the user preference, turns
 * full-screen mode off and posts a progress value to the engine's progress observer. It then marks
 * pwdVerifyState as "1", moves the machine to controlState and sends 101 there. Other messages
 * return false, so this state leaves them unhandled.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.zulerengine.Constant

/**
 * 账号密码验证完成.
 */
class AirAcceptAccountVerifyOkState(machine: StateMachine) :
    BaseState<AirAcceptAccountVerifyOkState, AirAcceptControlStateMachine>(machine) {
    private val logTag = "AirAcceptAccountVerifyOkState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what = " + message.what)
        when (message.what) {
            84 -> {

                UserPref.setLocked(true)
                RemoteModuleConstant.getInstance().isFullScreen = false

                LogX.infoWithTag(
                    logTag, "是否是licode=" + UserPref.roomJoinInfo.isEnableLiCode
                )
                // The progress value depends on the room join info: 30 when isEnableLiCode is true
                // and 75 otherwise. Both use stage 1 and empty text, and the safe call skips the
                // update when no observer is set.
                if (UserPref.roomJoinInfo.isEnableLiCode) {
                    Constant.getInstance().progressObserver?.onProgress(
                        "", 1, 30,
                    )
                } else {
                    Constant.getInstance().progressObserver?.onProgress(
                        "", 1, 75,
                    )
                }
                TechConstant.LinkStateTech.pwdVerifyState = "1"
                // Change state first so that message 101 is handled by the control state.
                machine.transitionTo(machine.controlState)
                machine.sendMessage(101)
                return true

            }
        }
        return false
    }
}
