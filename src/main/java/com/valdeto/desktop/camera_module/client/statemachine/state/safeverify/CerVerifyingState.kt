/*
 * Runs the security check of the forward connection. Message 342 installs three response handlers,
 * resets the verification mask, calls reqForward and arms a 3-second 344 timeout. A type-6 reply
 * sets the certificate bit and a type-2 reply sets the connect bit. checkVerifyOk proceeds once
 * both bits are set, in either order. A type-1 reply or a parse failure produces 343, which is
 * forwarded to CerVerifyErrState.
 */
package com.valdeto.desktop.camera_module.client.statemachine.state.safeverify

import android.os.Bundle
import android.os.Message
import android.text.TextUtils

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CameraClientRes
import com.valdeto.desktop.common_module.net.response.ICameraClientResp
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil

import belvitec.android.todesk.proto.ForwardOuterClass

//安全验证中
class CerVerifyingState(machine: StateMachine): BaseState<CerVerifyingState, CameraClientStateMachine>(machine) {
    private val tag = "CerVerifyingState"
    val certFlag: Int = 0x01 // 证书验证标识
    val connectFlag: Int = 0x02 // 连接请求验证标识
    /**
     * Equals 0x03. For example, verifyFlag is 0x01 after the type-6 reply, and 0x01 or 0x02 gives
     * 0x03 once the type-2 reply arrives.
     */
    val verifyOkFlag = certFlag or connectFlag // 证书与连接均验证通过
    /**
     * Shared by the response handlers and processMessage. It is cleared on 342 and again after a
     * passed check, so bits from an earlier attempt do not carry over.
     */
    var verifyFlag: Int = 0 // 验证标识
    //中转服务器证书验证回调
    private val certResp: ICameraClientResp = object : ICameraClientResp() {
        override fun getType(): Byte {
            //中转服务器证书验证回调
            return 1
        }

        // Every type-1 reply is treated as a failure. The pending 344 timeout is cancelled, and a
        // toast is shown only when forwardMsg is present. Its code and message, possibly both
        // null, go to sendVerifyError.
        override fun onResp(res: CameraClientRes) {
            machine.handler.removeMessages(344)
            LogX.i(tag,"SecureConnectTag, CameraConnect,  forward01RespHandler var1=$res")
            // 判断是否有证书验证的返回信息
            val pack = res.forwardMsg
            if (pack != null) {
                ToastUtil.showServiceErrorOrFallback(pack.getCode(), res.forwardMsg?.getMsg())
            }
            sendVerifyError(res.forwardMsg?.getCode(), res.forwardMsg?.getMsg())
        }
    }

    //  接收forward06返回数据
    private val fdResp: ICameraClientResp = object : ICameraClientResp() {
        override fun getType(): Byte {
            return 6
        }

        // If res.data fails to parse as ForwardFd, the handler ends in sendVerifyError with code
        // -1. On success it sets the certificate bit and marks certification true before
        // checkVerifyOk.
        override fun onResp(res: CameraClientRes) {
            LogX.i(tag,"SecureConnectTag, CameraConnect,  forward06RespHandler var1=$res")
            val result: ForwardOuterClass.ForwardFd?
            try {
                result = ForwardOuterClass.ForwardFd.parseFrom(res.data)
                if (null == result) {
                    throw InvalidProtocolBufferException("result is null")
                }
            } catch (e: InvalidProtocolBufferException) {
                val error = ExceptionError(e)
                Callback.showErrorMsg(error, error.msg)
                sendVerifyError(-1, error.msg)
                return
            }
            // fdnum is stored only for client type 1, but the certificate bit is set for every
            // client type.
            if (1 == UserPref.getClientType()) {
                UserPref.saveFdnum(result.fdnum)
            }
            verifyFlag = verifyFlag or certFlag // 收到前置消息即证书OK
            CameraClientConnector.getInstance().setCertificationStatus(true)
            checkVerifyOk()
        }
    }
    //forward02 消息
    private val connectResp: ICameraClientResp = object : ICameraClientResp() {
        override fun getType(): Byte {
            //中转服务器代理链接结果通知
            return 2
        }

        // A parsed ForwardConnect sets the connect bit. A parse failure sends a bare 343 with no
        // Bundle attached, unlike the errors built by sendVerifyError.
        override fun onResp(res: CameraClientRes) {
            try {
                val result = ForwardOuterClass.ForwardConnect.parseFrom(res.data)
                if (null == result) {
                    LogX.d(tag,"SecureConnectTag, CameraConnect,  forwardConnectRespHandler,connect is not OK")
                    throw InvalidProtocolBufferException("result is null")
                }
                LogX.i(tag,"SecureConnectTag, CameraConnect,  forwardConnectRespHandler,connect is Ok,  result = $result")
                verifyFlag = verifyFlag or connectFlag
                checkVerifyOk()
            } catch (e: InvalidProtocolBufferException) {
                LogX.d(tag,"SecureConnectTag, CameraConnect,  forwardConnectRespHandler,connect is not OK")
                machine.sendMessage(343)
            }
        }
    }

