/*
 * Carries out the disconnect of the relay session and waits for it to finish. On 93 it leaves
 * screen control on the center server, registers itself as the connector's ScreenRecordCallback
 * and arms a 6000 ms timeout 94. It then asks the connector to disconnect, clears the session and
 * mouse flags and posts bus_controled_disconnect for the UI. onRecordStop cancels the timeout and
 * posts 96. 94 hands off to disConnectErrState and 96 to disconnectDoneState, each by reposting
 * the same what.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.module_eventbus.BusProvider

/**
 * 服务器中转断开连接中
 */
class AirDropDisconnectingState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine),
    ScreenRecordCallback {
    private val logTag = "AirDropDisconnectingState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            93 -> {
                // 被控状态开始断开连接
                CenterServerManager.getInstance().exitScreenControl()
                LogX.i(logTag, "被控投屏正在断开连接")
                //注册回调
                ScreenProjectionConnector.getInstance().setScreenRecordCallBack(this)
                //设置超时时间
                getMachine().sendEmptyMessageDelayed(94, 6 * 1000L)
                //调用disconnectByServer
                ScreenProjectionConnector.getInstance().disconnectByServer()
                // 修改标误
                GlobalStat.hasSession = false
                GlobalStat.mouseEnabled = false
                //被控通知UI关闭连接
                BusProvider.getInstance().post("bus_controled_disconnect", null)
                return true
            }

            94 -> {
                // This branch is reached only if onRecordStop did not remove the delayed 94 within
                // 6000 ms.
                getMachine().transitionTo(getMachine().disConnectErrState)
                // 发送通知
                val message = getMachine().obtainMessage()
                message.what = 94
                getMachine().sendMessage(message)
                return true
            }

            96 -> {
                getMachine().transitionTo(getMachine().disconnectDoneState)
                // 发送通知
                val message = getMachine().obtainMessage()
                message.what = 96
                getMachine().sendMessage(message)
                return true
            }

        }
        return false
    }

    override fun onRecordStop() {
        super.onRecordStop()
        //移除断开连接超时消息
        getMachine().handler.removeMessages(94)
        getMachine().sendEmptyMessage(96)
    }

}
