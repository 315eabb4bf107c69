/*
 * Waits for the answer to f0 and routes the machine to the OK or error state. Code 112 sends f0
 * and schedules 114 as a timeout; 115 leads to agreeOKState, while 113 or 114 lead to
 * agreeErrState. Each exit removes any pending 114, so a leftover timeout is not delivered to the
 * next state.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0

import android.os.Message

import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

class AirDropAgreeWaitingState(machine: StateMachine)
    : BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when(msg.what){
            112 -> {
                LogX.debugWithTag("AirDropState","")
                machine.protoHelper.sendF0()
                // 114 fires as the agree timeout after 6 seconds
                machine.sendMessageDelayed(114,6000L)
                return true
            }
            113,114 -> {
                // Only a real timeout is reported as a failed qrcode scan; an explicit 113 skips
                // the report.
                if(114 == msg.what){
                    HitReporterBase.instance.setEventValue("home")
                        .setEventType("event")
                        .setAction("scan")
                        .setName("qrcode")
                        .addExtra("qrcodescan","fail")
                        .addExtra("reseon","timeout").report()
                }
                // Cleared for 113 too, where the 6-second timer is still pending.
                machine.handler.removeMessages(114)
                machine.transitionTo(machine.agreeErrState)
                val m = machine.obtainMessage()
                // Re-sent as 113 whether the trigger was 113 or 114, so AirDropAgreeErrState sees
                // one code for both causes.
                m.what = 113
                machine.sendMessage(m)
                return true
            }
            115 -> {
                machine.handler.removeMessages(114)
                machine.transitionTo(machine.agreeOKState)
                val m = machine.obtainMessage()
                m.what = 115
                m.obj = msg.obj
                machine.sendMessage(m)
                return true

            }
        }
        return false
    }
}
