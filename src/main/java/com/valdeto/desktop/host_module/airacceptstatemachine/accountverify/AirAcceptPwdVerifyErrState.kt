/*
 * Shows the outcome of a failed password verification. On message 82 it reads the failure kind
 * from arg1 and shows the matching toast, plus preset dialog "8" for most kinds, then hands off to
 * accountVerifyErrState as the existing comment describes. If no current activity is set, 82 is
 * consumed and nothing else happens, so the machine stays here. Other messages return false.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.todesk.module_utils.BaseAppUtil
import belvitec.android.todesk.proto.Session

/**
 * 密码错误.
 */
class AirAcceptPwdVerifyErrState(machine: StateMachine) :
    BaseState<AirAcceptPwdVerifyErrState, AirAcceptControlStateMachine>(machine) {
    private val logTag = "AirAcceptPwdVerifyErrState"
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag,"processMessage what = " + message.what)
        when (message.what) {
            82 -> {
                // Returning true here also skips the handoff: without an activity no toast is
                // shown, no transition happens and 87 is not sent.
                if (machine.currentActivity == null) {
                    return true
                }

                val arg1 = message.arg1
                // arg1 is checked first against the literal codes -100 and -200, then against the
                // proto AuthResult status numbers. The first match wins, and any unmatched value
                // falls back to the wrong-password toast.
                if (arg1 == -100) {
                    // The -100 case shows only an error toast and does not open the preset dialog.
                    ToastUtil.showErrorToastRes(
                        R.string.service_100005
                    )
                    BaseAppUtil.getAppContext()?.getString(
                        R.string.service_100005,
                    )
                } else if (arg1 == -200) {
                    //密码错误
                    PresetDialogManager.getInstance().tryShowDlg(
                        "8",
                    )
                    // For -200, arg2 is passed as a service error code, with the wrong-password
                    // text as the fallback message. For example, arg1 -200 opens dialog "8", shows
                    // the toast chosen from arg2, and then 87 follows.
                    val errorCode = message.arg2
                    ToastUtil.showServiceErrorOrFallback(
                        errorCode,
                        BaseAppUtil.getAppContext().getString(R.string.Alter_Password_Wrong)
                    )
                    BaseAppUtil.getAppContext()?.getString(
                        R.string.Alter_Password_Wrong
                    )
                } else if (arg1 == Session.AuthResult.Status.PASSWORD_ERR.number) {
                    //密码错误
                    ToastUtil.showCenterToastResId(
                        R.string.Alter_Password_Wrong
                    )
                    BaseAppUtil.getAppContext()?.getString(
                        R.string.Alter_Password_Wrong
                    )
                } else if (arg1 == Session.AuthResult.Status.VERSION_ERR.number) {
                    //版本异常
                    PresetDialogManager.getInstance().tryShowDlg(
                        "8",
                    )

                    // VERSION_ERR, ACCESS_DENIED and SESSION_DENIED all open dialog "8" before
                    // their toast, and they use the same toast texts that
                    // AirAcceptPwdInputingState shows for these statuses.
                    ToastUtil.showCenterToastResId(
                        R.string.Alter_Version_Update
                    )
                    BaseAppUtil.getAppContext()?.getString(
                        R.string.Alter_Version_Update
                    )
                } else if (arg1 == Session.AuthResult.Status.ACCESS_DENIED.number) {
                    //连接被拒绝
                    PresetDialogManager.getInstance().tryShowDlg(
                        "8",
                    )
                    ToastUtil.showCenterToastResId(
                        R.string.Alter_Access_Rejected
                    )
                    BaseAppUtil.getAppContext()?.getString(
                        R.string.Alter_Access_Rejected
                    )
                } else if (arg1 == Session.AuthResult.Status.SESSION_DENIED.number) {
                    //会话被拒绝
                    PresetDialogManager.getInstance().tryShowDlg(
                        "8",
                    )
                    ToastUtil.showCenterToastResId(
                        R.string.Alter_Session_Rejected
                    )
                    BaseAppUtil.getAppContext()?.getString(
                        R.string.Alter_Session_Rejected
                    )
                } else {
                    // A PASSWORD_ERR status and any unmatched arg1 show the same toast, and
                    // neither case opens the preset dialog in this state.
                    ToastUtil.showCenterToastResId(R.string.Alter_Password_Wrong)
                }
                // Every branch ends here: the machine moves to accountVerifyErrState and sends
                // 87, where that state shows preset dialog "8" and reports the failure.
                machine.transitionTo(machine.accountVerifyErrState)
                machine.sendMessage(87)
                return true
            }
        }
        return false
    }
}
