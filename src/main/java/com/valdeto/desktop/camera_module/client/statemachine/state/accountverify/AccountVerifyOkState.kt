/*
 * Reacts to message 364 once the account is verified. It sets the locked flag, opens the camera
 * client route with the machine's OS type and controlled device id and password, then moves to
 * controlState and queues 381 for it. Other messages return false.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.accountverify

import android.os.Bundle
import android.os.Message
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

class AccountVerifyOkState(machine: StateMachine) : BaseState<AccountVerifyOkState, CameraClientStateMachine>(machine) {

    val TAG = "AccountVerifyOkState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(TAG,"camera processMessage what = ${message.what}")
        when (message.what) {
            364 -> {
                // The lock is written both through UserPref and to the in-memory GlobalStat flag,
                // and both happen before navigation.
                UserPref.setLocked(true)
                LogX.infoWithTag("reconnectFlag","camera 是否是licode=${UserPref.getRoomJoinInfo().isEnableLiCode},stateMachine.osType=${machine.osType}")
                GlobalStat.locked = true
                // These bundle keys are what the camera client route receives; IS_CAMERA_CLIENT is
                // always true from this path.
                val bundle = Bundle()
                bundle.putBoolean("IS_CAMERA_CLIENT",true)
                bundle.putString("OS_TYPE",machine.osType)
                bundle.putString("CONTROLLED_ID",machine.controlId)
                bundle.putString("CONTROLLED_PWD",machine.controlPwd)
                ToDeskRouter.navigate("/camera_module/activity/cameraclient",bundle)
                LogX.infoWithTag("reqForward66","camera 中心服务器证书验证之前跳转 CameraClientActivity")

                // Navigation is started before the transition, so the screen is already opening
                // while controlState handles 381.
                machine.transitionTo(machine.controlState)
                machine.sendEmptyMessage(381)
                return true
            }
        }

        return false
    }
}
