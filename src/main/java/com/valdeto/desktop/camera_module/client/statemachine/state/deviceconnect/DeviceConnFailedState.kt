/*
 * Handles the device-connect failure state. Only message 352 is taken: it moves the machine to
 * serverCloseState and queues 391 there. Every other code returns false and is left unhandled.
 * CerVerifyingState enters this state on 352 and sends that same code again.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.deviceconnect

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class DeviceConnFailedState(machine: StateMachine): BaseState<DeviceConnFailedState, CameraClientStateMachine>(machine){
    private val tag = "DeviceConnFailedState"

    override fun processMessage(message: Message): Boolean {
        LogX.i(tag,"camera processMessage what=${message.what}")
        when(message.what){
            352->{
                machine.transitionTo(machine.serverCloseState)
                machine.sendMessage(391)
                return true
            }
            else->{
                return false
            }

        }
    }

}
