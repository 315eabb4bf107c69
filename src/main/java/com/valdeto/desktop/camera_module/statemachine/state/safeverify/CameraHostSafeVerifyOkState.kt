package com.valdeto.desktop.camera_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

/**
 * 安全验证成功状态
 */
class CameraHostSafeVerifyOkState constructor(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(machine) {

    /**
     * Every message is logged, even ones this state does not handle.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.i("CameraHostSafeVerifyOkState", "processMessage msg.what=" + msg.what)
        when (msg.what) {
            545 -> {
                LogX.d("CAMERA_HOST_STATE_TAG", "camera 被控安全验证成功")
                // Moves to accountVerifyState and starts it with 551 before the background loop
                // begins.
                machine!!.transitionTo(machine!!.accountVerifyState)
                machine!!.sendEmptyMessage(551)
                // 控制连接存在时每秒发送 ReqForwardBreak

                AppExecutor.runNewThread {
                    while (CameraHostConnector.getInstance().ctrlConnectStatus) {
                        try {
                            LogX.i("CameraHostConnector", "ReqForwardBreak 1111")
                            // The status is checked again so no break is sent if the connection
                            // dropped during the sleep.
                            if (CameraHostConnector.getInstance().ctrlConnectStatus) {
                                LogX.i("CameraHostConnector", "ReqForwardBreak 2222")
                                CameraHostConnector.getInstance().sendBreak(
                                    ReqForwardBreak.getByteBuffer(
                                        ReqForwardBreak()
                                    )
                                )
                            }
                            Thread.sleep(1000)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                return true
            }
            // The original message is forwarded unchanged to pwdVerifyState after the state
            // switch.
            552 -> {
                machine!!.transitionTo(machine!!.pwdVerifyState)
                machine!!.sendMessage(msg)

                return true
            }

            554 -> {
                machine!!.transitionTo(machine!!.pwdVerifyState)
                machine!!.sendMessage(msg)
                return true
            }
        }
        return false
    }

}
