/*
 * Terminal state after the 3000 ms video wait runs out. It logs each message and handles none,
 * including the 104 it is entered with.
 */
package com.valdeto.desktop.host_module.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine

class NoVideoState(machine: StateMachine) :
    BaseState<NoVideoState, ToDeskControlStateMachine>(machine) {
    private val stateName = "NoVideoState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(stateName, "processMessage what = ${message.what}")
        // Returns false for every message, 104 included.
        return false
    }
}
