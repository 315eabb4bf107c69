/*
 * State entered when WaitVideoState gets 383 from its 3000 ms timer. It handles no message itself:
 * it logs each one and returns false, including the 384 sent on entry.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.control

import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class NoVideoState(stateMachine: StateMachine) : BaseState<NoVideoState, CameraClientStateMachine>(stateMachine) {

    val logTag = NoVideoState::class.java.simpleName

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag,"camera processMessage what = ${msg.what}")
        return false
    }

}
