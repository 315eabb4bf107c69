/*
 * Starts account verification when message 80 arrives. It logs the relay password check, reports
 * progress (code 4099, value 20) to the optional progressObserver, then switches to
 * pwdVerifyingState and sends message 81. Any other message returns false.
 */
package com.valdeto.desktop.host_module.statemachine.state.accountverify

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.zulerengine.Constant

/**
账号验证
 */
class AccountVerifyState(machine: StateMachine) :
	BaseState<AccountVerifyState, ToDeskControlStateMachine>(machine) {

	private val logTag = AccountVerifyState::class.java.simpleName
	override fun processMessage(message: Message): Boolean {
		LogX.infoWithTag(logTag, "processMessage what=${message.what}")
		when (message.what) {
			80 -> {

				LogX.error("reqForward66 中转服务器密码验证")

				Constant.getInstance().run {

					progressObserver?.onProgress(
						"",
						4099,
						20
					)
				}
				machine.changeState(machine.pwdVerifyingState)
				machine.sendMessageWhat(81)
				return true
			}
		}

		return false
	}

}
