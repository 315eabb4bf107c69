/*
 * Runs one attempt at the certificate check over the relay and reports the outcome as machine
 * messages. Message 62 registers two response handlers, one for type 0x06 and one for 0x03,
 * forwards the certificate and arms a 6000 ms timeout message 64. A 0x06 reply cancels the timeout
 * and posts 65, which unregisters both handlers and hands off to safeVerifyOkState. A 0x03 reply
 * or the timeout leads to 64, which unregisters them and hands off to cerVerifyErrState with a
 * reason string chosen from verifyStatus, the state shared by the handlers and the 64 branch.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify

import android.os.Message
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropForward66RespHandler
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState

/**
 * 被控级联中转的安全证书校验中
 */
class AirDropCerVerifyingState(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropCerVerifyingState"
    /**
     * These are the values of verifyStatus: statusCertOk is written by the 0x06 handler and
     * statusUnifiedError by the 0x03 handler.
     */
    private val statusNone = 0
    private val statusCertOk = 1
    private val statusUnifiedError = 2
    private var verifyStatus = statusNone

    override fun processMessage(msg: Message): Boolean {
        LogX.i(logTag, "processMessage what=${msg.what}")
        when (msg.what) {
            // Registers the 0x06 and 0x03 handlers before the certificate is forwarded, so a reply
            // that arrives quickly is not missed: on this thread (sendAsync queued them on the sender's
            // thread, behind its other work, and a relay's quick 0x06 found no handler).
            62 -> {
                LogX.d(logTag, "被控证书验证中")
                // The status is reset on each attempt so that a value left by an earlier attempt
                // cannot pick the wrong reason in 64.
                verifyStatus = statusNone
                // If registering or forwarding throws, the exception is logged and 64 is posted
                // at once, so the attempt still fails with a 63.
                try {
                    LogX.i(logTag, "===>>  添加0x06")
                    ProtoHelper.getInstance().send(null, certOkResp)
                    ProtoHelper.getInstance().send(null, certErrorResp)
                    // 服务器连接成功，发送证书
                    ScreenProjectionConnector.getInstance()
                        .forward(ScreenProjectionConnector.getInstance().cer)
                    // 6秒之后超时
                    getMachine().sendEmptyMessageDelayed(64, 6 * 1000L)
                } catch (e: Exception) {
                    LogX.d(logTag, "被控证书验证失败=$e")
                    getMachine().sendEmptyMessage(64)
                }
                return true
            }

            // Reached from the 6 second delayed 64, from a failed start in 62, or from the 0x03
            // handler, which posts 64 at once.
            64 -> {
                unregisterCertListeners()
                getMachine().transitionTo(getMachine().cerVerifyErrState)
                // 发送证书验证失败消息
                val message = getMachine().obtainMessage()
                message.what = 63
                // The reason depends only on what the handlers recorded: statusUnifiedError gives
                // the 0x03 text, and any other value gives the no-0x06 text.
                message.obj = when (verifyStatus) {
                    statusUnifiedError ->
                        "证书验证超时,收到0x03统一错误包"

                    statusNone -> "证书验证超时,没有收到0x06"
                    else -> "证书验证超时,没有收到0x06"
                }
                // cerVerifyErrState, now current, handles this 63.
                getMachine().sendMessage(message)
                return true
            }

            65 -> {
                unregisterCertListeners()
                // 证书验证成功
                getMachine().transitionTo(getMachine().safeVerifyOkState)
                // The 65 is sent again so that safeVerifyOkState, now current, receives it and
                // starts account verification.
                getMachine().sendEmptyMessage(65)
                return true
            }

        }
        return false
    }

    private val certOkResp: IScreenControlResp = object : IScreenControlResp() {
        override fun getType(): Byte {
            return 0x06.toByte()
        }

        override fun onResp(res: ScreenControlRes?) {
            LogX.i(logTag, "===>>  收到0x06")
            // 证书安全校验收到返回包
            run {
                AirDropForward66RespHandler.setSafeVerifyPassed(true)
                verifyStatus = statusCertOk
                // Cancelling the pending 64 keeps the timeout from failing an attempt that has
                // already passed.
                getMachine().handler.removeMessages(64)
                getMachine().sendEmptyMessage(65)
                // AirDropForward66RespHandler caches a 0x66 result that arrived before this 0x06.
                // It is replayed only after the passed flag is set, then cleared so that it is not
                // handled twice.
                val pendingRes = AirDropForward66RespHandler.getPendingRes()
                if (pendingRes != null) {
                    LogX.d(
                        "AirDropForward66RespHandler",
                        "缓存的0x66结果不为空，存在0x66比0x06收到还快的场景..."
                    )
                    AirDropForward66RespHandler.handleScreenControlRes(pendingRes)
                    AirDropForward66RespHandler.setPendingRes(null)
                }
            }
        }
    }
    private val certErrorResp: IScreenControlResp = object : IScreenControlResp() {
        override fun getType(): Byte {
            return 0x03.toByte()
        }

        override fun onResp(res: ScreenControlRes?) {
            verifyStatus = statusUnifiedError
            // Removing the delayed 64 before posting one at once leaves a single 64 in the queue,
            // so the failure is reported once.
            getMachine().handler.removeMessages(64)
            getMachine().sendEmptyMessage(64)
        }
    }

    /**
     * Called from both the 64 and 65 branches, so neither handler stays registered after the
     * attempt ends, however it ends.
     */
    private fun unregisterCertListeners() {
        LogX.i(logTag, "===>>  移除0x06")
        ProtoHelper.getInstance().handleResponseAsync(certOkResp)
        ProtoHelper.getInstance().handleResponseAsync(certErrorResp)
    }

}
