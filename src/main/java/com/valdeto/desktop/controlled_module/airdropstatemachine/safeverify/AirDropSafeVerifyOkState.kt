/*
 * Marks the relay's certificate check as passed and starts keeping the relay link alive. On 65 it
 * makes accountVerifyState current and posts 71 for that state. It then starts a background thread
 * that sends a ReqForwardBreak packet on each pass while ctrlConnectStatus stays true.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 被控级联中转的安全校验已经通过
 */
class AirDropSafeVerifyOkState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropSafeVerifyState"
    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            //被控安全校验已经通过,开始发送心跳包
            65 -> {
                LogX.i(logTag, "被控安全验证成功 发送心跳包")
                getMachine().transitionTo(getMachine().accountVerifyState)
                getMachine().sendEmptyMessage(71)
                // 开始循环发送
                Thread(Runnable { runHeartbeatLoop() }).start()
                return true
            }

        }
        return false
    }

    companion object {
        fun runHeartbeatLoop() {
            // The loop runs until ctrlConnectStatus reads false. The flag is checked again before
            // each send, so a link dropped during the sleep skips that send, and the thread ends
            // at the next check.
            while (ScreenProjectionConnector.getInstance().ctrlConnectStatus) {
                try {
                    LogX.i("ScreenProjectionConnector", "ReqForwardBreak 1111")
                    if (ScreenProjectionConnector.getInstance().ctrlConnectStatus) {
                        LogX.i("ScreenProjectionConnector", "ReqForwardBreak 2222")
                        ScreenProjectionConnector.getInstance().sendBreak(
                            ReqForwardBreak.getByteBuffer(
                                ReqForwardBreak()
                            )
                        )
                    }
                    // The pause is read on every pass, so a return of 5 gives 5000 ms between
                    // sends. Any exception, including an interrupt, is printed and the loop
                    // continues.
                    Thread.sleep(UserPref.getMaxDevices() * 1000L)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
