/*
 * Drives the central-server certificate check and the forward connection. Message 62 clears the
 * progress bits, hands over three response handlers, asks ControlConnector to start the forward
 * request and arms a 10-second timeout as message 64. The certificate reply (type 6) and the
 * forward-connect reply (type 2) each set one bit in verifyFlag. A forward-message reply (type 1)
 * or a parse failure posts 63 instead. When both bits are set, checkVerifyOk cancels the timeout
 * and picks the next step from the reconnect, recording and password state. Messages 63, 72, 65
 * and 81 move to the error, failed-connection or success state and re-queue a message there.
 */
package com.valdeto.desktop.host_module.statemachine.state.safeverify

import android.os.Bundle
import android.os.Message
import android.text.TextUtils

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.statemachine.ToDeskControlStateMachine
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.zulerengine.Constant

import belvitec.android.todesk.proto.ForwardOuterClass

/**
 * 中心服务器证书验证中
 *
 * [CerVerifyErrState]
 * [SafeVerifyOkState]
 */
class CerVerifyingState(machine: StateMachine) : BaseState<CerVerifyingState, ToDeskControlStateMachine>(machine) {
    private val tag = "CerVerifyingState"

    /**
     * Bit flags for the two replies that must both arrive. certFlag is set by the certificate
     * reply and connectFlag by the forward-connect reply. allFlags is 0x03, so verifyFlag equals
     * it only after both replies, in either order.
     */
    private val certFlag = 0x01
    private val connectFlag = 0x02
    private val allFlags = certFlag or connectFlag
    /**
     * Reset to 0 on each start message and after a completed check, so bits from an earlier
     * attempt cannot complete a new one.
     */
    private var verifyFlag = 0

    override fun processMessage(msg: Message): Boolean {
        LogX.i(tag, "processMessage what = ${msg.what}")
        when (msg.what) {
            62 -> { // 中心服务器证书验证开始
                TechConstant.LinkStateTech.cerVerifyStartTime = System.currentTimeMillis()
                LogX.i("reqForward66", " 中心服务器证书开始验证 progressObserver=${Constant.getInstance().progressObserver}")
                Constant.getInstance().progressObserver?.onProgress("", 4097, 5)
                // Handlers are handed over before reqForward so that they are in place when its
                // replies come back. The connector's certification status is also cleared, so that
                // a retry starts unverified.
                registerResponseHandlers()
                verifyFlag = 0
                ControlConnector.getInstance().setCertificationStatus(false)
                ControlConnector.getInstance().reqForward()

                // Removing any pending 64 first keeps a single timeout alive if 62 arrives again.
                // The timer fires 10 000 ms later unless a reply cancels it.
                stateMachine.handler.removeMessages(64)
                stateMachine.sendMessageDelayed(64, 10 * 1000L)
                return true
            }

            // Both 65 and 81 lead to SafeVerifyOkState with 65 re-queued. There the message
            // reports progress and goes on to 74.
            65, 81 -> {
                stateMachine.transitionTo(stateMachine.safeVerifyOkState)
                stateMachine.sendMessage(65)
                return true
            }

            63 -> { //中心服务器证书验证失败
                LogX.i("reqForward66", " 中心服务器证书验证失败")
                stateMachine.transitionTo(stateMachine.cerVerifyErrState)
                // The same code is re-queued so that CerVerifyErrState runs its failure path.
                stateMachine.sendMessage(msg.what)
                return true
            }

            72 -> { //中心服务器证书验证服务断开
                LogX.i("reqForward66", " 中心服务器证书验证服务断开")
                stateMachine.transitionTo(stateMachine.deviceConnFailedState)
                // DeviceConnFailedState handles the re-queued 72 by ending the session and closing
                // the server connection.
                stateMachine.sendMessage(msg.what)
                return true
            }

            // The timeout changes no state. It flags the user as a visitor, drops the control
            // connection for a paid account and, when link tracking is active, records the center
            // state and fires its timeout hook.
            64 -> {
                LogX.d("reqForward66", "reqForward66 中心服务器证书验证超时,reget ....")
                UserPref.setVisitor(true)
                if (UserPref.isPaid()) {
                    ControlConnector.getInstance().disconnectTdControl()
                }
                val linkState = TechConstant.LinkStateTech
                if (linkState.active) {
                    linkState.centerOp = CenterConnector.centerOpEnable
                    linkState.onCerVerifyTimeout()
                }
                return true
            }
        }
        return false
    }

