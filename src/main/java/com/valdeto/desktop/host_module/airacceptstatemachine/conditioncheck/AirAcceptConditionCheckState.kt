/*
 * Entry point of the precondition checks. Message 26 moves the machine to the center-server login
 * check and sends it 30, the code that state acts on. Every other code returns false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

/**
 * 前提条件检测
 */
class AirAcceptConditionCheckState(machine: StateMachine) :
    BaseState<AirAcceptConditionCheckState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptConditionCheckState::class.java.simpleName

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what},bundle=${message.obj}")
        when (message.what) {
            26 -> {

                machine.transitionTo(
                    machine.checkCenterServerState)
                machine.sendMessage(
                    30
                )

                // True marks 26 as handled here. The login step runs when 30 reaches the new
                // state.
                return true
            }

            else -> {
                return false
            }
        }

    }
}
