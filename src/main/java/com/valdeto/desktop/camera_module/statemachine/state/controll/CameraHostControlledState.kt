/*
 * Starts the controlled session when a 561 message arrives. It stamps GlobalStat.endTime with the
 * current time, tags the session stats as "cameraowner", enters screen control on the center
 * server manager, then switches to recorderState and posts 562, which CameraHostRecorderState
 * handles.
 */
package com.valdeto.desktop.camera_module.statemachine.state.controll

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.newstat.SessionStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager

/**
 * 作用：控制驱动
 */
class CameraHostControlledState(machine: StateMachine) :
        BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {
    /**
     * Any other what returns false and stays unhandled here. The switch to recorderState is made
     * before 562 is posted.
     */
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            561 -> {
                GlobalStat.endTime = System.currentTimeMillis()
                SessionStat.setBizId("cameraowner")
                CenterServerManager.getInstance().enterScreenControl()
                LogX.errorWithTag("CAMERA_HOST_STATE_TAG", "camera 被控开始连接检测状态")
                machine.transitionTo(machine.recorderState)
                machine.sendEmptyMessage(562)
                return true
            }
        }
        return false
    }
}