    /**
     * 注册响应函数
     */
    private fun registerResponseHandlers() {
        // These are the same three objects that unregisterResponseHandlers passes to
        // handleResponseAsync. Keep both lists in step when a handler is added.
        ProtoHelper.getInstance().send(null, forwardMsgResp)
        ProtoHelper.getInstance().send(null, certVerifyResp)
        ProtoHelper.getInstance().send(null, forwardConnectResp)
    }

    /**
     * 证书验证和转发连接都完成后继续连接流程
     */
    private fun checkVerifyOk() {
        // Called by both success handlers. The first reply only logs, and the second finds both
        // bits set. Example: 0x01 or 0x02 gives 0x03, which equals allFlags.
        LogX.i(tag, "SecureConnectTag, checkVerifyOk verifyFlag=$verifyFlag,是否通过=${verifyFlag == allFlags}")
        if (verifyFlag == allFlags) {

            // 连接ok,移除 timeout timer.
            stateMachine.handler.removeMessages(64)

            UserPref.setTrialing(false)
            UserPref.setVisitor(false)
            LogX.i(tag, "SecureConnectTag, checkVerifyOk, forward connect ok")
            // Cleared so that a duplicate reply cannot run this branch again until both bits are
            // set anew.
            verifyFlag = 0

            // 获取缓存密码
            val deviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
            val controlledDeviceBean = deviceService?.findControlledDevice(ControlConnector.getInstance().controlledId)
            val localPwd = ControlConnector.getInstance().controlledPass
            // True only when no saved device password exists, client type is 1 and controlledPass
            // is empty. With client type 2, for example, it is always false.
            val isPwdNull =
                (controlledDeviceBean == null || TextUtils.isEmpty(controlledDeviceBean.password)) && 1 == UserPref.getClientType()
                        && TextUtils.isEmpty(localPwd)
            LogX.i(tag, "SecureConnectTag, 中心服务器证书验证之前验证了空密码=$isPwdNull,缓存密码=${TextUtils.isEmpty(controlledDeviceBean?.password)},本地密码=${TextUtils.isEmpty(localPwd)}")
            LogX.i(
                tag,
                "SecureConnectTag, checkVerifyOk,  isRemoteReConnecting = ${GlobalStat.isRemoteReConnecting}  isSecureConnect() = ${UserPref.isRecording()},isPwdNull=$isPwdNull"
            )

            // 通知远程控制
            BusProvider.getInstance().post("bus_remote_forward_service_connect_success", null)
            // Branches are checked in order. A reconnect while recording clears the reconnect flag
            // and sends SecureConnectReq with first argument 1. Recording alone sends it with 2.
            // An empty password only enables input. Otherwise the remote screen is reached either
            // through 65, which this state turns into the move to SafeVerifyOkState, or through
            // navigation.
            if (GlobalStat.isRemoteReConnecting && UserPref.isRecording()) {
                // 重连
                GlobalStat.isRemoteReConnecting = false
                ProtoHelper.getInstance().sendAsync(
                    SecureConnectReq(1, UserPref.getId(), ControlConnector.getInstance().controlledId, 1, ""), null
                )
            } else if (UserPref.isRecording()) {
                // 直接连接
                ProtoHelper.getInstance().sendAsync(
                    SecureConnectReq(2, UserPref.getId(), ControlConnector.getInstance().controlledId, 1, ""), null
                )
            } else if (isPwdNull) {
                val service =
                    RouteServiceManager.findProviderByPath(IRemoteControlService::class.java, "/host_module/service/remoteService")
                service?.setInputEnabled(true, false)
            } else {
                if (stateMachine.currentActivity is RemoteActivity) {
                    stateMachine.sendMessage(65)
                } else {
                    ToDeskRouter.navigate("/remote_module/activity/remote", null)
                }
            }
        }
    }

