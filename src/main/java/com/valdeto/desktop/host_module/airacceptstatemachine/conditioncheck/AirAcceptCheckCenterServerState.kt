/*
 * Runs the account-login step of the precondition checks when message 30 arrives. It calls
 * CenterConnector.ensureCenterLogin and moves the machine on. In one branch the login result
 * chooses between the is-controlled check (33) and the forbid state (31). In the other branch the
 * result is ignored and the machine goes straight to the OK state with 36. Each message sent right
 * after transitionTo is the code that the target state acts on.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck

import android.os.Message
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 *  如果是 ToB 客户端，需要校验账号登陆态
 *  其他版本不用校验
 */
class AirAcceptCheckCenterServerState(machine: StateMachine) :
    BaseState<AirAcceptCheckCenterServerState, AirAcceptControlStateMachine>(machine) {
    private val logTag = AirAcceptCheckCenterServerState::class.java.simpleName
    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${message.what},bundle=${message.obj}")
        when (message.what) {
            30 -> {
                // Compares the ToB enum's type code with the literal 3. Only this branch looks at
                // the boolean returned by ensureCenterLogin.
                if (EnumClientType.Client_ToB.type == 3) {
                    val ret = CenterConnector.ensureCenterLogin()
                    if (ret) {
                        machine.transitionTo(
                            machine.checkIsControlledState)
                        machine.sendMessage(
                            33
                        )
                    } else {
                        // 登陆失败

                        machine.transitionTo(
                            machine.checkConditionForbidState)
                        machine.sendMessage(
                            31
                        )
                    }
                } else {
                    // The login call still runs here, but its result does not affect the path
                    // taken.
                    CenterConnector.ensureCenterLogin()
                    machine.transitionTo(machine.conditionCheckOkState)
                    machine.sendMessage(36)
                }
                return true
            }

            else -> {
                // Returning false reports every code other than 30 as not handled by this state.
                return false
            }
        }

    }
}
