/*
 * Runs the certificate check against the center server for a forward request. Message 62 registers
 * three response handlers, clears the certification status, sends reqForward and schedules a 64
 * timeout after 5000 ms. The type-6 and type-2 handlers each set one bit in verifyFlag. Once both
 * bits are set, checkVerifyResult cancels the timeout and posts 65, which this state, like 81,
 * turns into a move to safeVerifyOkState. A type-1 response or an unparsable type-6 or type-2
 * payload raises 63, which leads to cerVerifyErrState, while 72 leads to deviceConnFailedState.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine.safeverify

import android.os.Bundle
import android.os.Message
import android.text.TextUtils

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.Error
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.zulerengine.Constant

import belvitec.android.todesk.proto.ForwardOuterClass

/**
 * 本状态为 需连接服务器，向服务器请求转发时使用
 * 正在进行证书校验
 *
 * 将进入 证书校验错误状态， 证书校验通过状态
 */
class AirAcceptCerVerifyingState(machine: StateMachine) :
    BaseState<AirAcceptCerVerifyingState, AirAcceptControlStateMachine>(machine) {
    private val TAG = "AirAcceptCerVerifyingState"
    /**
     * Bitmask of the success responses seen since the last 62: flagForward06 (1) is set by the
     * type-6 handler and flagForwardConnect (2) by the type-2 handler. It is reset to 0 on each 62
     * and after success.
     */
    private var verifyFlag = 0
    private val flagForward06 = 0x01
    private val flagForwardConnect = 0x02
    /**
     * Equals 3. The check passes only when verifyFlag is exactly 3: for example, it is 1 after
     * type 6 alone and 3 after both responses, in either order.
     */
    private val allVerifiedFlag = flagForward06 or flagForwardConnect
    override fun processMessage(message: Message): Boolean {
        LogX.i(TAG, "processMessage what = ${message.what}")
        when (message.what) {
            62 -> {
                val breakSyncVerify = "reqForward66"
                //先平台验证
                TechConstant.LinkStateTech.cerVerifyStartTime = System.currentTimeMillis()
                LogX.i(breakSyncVerify, " 中心服务器证书开始验证")
                Constant.getInstance().progressObserver?.onProgress("", 4097, 5)
                // Handlers are registered before reqForward is sent, so the replies to that
                // request have handlers waiting for them.
                registerRespHandlers()
                // Clears bits left from an earlier attempt, so a stale bit cannot combine with one
                // new response to reach 3.
                verifyFlag = 0
                //置为证书未验证
                ControlConnector.getInstance().setCertificationStatus(false)
                ControlConnector.getInstance().reqForward()
                // If 64 is not cancelled within 5000 ms, the timeout branch runs. Only
                // checkVerifyResult and forward01RespHandler remove 64, through
                // handler.removeMessages(64).
                stateMachine.sendMessageDelayed(64, 5000)
                return true
            }
            63 -> {
                val breakSyncVerify = "reqForward66"
                LogX.i(breakSyncVerify, " 中心服务器证书验证失败")
                stateMachine.transitionTo(stateMachine.cerVerifyErrState)
                // Hands 63 to cerVerifyErrState, which notifies the activity callback, reports the
                // failure and moves on to serverCloseState.
                stateMachine.sendWhat(message.what)
                return true
            }
            // 81 is treated like 65, and both are re-posted as 65 because safeVerifyOkState reacts
            // only to 65 and 74.
            65, 81 -> {
                stateMachine.transitionTo(stateMachine.safeVerifyOkState)
                stateMachine.sendWhat(65)
                return true
            }
            // The timeout does not change state. It marks the user as a visitor, disconnects the
            // control connection and, when link tracking is active, records centerOp and the
            // timeout; what happens next depends on later messages.
            64 -> {
                val breakSyncVerify = "reqForward66"
                LogX.d(breakSyncVerify, "$breakSyncVerify 中心服务器证书验证超时,reget ....")
                UserPref.setVisitor(true)
                ControlConnector.getInstance().disconnectTdControl()
                //监测 aircast link远程控制使用中心服务器情况
                val linkState = TechConstant.LinkStateTech
                if (linkState.active) {
                    linkState.centerOp = CenterConnector.centerOpEnable
                    linkState.onCerVerifyTimeout()
                }
                return true
            }
            // deviceConnFailedState turns this 72 into a move to serverCloseState followed by 111.
            72 -> {
                val breakSyncVerify = "reqForward66"
                //服务端断开了
                LogX.i(breakSyncVerify, " 中心服务器证书验证服务断开")
                stateMachine.transitionTo(stateMachine.deviceConnFailedState)
                stateMachine.sendWhat(message.what)
                return true
            }
        }
        return false
    }

    /**
     * 注册监听
     */
    private fun registerRespHandlers() {
        ProtoHelper.getInstance().sendAsync(null, forward01RespHandler)
        ProtoHelper.getInstance().sendAsync(null, forward06RespHandler)
        // 服务器证书验证
        ProtoHelper.getInstance().sendAsync(null, forwardConnectRespHandler)
    }

    /**
     * Both success handlers call this. It does nothing until both bits are set; a single response
     * only leaves its bit in verifyFlag.
     */
    private fun checkVerifyResult() {
        LogX.i(TAG, "证书验证结果 verifyFlag=${verifyFlag},是否通过=${verifyFlag == allVerifiedFlag}")
        if (verifyFlag == allVerifiedFlag) {
            stateMachine.handler.removeMessages(64)
            UserPref.setTrialing(false)
            UserPref.setVisitor(false)

            // Reset after success, so a duplicate type-6 or type-2 response sets only one bit and
            // cannot post 65 a second time.
            verifyFlag = 0
            var targetDevice: ControlledDeviceBean? = null

            //服务器证书验证通过后，根据ID对密码进行判断
            val deviceService = RouteServiceManager.findProviderByPath<IDeviceService>(IDeviceService::class.java, "/device_module/service/deviceService")
            if (deviceService != null) {
                targetDevice = deviceService.findControlledDevice(ControlConnector.getInstance().controlledId)
            }

            // True only when there is no cached password (no device, or an empty password), the
            // client type is 1 and controlledPass is empty. For example, no cached password with
            // client type 2 gives false.
            var passwordEmpty = (targetDevice == null || TextUtils.isEmpty(targetDevice.password)) && UserPref.getClientType() == 1 && TextUtils.isEmpty(ControlConnector.getInstance().controlledPass)
            LogX.i(
                TAG,
                "中心服务器证书验证之前验证了空密码=" + passwordEmpty +
                        ",缓存密码=" + (targetDevice == null || TextUtils.isEmpty(targetDevice.password)) +
                        ",本地密码=" + TextUtils.isEmpty(ControlConnector.getInstance().controlledPass)
            )

            // Posted while this state is still current, so the 65 branch above moves to
            // safeVerifyOkState and re-posts 65 there.
            stateMachine.sendWhat(65)
        }
    }

    /**
     * 反注册
     */
    fun unregisterRespHandlers() {
        ProtoHelper.getInstance().handleResponseAsync(forward01RespHandler)
        ProtoHelper.getInstance().handleResponseAsync(forward06RespHandler)
        ProtoHelper.getInstance().handleResponseAsync(forwardConnectRespHandler)
    }

    /**
     * 报错
     */
    private fun errorMessage(errcode: Int?, message: String?) {
        ControlConnector.getInstance().setCertificationStatus(false)
        val msg = stateMachine.handler.obtainMessage()
        msg.what = 63
        val bundle = Bundle()
        bundle.putString("ERRMSG", message)
        // Leaving ERRCODE out lets the reader's default of -1 apply, for example when a type-1
        // response has no forwardMsg.
        errcode?.let {
            bundle.putInt("ERRCODE", it)
        }
        msg.obj = bundle

        stateMachine.sendMessage(msg)
    }

    /**
     * Any type-1 response is treated as a failure: the timeout is cancelled and 63 is posted. A
     * server error toast is shown when result.forwardMsg is present.
     */
    private val forward01RespHandler: IControlResp = object : IControlResp() {
        override fun onResp(result: ControlRes) {
            stateMachine.handler.removeMessages(64)
            LogX.i(TAG, "forward01RespHandler var1=$result")
            result.forwardMsg?.run {
                ToastUtil.showServiceErrorOrFallback(code, msg)
            }
            errorMessage(result.forwardMsg?.code, result.forwardMsg?.msg)
        }

        override fun getType(): Byte {
            return 1
        }
    }

    /**
     * 请求转发响应
     */
    private val forward06RespHandler: IControlResp = object : IControlResp() {
        override fun onResp(result: ControlRes) {
            LogX.i(TAG, "forward06RespHandler var1=$result")
            val fd: ForwardOuterClass.ForwardFd
            fd = try {
                // A null parse result is turned into the same InvalidProtocolBufferException.
                // Either failure shows the error, posts 63 with code -1 and leaves verifyFlag
                // unchanged.
                ForwardOuterClass.ForwardFd.parseFrom(result.data) ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                val err: Error = ExceptionError(e)
                Callback.showErrorMsg(err, err.msg)
                errorMessage(-1, err.msg)
                return
            }
            // The fd number is saved only for client type 1; other client types skip this step but
            // still set the bit.
            if (1 == UserPref.getClientType()) {
                LogX.i(TAG, "setFdnum " + fd.fdnum + " ")
                UserPref.saveFdnum(fd.fdnum)
            }
            // For example, a verifyFlag of 2 (connect already seen) becomes 3, and
            // checkVerifyResult then succeeds.
            verifyFlag = verifyFlag or flagForward06
            ControlConnector.getInstance().setCertificationStatus(true)
            checkVerifyResult()
        }

        override fun getType(): Byte {
            return 6
        }
    }

    /**
     * 连接转发
     */
    private val forwardConnectRespHandler: IControlResp = object : IControlResp() {
        override fun onResp(result: ControlRes) {
            try {
                // A parse failure here posts a plain 63 instead of going through errorMessage.
                val connect = ForwardOuterClass.ForwardConnect.parseFrom(result.data)
                if (connect == null) {
                    LogX.d(TAG, "forwardConnectRespHandler,connect is not OK")
                    throw InvalidProtocolBufferException("result is null")
                } else {
                    LogX.i(TAG, "forwardConnectRespHandler,connect is Ok,  result = $connect")
                    // If type 6 has already arrived (flag 1), this makes 3 and completes the
                    // check; otherwise the flag waits at 2.
                    verifyFlag = verifyFlag or flagForwardConnect
                    checkVerifyResult()
                }
            } catch (e: InvalidProtocolBufferException) {
                LogX.d(TAG, "forwardConnectRespHandler,connect is not OK")
                stateMachine.sendWhat(63)
            }
        }

        override fun getType(): Byte {
            return 2
        }
    }
}
