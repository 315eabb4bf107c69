/*
 * Starts the forward-connect flow. On 40 it resets the service state, moves the machine to
 * forwardConnectingState and posts 41 carrying the obj of the 40 message unchanged. Every other
 * message is left unhandled.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect

import android.os.Message
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.ToDeskService
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine

class AirDropServerConnState constructor(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    val logTag = "AirDropServerConnState"

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            40 -> {
                LogX.debugWithTag(logTag, "建立服务器连接=${getName()}")

                ToDeskService.resetState()
                machine.transitionTo(machine.forwardConnectingState)
                // Sent as 41, which the connecting state handles after the transition.
                val forwardConnect: Message = machine.obtainMessage()
                forwardConnect.what = 41
                // The obj is passed through without a check; forwardConnectingState acts only when
                // it is a Center.CastConnectResult of mode 512.
                forwardConnect.obj = msg.obj
                machine.sendMessage(forwardConnect)
                return true
            }
            else -> {
                return false
            }
        }
    }
}
