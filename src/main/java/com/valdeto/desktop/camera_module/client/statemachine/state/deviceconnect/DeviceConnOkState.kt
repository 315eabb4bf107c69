/*
 * Handles the state reached after security verification passes. Only message 354 is taken: it
 * switches to accountVerifyState and queues 360 for it. Any other code returns false.
 * SafeVerifyOkState transitions here and then sends the 354 that this branch consumes.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.deviceconnect

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class DeviceConnOkState(machine: StateMachine): BaseState<DeviceConnOkState,CameraClientStateMachine>(machine) {
    private val tag = "DeviceConnOkState"

    override fun processMessage(message: Message): Boolean {
        LogX.i(tag,"camera processMessage what=${message.what}")
        when(message.what){
            354->{
                machine.transitionTo(machine.accountVerifyState)
                machine.sendMessage(360)
                return true
            }
            else->{
                return false
            }

        }
    }
}
