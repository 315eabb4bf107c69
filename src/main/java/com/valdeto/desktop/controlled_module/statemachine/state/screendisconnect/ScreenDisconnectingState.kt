/*
 * Runs the active disconnect and decides its outcome. Message 93 asks the center server to exit
 * screen control and registers this state as the record callback. It then schedules message 94 to
 * fire after 6 seconds, tells the projection connector to disconnect, clears hasSession and posts
 * the disconnect bus event. If the connector then reports a stop, onRecordStop cancels the pending
 * 94 and sends 96, which leads to disconnectDoneState. If 94 fires first, the machine moves to
 * disConnectErrState. Each outcome is re-sent after the transition so the target state handles it.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.module_eventbus.BusProvider

/**
 * 断开链接状态
 */
class ScreenDisconnectingState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine), ScreenRecordCallback {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // 正在断开连接
            93 -> {
                CenterServerManager.getInstance().exitScreenControl()
                LogX.errorWithTag("RECORD_SCREEN_STATE_TAG", "被控投屏正在断开连接")
                // The callback is registered before disconnectByServer is called, so a stop
                // reported by that call reaches onRecordStop in this state.
                ScreenProjectionConnector.getInstance().setScreenRecordCallBack(this)
                // 6 秒内未断开则按超时处理
                machine.sendMessageDelayed(94, 6 * 1000)
                ScreenProjectionConnector.getInstance().disconnectByServer()
                GlobalStat.hasSession = false
                BusProvider.getInstance().post("bus_controled_disconnect", null)
            }

            // 断开连接成功
            96 -> {
                machine.transitionTo(machine.disconnectDoneState)
                var m = machine.obtainMessage()
                m.what = 96
                machine.sendMessage(m)
            }

            // 断开连接超时
            94 -> {
                machine.transitionTo(machine.disConnectErrState)
                var m = machine.obtainMessage()
                m.what = 94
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
    }

    override fun onRecordStop() {
        super.onRecordStart()
        // The pending 94 is removed first so the timeout cannot also fire after a success and send
        // the machine to disConnectErrState.
        machine.handler.removeMessages(94)
        machine.sendEmptyMessage(96)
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
