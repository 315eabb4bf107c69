/*
 * Defines a state with no message handling: processMessage returns false for every code, and the
 * state never transitions or touches shared state.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverclose

import android.os.Message

import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptServerStartCloseState(machine: StateMachine) :
    BaseState<AirAcceptServerStartCloseState, AirAcceptControlStateMachine>(machine) {

    override fun processMessage(message: Message): Boolean {
        return false
    }
}
