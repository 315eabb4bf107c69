/*
 * Turns a dropped relay link, or a forwarded verify failure, into the start of a disconnect. On 91
 * it registers itself as the connector's ScreenRecordCallback, after which onRecordStart posts 92
 * with a fixed reason. On 92, whether it comes from that callback or from cerVerifyErrState, it
 * makes startDisconnectState current and reposts 92 with the same obj.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 服务器中转断开连接中
 */
class AirDropDisconnectServerState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine),
    ScreenRecordCallback {
    private val logTag = "AirDropDisconnectServerState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            91 -> {
                LogX.i(logTag, "被控状态断开连接检测")
                //注册回调
                ScreenProjectionConnector.getInstance().setScreenRecordCallBack(this)
                return true
            }

            92 -> {
                // The reposted 92 reaches startDisconnectState, now current, which moves on to
                // disconnectingState.
                getMachine().transitionTo(getMachine().startDisconnectState)
                // 发送通知
                val message = getMachine().obtainMessage()
                message.obj = msg.obj
                message.what = 92
                getMachine().sendMessage(message)
                return true
            }

        }
        return false
    }

    override fun onRecordStart() {
        super.onRecordStart()
        LogX.i(logTag, "stateCallback 断开连接")
        // The callback only posts 92. The transition happens when processMessage later handles it.
        val message = getMachine().obtainMessage()
        message.what = 92
        message.obj =
            "中转服务器连接失败"
        getMachine().sendMessage(message)
    }

}
