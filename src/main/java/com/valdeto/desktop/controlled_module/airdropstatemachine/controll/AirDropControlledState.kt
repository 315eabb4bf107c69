/*
 * Starts the controlled side of a mirroring session. Code 81 stores the current time in
 * GlobalStat.receivedBytes, sets the session biz id to "mirrored", tells CenterServerManager to
 * enter screen control, then hands over to recorderState with code 82. Other codes return false
 * after being logged.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.controll

import android.os.Message

import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.newstat.SessionStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager

/**
 * 被控开始后进入录制状态
 */
class AirDropControlledState(machine: StateMachine): BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    @JvmField
    val tag = "AirDropControlledState"

    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage what=${msg.what}")
        when (msg.what) {
            81 -> {
                GlobalStat.receivedBytes = System.currentTimeMillis()
                SessionStat.setBizId("mirrored")
                CenterServerManager.getInstance().enterScreenControl()
                LogX.d(tag, "投屏被控开始连接检测状态")
                machine.transitionTo(machine.recorderState)
                // Uses the sendMessage(what) shortcut rather than obtainMessage, since no obj
                // needs to reach AirDropRecorderState.
                machine.sendMessage(82)
                return true
            }
        }
       return false
    }
}
