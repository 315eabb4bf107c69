/*
 * Handles the step after verification succeeds. On 345 it reports progress and records the result
 * as "1" with the current time in TechConstant. It then sends 354 without changing state. That 354
 * comes back to this state, which switches to deviceConnOkState and sends 354 again. Other codes
 * return false.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.safeverify

import android.os.Message

import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.zulerengine.Constant

class SafeVerifyOkState(machine: StateMachine): BaseState<SafeVerifyOkState, CameraClientStateMachine>(machine) {
    private val tag = "SafeVerifyOkState"

    override fun processMessage(message: Message): Boolean {
        LogX.i(tag,"processMessage whate=${message.what}")
        when (message.what) {
            345 -> {
                //证书验证通过
                //发送message去创建deviceOK状态
                LogX.info("camera reqForward66 中心服务器验证成功")
                // The progress observer is optional; when none is set, this call is skipped.
                Constant.getInstance().progressObserver?.onProgress("", 4098, 10)
                TechConstant.LinkStateTech.cerVerifyState = "1"
                TechConstant.LinkStateTech.cerVerifyTime = System.currentTimeMillis()
                machine.sendMessage(354)
                return true
            }

            354->{
                // deviceConnOkState takes the re-sent 354 and goes on to the account check.
                machine.transitionTo(machine.deviceConnOkState)
                machine.sendMessage(354)
                return true
            }
            else->{
                return false
            }
        }
    }

}
