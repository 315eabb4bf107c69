/*
 * Handles messages while a password is being entered. Message 363 carries an auth status in arg1.
 * Version, access and session denials each show their own toast. Any other status either prompts
 * for a password when the connector holds none, or records a failed-verify tracking event.
 * Messages 361 and 366 move the machine to pwdVerifyingState and are re-sent unchanged.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import belvitec.android.todesk.proto.Session

class PwdInputingState(machine: StateMachine) : BaseState<PwdInputingState, CameraClientStateMachine>(machine) {

    val TAG = "PwdInputingState"


    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(TAG,"camera processMessage what = ${message.what}")
        when (message.what) {
            363 -> {

                // arg1 is compared with the protobuf enum numbers of Session.AuthResult.Status.
                if (message.arg1 == Session.AuthResult.Status.VERSION_ERR.number) {
                    ToastUtil.showCenterToastResId(R.string.Alter_Version_Update)
                } else if (message.arg1 == Session.AuthResult.Status.ACCESS_DENIED.number) {
                    ToastUtil.showCenterToastResId(R.string.Alter_Access_Rejected)
                } else if (message.arg1 == Session.AuthResult.Status.SESSION_DENIED.number) {
                    ToastUtil.showCenterToastResId(R.string.Alter_Session_Rejected)
                } else {
                    LogX.debugWithTag(TAG, "camera controlPwd isEmpty=" + CameraClientConnector.getInstance().controlledPass.isNullOrEmpty())
                    // Null and empty stored passwords are treated alike and lead to the input
                    // prompt instead of the tracking event.
                    if (CameraClientConnector.getInstance().controlledPass.isNullOrEmpty()) {
                        ToastUtil.showCenterToastResId(R.string.input_conn_pwd)
                    } else {
                        TechConstant.LinkStateTech.onPwdVerifyFailed("passwordErrInput", -1)
                    }
                }
                // 363 causes no transition, so the machine stays in this state after the toast or
                // event.
                return true
            }

            361 ,
            366 ->{
                machine.transitionTo(machine.pwdVerifyingState)
                // Re-sends the same what, so pwdVerifyingState receives the message this state
                // just consumed.
                machine.sendEmptyMessage(message.what)
                return true
            }

        }

        return false
    }
}
