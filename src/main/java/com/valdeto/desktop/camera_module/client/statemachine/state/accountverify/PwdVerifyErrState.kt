/*
 * Reports a failed password verification and then moves to the account error state. Message 362
 * carries a result code in arg1. -100 and -200 are checked first; other values are compared with
 * Session.AuthResult.Status numbers. Each branch shows its own toast, and some also fill content
 * with the same text. After the toast it transitions to accountVerifyErrState and queues 367.
 * Other messages return false.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.todesk.module_utils.BaseAppUtil
import belvitec.android.todesk.proto.Session

class PwdVerifyErrState(machine: StateMachine) : BaseState<PwdVerifyErrState, CameraClientStateMachine>(machine) {

    val TAG = "PwdVerifyErrState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(TAG,"camera processMessage what = ${message.what}")
        when (message.what) {

            362 -> {
                if (machine.currentActivity != null) {
                    // Holds the toast text for the branches that set it. It stays empty for the
                    // camera, screen-recording, accessibility, max-connection, link-conflict and
                    // fallback branches.
                    var content: String? = ""
                    // Because -100 and -200 are tested before any protobuf status, a status whose
                    // number equalled either would never reach its own branch.
                    if (message.arg1 == -100) {
                        ToastUtil.showErrorToastRes(R.string.service_100005)
                        content = BaseAppUtil.getContext()?.getString(R.string.service_100005)
                    } else if (message.arg1 == -200) {
                        // arg2 is passed straight to showServiceErrorOrFallback, with the
                        // wrong-password string as the fallback text.
                        ToastUtil.showServiceErrorOrFallback(
                            message.arg2,
                            BaseAppUtil.getContext().getString(R.string.Alter_Password_Wrong)
                        )
                        content =
                            BaseAppUtil.getContext()?.getString(R.string.Alter_Password_Wrong)
                    }
                    else if (message.arg1 == Session.AuthResult.Status.PASSWORD_ERR.number) {
                        ToastUtil.showCenterToastRes(R.string.Alter_Password_Wrong)
                        content = BaseAppUtil.getContext()?.getString(R.string.Alter_Password_Wrong)
                    } else if (message.arg1 == Session.AuthResult.Status.VERSION_ERR.number) {
                        ToastUtil.showCenterToastRes(R.string.Alter_Version_Update)
                        content = BaseAppUtil.getContext()?.getString(R.string.Alter_Version_Update)
                    } else if (message.arg1 == Session.AuthResult.Status.ACCESS_DENIED.number) {
                        ToastUtil.showCenterToastRes(R.string.Alter_Access_Rejected)
                        content = BaseAppUtil.getContext()?.getString(R.string.Alter_Access_Rejected)
                    } else if (message.arg1 == Session.AuthResult.Status.SESSION_DENIED.number) {
                        ToastUtil.showCenterToastRes(R.string.Alter_Session_Rejected)
                        content = BaseAppUtil.getContext()?.getString(R.string.Alter_Session_Rejected)
                    } else if (message.arg1 == Session.AuthResult.Status.CAMERA_DENIED.number) {
                        // From here on the branches show a toast only and leave content empty.
                        ToastUtil.showCenterToastRes(R.string.remote_denied_camare_permission)
                    } else if (message.arg1 == Session.AuthResult.Status.SCREEN_RECORDING_DENIED.number) {
                        ToastUtil.showCenterToastRes(R.string.remote_denied_screen_recording)
                    } else if (message.arg1 == Session.AuthResult.Status.ACCESSIBILITY_DISABLE.number) {
                        ToastUtil.showCenterToastRes(R.string.remote_denied_accessibility_not_open)
                    } else if (message.arg1 == Session.AuthResult.Status.MAX_CONNECTION_DENIED.number) {
                        ToastUtil.showCenterToastRes(R.string.remote_denied_max_connection)
                    } else if (message.arg1 == Session.AuthResult.Status.LINK_CONFLICT_IN_CONTROL_DENIED.number) {
                        ToastUtil.showCenterToastRes(R.string.remote_denied_link_conflict_control)
                    } else if (message.arg1 == Session.AuthResult.Status.LINK_CONFLICT_IN_CAMERA_DENIED.number) {
                        ToastUtil.showCenterToastRes(R.string.remote_denied_link_conflict_camera)
                    } else {
                        // Any code not matched above falls back to the wrong-password message,
                        // shown through the ResId variant rather than showCenterToastRes.
                        ToastUtil.showCenterToastResId(R.string.Alter_Password_Wrong)
                    }

                    // Runs after every branch, so accountVerifyErrState receives 367 and in turn
                    // moves to serverCloseState with 391.
                    machine.transitionTo(machine.accountVerifyErrState)
                    machine.sendEmptyMessage(367)
                }


                // Returns true even when currentActivity is null, so 362 is consumed with no toast
                // and no transition, and the machine stays here.
                return true
            }

        }

        return false
    }
}
