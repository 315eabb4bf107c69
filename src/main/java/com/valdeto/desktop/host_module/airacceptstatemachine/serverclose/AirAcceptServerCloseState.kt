/*
 * Tears down an air accept control session when the machine delivers message 111 to this state. It
 * resets shared singletons in turn: cursor visibility, the machine redo flag, center server
 * control, the user lock, verified, trial and visitor flags, the decoder, the control forward
 * channel and the remote display settings. It then broadcasts the exit-control action and clears
 * the connection id. No transition follows, so the machine stays in this state afterwards.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.serverclose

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
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager

/**
 * 注释：air accept
X 关闭中
 */
class AirAcceptServerCloseState(machine: StateMachine) :
    BaseState<AirAcceptServerCloseState, AirAcceptControlStateMachine>(machine) {
    val logTag = "AirAcceptServerCloseState"

    override fun processMessage(message: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage what=" + message.what + ",bundle=" + message.obj)
        var handled = false
        when (message.what) {
            // Code 111 is what the center error state sends right after moving the machine here;
            // every other code falls through and returns false.
            111 -> {
                // 隐藏鼠标
                GlobalStat.cursorVisible = false

                machine.isRedoing = false

                // 停止服务器功能入口被执行时， 调用exitControl方法进行复位
                CenterServerManager.getInstance().exitControl()

                UserPref.setLocked(false)
                UserPref.setVerified(false)
                UserPref.setTrialing(false)

                // 清除游客状态
                UserPref.setVisitor(false)

                // 停止解码 释放解码资源
                TdDecoder.getInstance().stopDecodeVpx()

                // 关闭控制通道
                CloseForwardUtil.closeControlClientForward()

                RemoteModuleConstant.getInstance().setFullScreen(false)

                // 清空bitmap
                RemoteModuleConstant.getInstance().setBitmap(null)

                // This marks the session inactive as part of teardown; keep that in
                // mind before reordering these steps.
                RemoteModuleConstant.getInstance().setSessionActive(false)

                // The broadcast goes out after the fullscreen, bitmap and session flags are
                // cleared, but before the connection id is reset to -1.
                val intent: Intent =
                    Intent(Action.ACTION_REMOTE_EXIT_CONTROL)
                BaseApplication.getInstance().sendBroadcast(intent)

                // 重置连接id
                RemoteModuleConstant.getInstance().setConnectionId(-1)
                handled = true
            }
            else -> {}
        }
        return handled
    }
}