    override fun processMessage(message: Message): Boolean {
        LogX.i(tag, "camera processMessage what = ${message.what}")

        when (message.what) {
            352 -> {
                LogX.i(tag, "SecureConnectTag, CameraConnect,  中心服务器证书验证服务断开")
                //中转服务断开，直接进入发送通知断开连接消息
                machine.transitionTo(machine.deviceConnFailedState)
                machine.sendMessage(message.what)

                return true
            }
            342 -> {
                //先等待回调
                LogX.i(tag, "SecureConnectTag, CameraConnect,  中心服务器证书开始验证")
                // Handlers are passed to ProtoHelper and the state is reset before reqForward is
                // called. Replies to this request therefore meet a zeroed mask and a false
                // certification status.
                registerRespHandlers()
                verifyFlag = 0
                CameraClientConnector.getInstance().setCertificationStatus(false)
                CameraClientConnector.getInstance().reqForward()
                machine.sendMessageDelayed(344, 3000)
                return true
            }
            344 -> {
                // The timeout marks the user as a visitor and disconnects. It returns true without
                // changing state, so this state keeps handling later messages.
                LogX.d(tag, "SecureConnectTag, CameraConnect,  reqForward66 中心服务器证书验证超时,reget ....")
                UserPref.setVisitor(true)
                CameraClientConnector.getInstance().disconnectTdControl()
                return true
            }
            // Both 345 and 361 are sent on as 345, the success code SafeVerifyOkState handles.
            345, 361 -> {
                //证书验证成功
                machine.transitionTo(machine.safeVerifyOkState)
                machine.sendMessage(345)
                return true
            }
            343 -> {
                //验证失败处理
                LogX.i(
                    tag,
                    "SecureConnectTag, CameraConnect,  中心服务器证书验证失败"
                )
                machine.transitionTo(machine.cerVerifyErrState)
                // Message.obtain(message) copies what, obj and data into a new message. This way
                // the error Bundle reaches CerVerifyErrState without re-queuing the instance now
                // being dispatched.
                machine.sendMessage(Message.obtain(message))
                return true
            }
            else -> {
                return false
            }
        }
    }

    private fun registerRespHandlers() {
        //中心证书，连接请求，key
        ProtoHelper.getInstance().sendAsync(null, certResp)
        ProtoHelper.getInstance().sendAsync(null, fdResp)
        ProtoHelper.getInstance().sendAsync(null, connectResp)
    }

    /**
     * Acts only when both bits are set. It then cancels the timeout and clears the trial and
     * visitor flags. It also resets verifyFlag so that a later single reply cannot pass alone.
     */
    private fun checkVerifyOk() {
        LogX.i(tag,
            "SecureConnectTag, CameraConnect, checkVerifyOk verifyFlag=" + verifyFlag + ",是否通过=" + (verifyFlag == verifyOkFlag)
        )
        if (verifyFlag == verifyOkFlag) {
            machine.handler.removeMessages(344)
            UserPref.setTrialing(false)
            UserPref.setVisitor(false)
            LogX.i(tag,"SecureConnectTag, CameraConnect, checkVerifyOk goto MSG_SAFE_VERIFY_OK")
            verifyFlag = 0
            val deviceService = RouteServiceManager.findProviderByPath(
                IDeviceService::class.java, "/device_module/service/deviceService"
            )
            val device: ControlledDeviceBean? =
                deviceService?.findControlledDevice(CameraClientConnector.getInstance().controlledId)
            // True only when all three conditions hold: the cached device is missing or has an
            // empty password, the client type is 1, and controlledPass is empty. For example,
            // client type 2 always gives false, and so 345 is sent.
            val isPwdNull =
                ((device == null || TextUtils.isEmpty(device.password))
                        && 1 == UserPref.getClientType()
                        && TextUtils.isEmpty(CameraClientConnector.getInstance().controlledPass))
            LogX.i(tag,
                "SecureConnectTag, CameraConnect, isPwdNull=" + isPwdNull + ", 缓存密码=" + (device == null || TextUtils.isEmpty(
                    device.password
                )) + ",本地密码=" + (TextUtils.isEmpty(CameraClientConnector.getInstance().controlledPass))
            )
            // With no password available, 345 is not sent. Instead the camera service gets
            // setCameraOptions(true, false), and the machine stays in this state.
            if (isPwdNull) {
                val service =
                    RouteServiceManager.findProviderByPath(
                        ICameraClientService::class.java,
                        "/camera_module/service/client"
                    )
                service?.setCameraOptions(true, false)
            }else{
                machine.sendMessage(345)
            }
        }
    }

    /**
     * Builds a 343 message whose Bundle is attached to msg.obj and msg.data for CerVerifyErrState.
     */
    private fun sendVerifyError(errCode: Int?, errmsg: String?) {
        CameraClientConnector.getInstance().setCertificationStatus(false)
        val msg: Message = machine.handler.obtainMessage()
        msg.what = 343
        val data = Bundle()
        data.putString("ERRMSG", errmsg)
        // A null errCode, as from certResp when forwardMsg is null, leaves ERRCODE out of the
        // Bundle. A null errmsg is still stored under ERRMSG.
        if (null != errCode) {
            data.putInt("ERRCODE", errCode)
        }
        msg.obj = data
        msg.data = data
        // While the machine is still in this state, its own 343 branch forwards a copy to
        // CerVerifyErrState.
        machine.sendMessage(msg)
    }

}
