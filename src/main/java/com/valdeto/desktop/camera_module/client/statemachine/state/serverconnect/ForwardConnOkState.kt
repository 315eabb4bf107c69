package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

import java.util.ArrayList

class ForwardConnOkState(machine: StateMachine) : BaseState<ForwardConnOkState, CameraClientStateMachine>(machine) {

    private val tag = "ForwardConnOkState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=${msg.what}")
        return when (msg.what) {
            // Forward link is up: the reget list is reset, forwardState is marked "1", and the
            // machine moves to the server-connected state, where 330 is delivered after the
            // transition.
            328 -> {
                UserPref.regetInfoList = ArrayList();
                TechConstant.LinkStateTech.forwardState = "1"
                machine.transitionTo(machine.serverConnOkState)
                machine.sendEmptyMessage(330)
                true
            }

            else -> {
                false
            }
        }
    }
}
