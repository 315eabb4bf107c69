/*
 * Handles a passed safety check on code 65. It moves the machine to accountVerifyState with code
 * 71. It also starts a background thread that sends ReqForwardBreak packets while
 * ScreenProjectionConnector.ctrlConnectStatus stays true. Other codes return false.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * @desc : 安全验证成功
 */
class ScreenSafeVerifyOkState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun handleMessage(msg: Message): Boolean {

        return when (msg.what) {
            65 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控安全验证成功")
                machine.transitionTo(machine.accountVerifyState)
                machine.sendEmptyMessage(71)

                // 定期发送break包
                Thread {
                    // The loop stops only when ctrlConnectStatus reads false at the top of an
                    // iteration. The inner check reads it again, so no packet goes out if it
                    // turned false since the loop check.
                    while (ScreenProjectionConnector.getInstance().ctrlConnectStatus) {
                        try {
                            LogX.i("ScreenProjectionConnector", "ReqForwardBreak 1111")

                            if (ScreenProjectionConnector.getInstance().ctrlConnectStatus) {
                                LogX.i("ScreenProjectionConnector", "ReqForwardBreak 2222")
                                ScreenProjectionConnector.getInstance()
                                    .sendBreak(ReqForwardBreak.getByteBuffer(ReqForwardBreak()))
                            }
                            // The interval is UserPref.getMaxDevices() seconds, so 5 gives 5000
                            // ms. Exceptions are printed and the loop goes on.
                            Thread.sleep(UserPref.getMaxDevices() * 1000L)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }.start()
                true
            }
            else -> false
        }
    }
}
