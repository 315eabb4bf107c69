/*
 * Waits while the password is being entered. Messages 81 and 86 are forwarded to
 * pwdVerifyingState. Message 83 carries an auth result in arg1 and is answered here with a toast
 * or a failure record, without any change of state. Every other message returns false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import belvitec.android.todesk.proto.Session

/**
 * 密码输入.
 */
class AirAcceptPwdInputingState(machine: StateMachine) :
    BaseState<AirAcceptPwdInputingState, AirAcceptControlStateMachine>(machine) {
    private val logTag = "AirAcceptPwdInputingState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag,"processMessage what = " + message.what)
        when (message.what) {
            // 81 and 86 both move to pwdVerifyingState and pass the same what on to it.
            81, 86 -> {
                machine.transitionTo(machine.pwdVerifyingState)
                machine.sendMessage(message.what)
                return true
            }
            83 -> {
                // arg1 holds an auth status number and is compared with the proto enum's number
                // values. Any status other than the three named ones falls into the last branch.
                // For example, an arg1 equal to ACCESS_DENIED.number shows only the
                // access-rejected toast.
                val arg1: Int = message.arg1
                if (arg1 == Session.AuthResult.Status.VERSION_ERR.number) {
                    ToastUtil.showCenterToastResId(
                        R.string.Alter_Version_Update
                    )
                } else if (arg1 == Session.AuthResult.Status.ACCESS_DENIED.number) {
                    ToastUtil.showCenterToastResId(
                        R.string.Alter_Access_Rejected
                    )
                } else if (arg1 == Session.AuthResult.Status.SESSION_DENIED.number) {
                    ToastUtil.showCenterToastResId(
                        R.string.Alter_Session_Rejected
                    )
                } else {
                    LogX.debugWithTag(
                        logTag,
                        "controlPwd isEmpty=" + ControlConnector.getInstance().controlledPass.isNullOrEmpty()
                    )
                    // For any other status, a null or empty controlledPass gets a toast asking for
                    // the connection password. A non-empty one records a verify failure with
                    // "passwordErrInput" and -1 and shows no toast.
                    if (ControlConnector.getInstance().controlledPass.isNullOrEmpty()) {
                        ToastUtil.showCenterToastResId(
                            R.string.input_conn_pwd
                        )
                    } else {
                        TechConstant.LinkStateTech.onPwdVerifyFailed("passwordErrInput", -1)
                    }
                }
                // Message 83 is consumed in every branch, and the machine stays in this state.
                return true
            }
        }
        return false
    }

}
