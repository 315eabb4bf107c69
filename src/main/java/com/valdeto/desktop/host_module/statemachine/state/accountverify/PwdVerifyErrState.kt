/*
 * Gives feedback for a failed password or authorization check. Message 82 carries a result code in
 * arg1, and for -200 a service error code in arg2. The code picks a toast and, for most rejection
 * statuses, preset dialog "8". The machine then moves to accountVerifyErrState with message 87,
 * where control is marked ended. Other messages return false.
 */
package com.valdeto.desktop.host_module.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.presetDlg.PresetDialogManager
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.todesk.module_utils.BaseAppUtil
import belvitec.android.todesk.proto.Session

/**
密码校验错误
 */
class PwdVerifyErrState(machine: StateMachine) :
	BaseState<PwdVerifyErrState, ToDeskControlStateMachine>(machine) {

	private val logTag = PwdVerifyErrState::class.java.simpleName
	override fun processMessage(message: Message): Boolean {
		LogX.infoWithTag(logTag, "processMessage what = ${message.what}")
		when (message.what) {
			82 -> {
				val context = machine.currentActivity
				// With no current activity, message 82 is still consumed but nothing is shown and
				// the state does not change.
				if (context != null) {
					when (message.arg1) {
						-100 -> {
							ToastUtil.showErrorToastRes(R.string.service_100005)
							val tips = BaseAppUtil.getAppContext()?.getString(R.string.service_100005)
						}
						-200 -> {

							PresetDialogManager.getInstance().tryShowDlg("8")

							// -200 prefers the text for the service error code in arg2, with the
							// wrong-password string as fallback. getAppContext() must be non-null
							// here, or the !! throws before any state change.
							ToastUtil.showServiceErrorOrFallback(
								message.arg2,
								BaseAppUtil.getAppContext()!!.getString(R.string.Alter_Password_Wrong)
							)
							val tips =
								BaseAppUtil.getAppContext()?.getString(R.string.Alter_Password_Wrong)
						}
						// PASSWORD_ERR shows only a centered toast; unlike -200 and the rejection
						// statuses below, it does not try the preset dialog.
						Session.AuthResult.Status.PASSWORD_ERR.number -> {
							ToastUtil.showCenterToastRes(R.string.Alter_Password_Wrong)
							val tips =
								BaseAppUtil.getAppContext()?.getString(R.string.Alter_Password_Wrong)
						}
						// Each status from here down to LINK_CONFLICT_IN_CAMERA_DENIED tries
						// dialog "8" first and then shows its own toast, so both can appear
						// together.
						Session.AuthResult.Status.VERSION_ERR.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.Alter_Version_Update)

							val tips =
								BaseAppUtil.getAppContext()?.getString(R.string.Alter_Version_Update)
						}
						Session.AuthResult.Status.ACCESS_DENIED.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")

							ToastUtil.showCenterToastRes(R.string.Alter_Access_Rejected)

							val tips =
								BaseAppUtil.getAppContext()?.getString(R.string.Alter_Access_Rejected)
						}
						Session.AuthResult.Status.SESSION_DENIED.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.Alter_Session_Rejected)
							val tips =
								BaseAppUtil.getAppContext()?.getString(R.string.Alter_Session_Rejected)
						}
						// From CAMERA_DENIED onward, each status only shows feedback and computes
						// no tips string.
						Session.AuthResult.Status.CAMERA_DENIED.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.remote_denied_camare_permission)
						}
						Session.AuthResult.Status.SCREEN_RECORDING_DENIED.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.remote_denied_screen_recording)
						}
						Session.AuthResult.Status.ACCESSIBILITY_DISABLE.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.remote_denied_accessibility_not_open)
						}
						Session.AuthResult.Status.MAX_CONNECTION_DENIED.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.remote_denied_max_connection)
						}
						Session.AuthResult.Status.LINK_CONFLICT_IN_CONTROL_DENIED.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.remote_denied_link_conflict_control)
						}
						Session.AuthResult.Status.LINK_CONFLICT_IN_CAMERA_DENIED.number -> {
							PresetDialogManager.getInstance().tryShowDlg("8")
							ToastUtil.showCenterToastRes(R.string.remote_denied_link_conflict_camera)
						}
						else -> {
							ToastUtil.showCenterToastRes(R.string.Alter_Password_Wrong)
						}
					}

					// Reached for every arg1 value once an activity exists, so each failure ends
					// in accountVerifyErrState. Changing state before sending 87 lets that state
					// handle the message.
					machine.changeState(machine.accountVerifyErrState)
					machine.sendMessageWhat(87)
				}

				return true
			}
		}
		return false
	}
}
