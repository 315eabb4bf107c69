/*
 * State reached after the video wait runs out; it arrives together with message 104. Its when has
 * only an else branch. Each message, 104 included, is logged and returned as not handled.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.control

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine

class AirAcceptNoVideoState(machine: StateMachine) :
    BaseState<AirAcceptNoVideoState, AirAcceptControlStateMachine>(machine  ) {


    private val logTag = AirAcceptNoVideoState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what = ${message.what}")
        when(message.what){

            else -> {
                // False is returned for every code, so this state consumes nothing.
                return false
            }
        }
    }
}
