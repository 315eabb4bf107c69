/*
 * Handles the failed-verification step of the control state machine. On message 87 it reads an
 * optional error code, posts a bus event when the connection came from CONNECT_FROM_CONNECT, and
 * records the failure. It then marks control as ended and moves the machine to serverCloseState
 * with message 111. Other messages return false.
 */
package com.valdeto.desktop.host_module.statemachine.state.accountverify

import android.os.Bundle
import android.os.Message
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.module_eventbus.BusProvider

/**
账号验证失败
 */
class AccountVerifyErrState(machine: StateMachine) :
	BaseState<AccountVerifyErrState, ToDeskControlStateMachine>(machine) {

	private val logTag = AccountVerifyErrState::class.java.simpleName
	override fun processMessage(message: Message): Boolean {
		LogX.infoWithTag(logTag, "processMessage what=${message.what}")
		when (message.what) {
			87 -> {
				// Stays -1 when message.obj is null or the Bundle has no ERRCODE entry.
				var statuCode = -1
				if (message.obj != null) {
					// message.obj must be null or a Bundle; any other type makes this cast throw.
					val bundle = message.obj as Bundle
					statuCode = bundle.getInt("ERRCODE", -1)
					if (ConnectFrom.CONNECT_FROM_CONNECT.from == machine.connectFrom) {
						// 10005 posts the offline event with no payload. Any other code, including
						// -1, is copied into a new Bundle under the same ERRCODE key.
						if (10005 == statuCode) {
							BusProvider.getInstance().post("remote_device_offline", null)
						} else {
							val b = Bundle().apply {
								putInt("ERRCODE", statuCode)
							}
							BusProvider.getInstance().post("remote_connect_err", b)
						}
					}
				}
				TechConstant.LinkStateTech.onPwdVerifyFailed(
					"stateAccountVerifyErr", -1
				)
				machine.isControlEnded = true
				// The state is changed before 111 is sent, the same change-then-send order each
				// state here uses to pass control to its successor.
				machine.changeState(machine.serverCloseState)
				machine.sendMessageWhat(111)
				return true
			}
		}

		return false
	}
}
