package com.valdeto.desktop.controlled_module.airdropstatemachine.screenlisten

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * Idle listening state. It resets the pending count on 30, starts the agree step on 31, and
 * hands 92 to the disconnect-server state.
 */
class AirDropListenState constructor(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    val logTag = "AirDropListenState"

    override fun onEnter() {
        super.onEnter()
        LogX.debug("screenState ScreenListenState enter")
    }

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            30 -> {

                LogX.debugWithTag(logTag, "监听被控请求=" + AirDropListenState::class.java.simpleName)
                // The pending count is cleared at the start of each listen, so a value left from
                // an earlier session cannot carry over.
                UserPref.setPendingCount(0) // reset to 0
                return true
            }
            31 -> {
                // The state changes before 111 is sent, so that 111 is handled by the agree-start
                // state and not by this one.
                machine.transitionTo(machine.agreeStartState)
                machine.sendEmptyMessage(111)
                return true
            }
            92 -> {
                // forwarded to the disconnect state, but still reported as not handled
                machine.transitionTo(machine.disconnectServerState)
                // A fresh message is built because the incoming one belongs to the current
                // dispatch. The obj payload is carried over so the disconnect state still gets it.
                val startDisconnect: Message = machine.obtainMessage()
                startDisconnect.what = 92
                startDisconnect.obj = msg.obj
                machine.sendMessage(startDisconnect)
            }
        }
        return false

    }


}
