/*
 * Detects when a disconnect is needed. Message 91 registers this state as the projection
 * connector's record callback. Message 92 (cast error) moves the machine to startDisconnectState
 * and re-sends 92 with the same obj for that state to handle. While this state is registered,
 * onRecordStart sends 92 with a relay-server connection failure text, which comes back through the
 * 92 branch here.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * 连接服务器状态
 */
class ScreenDisconnectServerState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine), ScreenRecordCallback {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // 断开连接检测
            91 -> {
                LogX.errorWithTag("RECORD_SCREEN_STATE_TAG", "被控状态断开连接检测")
                ScreenProjectionConnector.getInstance().setScreenRecordCallBack(this)
            }

            // 投屏异常，转入开始断开连接
            92 -> {
                machine.transitionTo(machine.startDisconnectState)
                // A new message is obtained rather than re-sending msg, and msg.obj is copied over
                // so the error text goes with it.
                var m = machine.obtainMessage()
                m.obj = msg.obj
                m.what = 92
                machine.sendMessage(m)
            }

            else -> {
                return false
            }
        }
        return true
    }

    override fun onRecordStart() {
        super.onRecordStop()
        // If this state is still current, the 92 branch above receives this message and hands it
        // on to startDisconnectState.
        var m = machine.obtainMessage()
        m.what = 92
        m.obj = "中转服务器连接失败"
        machine.sendMessage(m)
    }

    override fun onRecordStop() {
        super.onRecordStart()
    }

    override fun onRecordPause() {
        super.onRecordPause()
    }

    override fun onRecordResult(dto: CenterRes) {
        super.onRecordResult(dto)
    }

    override fun onRecordError(dto: CenterRes) {
        super.onRecordError(dto)
    }
}
