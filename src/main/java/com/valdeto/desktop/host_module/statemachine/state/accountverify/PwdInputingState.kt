/*
 * Waits while the password is being entered. Messages 81 and 86 are forwarded unchanged to
 * pwdVerifyingState. Message 83 reports why authentication stopped, reading arg1 as a
 * Session.AuthResult status number. Message 83 never changes state, so the machine remains here
 * after it. Other messages return false.
 */
package com.valdeto.desktop.host_module.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import belvitec.android.todesk.proto.Session

/**
 * 密码输入State
 */
class PwdInputingState(machine: StateMachine) :
	BaseState<PwdInputingState, ToDeskControlStateMachine>(machine) {

	private val logTag = PwdInputingState::class.java.simpleName
	override fun processMessage(message: Message): Boolean {
		LogX.infoWithTag(logTag, "processMessage what = ${message.what}")
		when (message.what) {
			81, 86 -> {
				machine.changeState(machine.pwdVerifyingState)
				// Re-sends the same what code after the switch, so the message that arrived here
				// is processed by pwdVerifyingState.
				machine.sendMessageWhat(message.what)
				return true
			}

			83 -> {
				val status = message.arg1
				// Only the version, access and session rejections get their own toast here; every
				// other status falls to the password branch below.
				if (status == Session.AuthResult.Status.VERSION_ERR.number) {
					ToastUtil.showCenterToastResId(R.string.Alter_Version_Update)
				} else if (status == Session.AuthResult.Status.ACCESS_DENIED.number) {
					ToastUtil.showCenterToastResId(R.string.Alter_Access_Rejected)
				} else if (status == Session.AuthResult.Status.SESSION_DENIED.number) {
					ToastUtil.showCenterToastResId(R.string.Alter_Session_Rejected)
				} else {
					// Any other status, such as PASSWORD_ERR, depends on whether a controlled
					// password was set. If it is null or empty, the user is asked to enter one;
					// otherwise the failure is only recorded for tracking, with no toast.
					val controlledPwd = ControlConnector.getInstance().controlledPass
					LogX.debugWithTag(logTag, "controlPwd empty=${controlledPwd.isNullOrEmpty()}")
					if (controlledPwd.isNullOrEmpty()) {
						ToastUtil.showCenterToastResId(R.string.input_conn_pwd)
					} else {
						TechConstant.LinkStateTech.onPwdVerifyFailed("passwordErrInput", -1)
					}
				}
				return true
			}
		}

		return false
	}
}
