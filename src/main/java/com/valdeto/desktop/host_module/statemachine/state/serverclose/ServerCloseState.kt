/*
 * Tears down a remote-control session when message 111 arrives; CenterConnErrState sends 111 right
 * after moving the machine into this state. The handler leaves center control, clears the stored
 * remote flags, stops VPX decoding and closes the client forward when needed. It then resets
 * shared session state in GlobalStat, the machine and RemoteModuleConstant, and broadcasts the
 * exit action. Any other code returns false.
 */
package com.valdeto.desktop.host_module.statemachine.state.serverclose

import android.content.Intent
import android.os.Message
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.decoder.TdDecoder
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.CloseForwardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager

/**
 * 退出控制：断开中心服务并清理远控状态
 */
class ServerCloseState constructor(machine: StateMachine) :
    BaseState<ServerCloseState, ToDeskControlStateMachine>(machine) {
    private val logTag = "ServerCloseState"
    override fun processMessage(message: Message): Boolean {
        LogX.i(
            logTag,
            "processMessage what=${message.what},bundle=${message.obj},stateMachine.disConnectBySelf=${machine.isControlEnded}"
        )

        when (message.what) {
            // 服务关闭
            111 -> {
                //中心服务断开连接
                CenterServerManager.getInstance().exitControl()

                // All four stored remote flags are cleared together, so none of them stays true
                // after teardown.
                UserPref.setRemoteControlling(false)
                UserPref.setRemoteConnected(false)
                UserPref.setRemoteSessionStarted(false)
                UserPref.setRemoteScreenActive(false)

                TdDecoder.getInstance().stopDecodeVpx()

                val globalStat = GlobalStat
                // Recording is read here, before it is reset below. The forward is closed when a
                // recording was running or the machine marked control as ended. For example,
                // recording false with isControlEnded true still closes it, while both false skips
                // it.
                if ((globalStat.recording) || machine.isControlEnded) {
                    CloseForwardUtil.closeControlClientForward()
                }

                globalStat.recording = false
                machine.isVideoReady = false

                RemoteModuleConstant.getInstance()
                    .setFullScreen(false)
                RemoteModuleConstant.getInstance().setBitmap(null)
                // Session active is cleared here together with the other fields, so no reader
                // sees a session as running after teardown.
                RemoteModuleConstant.getInstance().setSessionActive(false)

                BaseApplication.getInstance()
                    .sendBroadcast(Intent(Action.ACTION_REMOTE_EXIT_CONTROL))

                RemoteModuleConstant.getInstance().setConnectionId(-1)
                return true
            }
        }
        return false
    }

}
