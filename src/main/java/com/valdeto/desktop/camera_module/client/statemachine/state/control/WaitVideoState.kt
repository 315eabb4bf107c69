/*
 * Waits for remote video after control starts. On 382 it schedules 383 on the machine's handler
 * for 3000 ms later. On 383 it switches to NoVideoState and sends 384.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class WaitVideoState(stateMachine: StateMachine) : BaseState<WaitVideoState, CameraClientStateMachine>(stateMachine) {

    val logTag = WaitVideoState::class.java.simpleName

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag,"camera processMessage what =${msg.what}")
        when(msg.what) {
            382 -> {
                stateMachine.getHandler().sendEmptyMessageDelayed(383, 3000)
                // Returns false even after arming the timer, so 382 counts as unhandled by this
                // state.
                return false
            }
            383 -> {
                stateMachine.setState(stateMachine.noVideoState)
                stateMachine.sendMessage(384)
            }
            else -> {
                return false
            }
        }
        return true
    }

}
