/*
 * On code 75, reports a control request with reqStatus 2008 through ConnectControlConfig, then
 * moves to disconnectServerState and queues code 91 for it. Every incoming message is logged
 * first; codes other than 75 return false.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.controll

import android.os.Message

import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.desktop.controlled_module.config.ConnectControlConfig

class AirDropCheckControlledPermState(machine: StateMachine): BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    @JvmField
    val tag = "AirDropCheckControlledPermState"


    override fun processMessage(msg: Message): Boolean {
      LogX.i(tag, "processMessage what=${msg.what}")
      when (msg.what) {
        75 -> {
          LogX.d(tag, "被控检测是否拥有被控权限")
          // Only reqStatus is set on the request event built here.
          ConnectControlConfig.getInstance().onReq(ControlReqEvent.Builder().apply {
            reqStatus = 2008
          }.build())
          machine.transitionTo(machine.disconnectServerState)
          // No obj is attached, unlike the agree-error path, which forwards its payload with code
          // 92.
          val  m  = machine.obtainMessage()
          m.what = 91
          machine.sendMessage(m)
          return true
        }
      }
        return  false
    }
}
