/*
 * Completes a successful camera-mode account check. On message 556 it moves the machine to its
 * controlled state, queues 561 for that state, and posts a bus event whose bundle carries connect
 * mode CAMERA. The password-ok state reaches it by transitioning here and re-sending 556.
 */
package com.valdeto.desktop.camera_module.statemachine.state.accountverify

import android.os.Bundle
import android.os.Message

import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.module_eventbus.BusProvider

/**
 * CAMERA 控制流程下的账号验证成功状态
 */
class CameraHostAccountOKState(machine: StateMachine) : BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            556 -> {
                LogX.infoWithTag("CAMERA_HOST_STATE_TAG", "CAMERA被控账号验证成功")
                // The transition comes before the send so the 561 queued next is dispatched to the
                // controlled state rather than back to this one.
                stateMachine.transitionTo(stateMachine.controlledState)
                val msg = stateMachine.obtainMessage()
                msg.what = 561
                stateMachine.sendMessage(msg)
                val data = Bundle().apply {
                    putString("CONNECT_MODE", "CAMERA")
                }
                BusProvider.getInstance().post("bus_controled_connect_success", data)
                return true
            }
            else -> return false
        }
    }
}
