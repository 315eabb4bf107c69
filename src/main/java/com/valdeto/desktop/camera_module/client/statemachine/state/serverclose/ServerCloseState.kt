package com.valdeto.desktop.camera_module.client.statemachine.state.serverclose

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.config.CameraClientModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.CloseForwardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager

class ServerCloseState(machine: StateMachine) : BaseState<ServerCloseState, CameraClientStateMachine>(machine) {
    private val tag = "ServerCloseState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=${msg.what},bundle=${msg.obj}")
        return when (msg.what) {
            // Teardown for 391: leaves the control session, clears the lock, verification, trial
            // and visitor flags, closes the camera multi-link and resets the stream id to -1.
            391 -> {
                CenterServerManager.instance.exitControl()
                GlobalStat.locked = false
                UserPref.setLocked(false)
                UserPref.setVerified(false)
                UserPref.setTrialing(false)
                UserPref.setVisitor(false)
                CloseForwardUtil.closeCameraClientForward()
                // The running flag and stream id are reset last, after the links are closed.
                CameraClientModuleConstant.instance.running = false
                CameraClientModuleConstant.instance.streamId = -1
                true
            }

            else -> {
                // Anything other than 391 is left unhandled.
                false
            }
        }
    }
}
