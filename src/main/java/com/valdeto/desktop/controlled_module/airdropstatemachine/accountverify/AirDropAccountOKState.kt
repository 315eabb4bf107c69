/*
 * Handles the account-verified step of the air-projection flow, which AirDropPwdOkState reaches by
 * switching here and re-posting message 76. On 76 it moves the machine to controlledState and
 * queues message 81. It then stamps the session start time and announces the connection over the
 * event bus.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify

import android.os.Bundle
import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.module_eventbus.BusProvider

class AirDropAccountOKState(machine: StateMachine) :
        BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropAccountOKState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=${msg.what}")
        return when (msg.what) {
            76 -> {
                LogX.errorWithTag(logTag, "被控账号验证成功")
                // The switch is requested before 81 is queued, so 81 follows the change to
                // controlledState rather than preceding it.
                machine.transitionTo(machine.controlledState)
                // This local shadows the msg parameter, so from here on msg is the new outgoing
                // message.
                var msg = machine.obtainMessage()
                msg.what = 81
                machine.sendMessage(msg)
                // 记录session
                UserPref.setSessionTime(System.currentTimeMillis())
                val data = Bundle()
                data.putString("CONNECT_MODE", "AIR_PROJECTION")
                BusProvider.getInstance()
                        .post("bus_controled_connect_success", data)
                val reMode = Bundle()
                //发送状态变化通知
                reMode.putInt("REMOTE_MODE", 8)
                BusProvider.getInstance().post("bus_screen_status_change", reMode)
                true
            }
            else -> false
        }
    }
}