    /**
     * 注销响应函数
     */
    fun unregisterResponseHandlers() {
        ProtoHelper.getInstance().handleResponseAsync(forwardMsgResp)
        ProtoHelper.getInstance().handleResponseAsync(certVerifyResp)
        ProtoHelper.getInstance().handleResponseAsync(forwardConnectResp)
    }


    /**
     * 发送错误消息
     */
    private fun sendErrorMessage(errorCode: Int?, errorMsg: String?) {
        // Clears the certification status, then posts 63 with a Bundle. The Bundle holds errorMsg
        // under ERRMSG, and errorCode under ERRCODE only when the code is non-null.
        ControlConnector.getInstance().setCertificationStatus(false)

        val msg = stateMachine.handler.obtainMessage()
        msg.what = 63
        val bundle = Bundle().apply {
            putString("ERRMSG", errorMsg)
            errorCode?.let { putInt("ERRCODE", it) }
        }
        msg.obj = bundle
        stateMachine.sendMessage(msg)
    }

    /**
     * 转发消息响应
     */
    private var forwardMsgResp: IControlResp = object : IControlResp() {
        // A type-1 reply always counts as an error. It cancels the timeout and shows a toast when
        // forwardMsg is present. It then reports that message's code and text, both of which may
        // be null.
        override fun onResp(res: ControlRes) {
            stateMachine.handler.removeMessages(64)
            LogX.i(tag, "forward01RespHandler var1=$res")
            res.forwardMsg?.let { ToastUtil.showServiceErrorOrFallback(it.code, it.msg) }
            sendErrorMessage(res.forwardMsg?.code, res.forwardMsg?.msg)
        }

        override fun getType(): Byte = 1
    }

    /**
     * 中心服务证书验证消息响应
     */
    private var certVerifyResp: IControlResp = object : IControlResp() {
        // Reads the data as ForwardFd. On success it stores fdnum only for client type 1, sets the
        // certificate bit, marks the connector certified and checks whether both bits are set. A
        // parse failure is shown through Callback and posted as 63 with code -1.
        override fun onResp(res: ControlRes) {
            LogX.i(tag, "forward06RespHandler var1=$res")
            try {
                val result = ForwardOuterClass.ForwardFd.parseFrom(res.data)
                if (result == null) {
                    throw InvalidProtocolBufferException("result is null")
                }

                if (1 == UserPref.getClientType()) {
                    UserPref.setFdnum(result.fdnum)
                }
                verifyFlag = verifyFlag or certFlag
                ControlConnector.getInstance().setCertificationStatus(true)

                checkVerifyOk()
            } catch (e: InvalidProtocolBufferException) {
                val error = ExceptionError(e)
                Callback.showErrorMsg(error, error.msg)
                sendErrorMessage(-1, error.msg)
            }
        }

        override fun getType(): Byte = 6
    }

    /**
     * 业务连接结果响应
     */
    private var forwardConnectResp: IControlResp = object : IControlResp() {
        // A parsed ForwardConnect sets the connect bit and calls checkVerifyOk. A parse failure
        // posts 63 with no Bundle, which this state passes on to CerVerifyErrState.
        override fun onResp(res: ControlRes) {
            try {
                val result = ForwardOuterClass.ForwardConnect.parseFrom(res.data)
                if (result == null) {
                    LogX.d(tag, "forwardConnectRespHandler,connect is not OK")
                    throw InvalidProtocolBufferException("result is null")
                } else {
                    LogX.i(tag, "forwardConnectRespHandler,connect is Ok,  result = $result")
                    verifyFlag = verifyFlag or connectFlag

                    checkVerifyOk()
                }
            } catch (e: InvalidProtocolBufferException) {
                LogX.d(tag, "forwardConnectRespHandler,connect is not OK")
                stateMachine.sendMessage(63)
            }
        }

        override fun getType(): Byte = 2
    }
}
