/*
 * Runs the certificate check with a timeout. Code 62 registers two response handlers with
 * ProtoHelper, forwards the connector's certificate and schedules code 64 six seconds later. A
 * 0x06 reply cancels that timeout and sends 65, while a 0x03 reply sends 64 at once. Code 64 leads
 * to cerVerifyErrState with a reason text and code 65 leads to safeVerifyOkState, and both first
 * call unregisterResponders. verifyResult links the handler callbacks to the 64 branch.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ScreenForward66RespHandler
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

/**
 * @desc : 证书校验中
 */
class ScreenCerVerifyingState(machine: StateMachine) : BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    private var resultNone = 0
    private val resultCertReceived = 1
    private val resultUnifiedError = 2

    /**
     * verifyResult is reset to resultNone on every 62 and set by whichever reply handler fires.
     * The 64 branch reads it to pick the reason text.
     */
    private var verifyResult = resultNone

    // 0x06 证书校验
    val certRespHandler = object : IScreenControlResp() {
        // A 0x06 reply sets the safe-verify flag, removes the pending timeout 64 and sends 65. If
        // a 0x66 result arrived before this 0x06, it was cached by ScreenForward66RespHandler. It
        // is handled now and the cache is cleared, so it is processed once.
        override fun onResp(res: ScreenControlRes?) {
            ScreenForward66RespHandler.updateSafeVerifyPass(true)
            verifyResult = resultCertReceived
            this@ScreenCerVerifyingState.machine.handler.removeMessages(64)
            this@ScreenCerVerifyingState.machine.sendEmptyMessage(65)
            if (ScreenForward66RespHandler.currentScreenControlRes() != null) {
                LogX.d("ScreenForward66RespHandler", "缓存的0x66结果不为空，存在0x66比0x06收到还快的场景...")
                ScreenForward66RespHandler.handleScreenControlRes(ScreenForward66RespHandler.currentScreenControlRes())
                ScreenForward66RespHandler.saveScreenControlRes(null)
            }
        }

        override fun getType(): Byte {
            return 6
        }
    }

    // 0x03 错误码，这里是证书校验错误
    val errorRespHandler = object : IScreenControlResp() {
        // The scheduled timeout is removed before 64 is sent immediately, so the failure branch
        // does not run a second time after six seconds.
        override fun onResp(res: ScreenControlRes?) {
            verifyResult = resultUnifiedError
            this@ScreenCerVerifyingState.machine.handler.removeMessages(64)
            this@ScreenCerVerifyingState.machine.sendEmptyMessage(64)
        }

        override fun getType(): Byte {
            return 3
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        return when (msg.what) {
            62 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控证书验证中")
                verifyResult = resultNone
                try {
                    // Both handlers are registered before the certificate is forwarded, so a quick
                    // reply is not lost: on this thread (sendAsync queued them on the sender's thread,
                    // behind its other work, and a relay's quick 0x06 found no handler).
                    ProtoHelper.getInstance().send(null, certRespHandler)
                    ProtoHelper.getInstance().send(null, errorRespHandler)
                    ScreenProjectionConnector.getInstance().forward(ScreenProjectionConnector.getInstance().cer)
                    // 6 * 1000L is 6000 ms. If neither reply removes it, 64 fires with
                    // verifyResult still resultNone.
                    machine.sendEmptyMessageDelayed(64, 6 * 1000L)
                } catch (e: Exception) {
                    LogX.d("RECORD_SCREEN_STATE_TAG", "被控证书验证失败=$e")
                    // If send or forward throws, the case is treated like a timeout: any pending
                    // 64 is removed and 64 is sent at once, with verifyResult still resultNone.
                    machine.handler.removeMessages(64)
                    machine.sendEmptyMessage(64)
                }
                true
            }
            64 -> {
                unregisterResponders()
                machine.transitionTo(machine.cerVerifyErrState)
                val message = machine.obtainMessage()
                message.what = 63
                // resultUnifiedError gives the 0x03 text. resultNone and any other value give the
                // "no 0x06 received" text.
                with(verifyResult) {
                    if (this == resultNone) {
                        message.obj = "证书验证超时,没有收到0x06"
                    } else if (this == resultUnifiedError) {
                        message.obj = "证书验证超时,收到0x03统一错误包"
                    } else {
                        message.obj = "证书验证超时,没有收到0x06"
                    }
                }
                machine.sendMessage(message)
                true
            }
            65 -> {
                // Both exit branches pass the handlers to unregisterResponders before
                // transitioning. Code 65 is sent again so that safeVerifyOkState handles it.
                unregisterResponders()
                machine.transitionTo(machine.safeVerifyOkState)
                machine.sendEmptyMessage(65)
                true
            }
            else -> false
        }

    }

    private fun unregisterResponders() {
        ProtoHelper.getInstance().handleResponseAsync(certRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(errorRespHandler)
    }
}
