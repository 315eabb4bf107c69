package com.valdeto.desktop.controlled_module.airdropstatemachine

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ReqAuthResult
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.controlled_module.ControlledManager
import java.nio.ByteBuffer
import com.google.protobuf.InvalidProtocolBufferException
import belvitec.android.todesk.proto.Session

object AirDropForward66RespHandler {
    private const val TAG = "AirDropForward66RespHandler"

    private var pendingRes: ScreenControlRes? = null
    private var stateMachine: AirDropStateMachine? = null
    @Volatile
    private var safeVerifyPassed = false

    /**
     * 注册消息处理器
     */
    fun registerStateMachine(machine: AirDropStateMachine?) {
        LogX.i(TAG, "add0x66Callback,  machine = $machine")
        stateMachine = machine
        ProtoHelper.getInstance().sendAsync(null, callback)
    }

    fun setSafeVerifyPassed(isPass: Boolean) {
        safeVerifyPassed = isPass
    }

    fun getPendingRes(): ScreenControlRes? {
        return pendingRes
    }

    fun setPendingRes(res: ScreenControlRes?) {
        pendingRes = res
    }

    private val callback = object : IScreenControlResp() {
        override fun getType(): Byte = 0x66.toByte()

        override fun onResp(res: ScreenControlRes?) {
            handleScreenControlRes(res)
        }
    }

    /**
     * 处理0x66消息响应
     * @param res 从protobuf层获得的0x66响应消息，里面可能包含clientToHost
     */
    fun handleScreenControlRes(res: ScreenControlRes?) {
        LogX.i(TAG, "isSafeVerifyPass = $safeVerifyPassed")
        if (safeVerifyPassed) {
            if (res == null) {
                return
            }
            val pass: ByteArray = res.data
            if (pass.size < 4) {
                LogX.d(TAG, "0x66 data too short, size = ${pass.size}")
                return
            }
            var buffer: ByteBuffer? = ByteBuffer.wrap(pass)

            val fdid: Int = buffer!!.getInt()

            val payload = ByteArray(pass.size - 4)
            buffer[payload]
            var result: Session.ClientToHost? = null
            try {
                result = Session.ClientToHost.parseFrom(payload)
                LogX.i(TAG, "todesk==resp: 被控==")
                ProtoHelper.getInstance().sendAsync(
                    ReqAuthResult(Session.AuthResult.Status.PASSWORD_ERR, fdid, false, false),
                    null
                )
                if (stateMachine != null) {
                    val msg = stateMachine!!.obtainMessage()
                    msg.what = 73
                    msg.obj = "密码验证错误"
                    stateMachine!!.sendMessage(msg)
                }
                return
            } catch (e: Exception) {
                // 未加密解析失败，继续尝试解密
            }

            try {
                val decrypted: ByteArray = MySodiumUtil.decrypt(
                    payload,
                    UserPref.getTemporaryPassword() + UserPref.getId()
                )
                result = Session.ClientToHost.parseFrom(decrypted)
                if (result == null) {
                    throw InvalidProtocolBufferException("id+password key, result is null")
                }
                LogX.i(TAG, "SecureConnectTag,   id+pass解密解密成功, result = $result")
            } catch (e: InvalidProtocolBufferException) {
                LogX.d(TAG, "SecureConnectTag,  id+pass解密, 解密失败")
                try {
                    LogX.i(TAG, "SecureConnectTag,  免密sessionKey解密")
                    val decrypted: ByteArray = MySodiumUtil.decrypt(payload, UserPref.getLocalMac())
                    result = Session.ClientToHost.parseFrom(decrypted)
                    if (result == null) {
                        throw InvalidProtocolBufferException("secureKey, result is null")
                    }
                    LogX.i(
                        TAG,
                        "SecureConnectTag,   免密sessionKey解密成功, result = $result"
                    )
                } catch (ex: Exception) {
                    LogX.d(TAG, "SecureConnectTag,  免密sessionKey解密, 解密失败")
                    ProtoHelper.getInstance().sendAsync(
                        ReqAuthResult(
                            Session.AuthResult.Status.PASSWORD_ERR,
                            fdid,
                            false,
                            false
                        ), null
                    )
                    if (stateMachine != null) {
                        val msg = stateMachine!!.obtainMessage()
                        msg.what = 73
                        msg.obj = "密码验证错误"
                        stateMachine!!.sendMessage(msg)
                    }
                    return
                }
            }

            /** 被控响应密码解密*/
            LogX.i(TAG, "stateMachine = $stateMachine")
            val clientname = stateMachine?.deviceName?.let {
                if (it.isEmpty()) result!!.authRequest?.clientname?.toStringUtf8() else it
            }
            LogX.i(
                TAG,
                "SecureConnectTag, authType = ${result!!.authRequest?.authtype},UserPref.isCameraMode()=${UserPref.isCameraMode()}," +
                         "UserPref.isOpenControlled()=${UserPref.isOpenControlled()}"
            )
            UserPref.setUserLabel(clientname)
            UserPref.setSessionKey(result!!.authRequest?.userimage?.toStringUtf8())
            UserPref.setLoginToken(result!!.authRequest?.devtype.toString())
            UserPref.setUserName(result!!.authRequest?.version?.toStringUtf8())
            UserPref.setUsingProxy(true)

            if (!UserPref.isOpenControlled() || !(result!!.authRequest?.authtype == Session.AuthType.Auth_FreePassword || ControlledManager.isControlling())) {
                LogX.i(TAG, "被控没有开启被控按钮")
                if (stateMachine != null) {
                    val msg = stateMachine!!.obtainMessage()
                    msg.what = 73
                    msg.obj = "没有开启被控设备按钮"
                    stateMachine!!.sendMessage(msg)
                }

                ProtoHelper.getInstance().sendAsync(
                    result!!.authRequest?.let {
                        ReqAuthResult(
                            Session.AuthResult.Status.ACCESS_DENIED, it.fdnum,
                            true,
                            Session.AuthType.Auth_FreePassword == it.authtype
                        )
                    }, null
                )
                return
            }
            if (-1 != UserPref.getControlledFdnum()) {
                if (stateMachine != null) {
                    val msg = stateMachine!!.obtainMessage()
                    msg.what = 73
                    msg.obj = "不能同时被两台及以上设备控制"
                    stateMachine!!.sendMessage(msg)
                }
                // 被控不能被两台及以上设备控制
                ProtoHelper.getInstance().sendAsync(
                    result!!.authRequest?.let {
                        ReqAuthResult(
                            Session.AuthResult.Status.ACCESS_DENIED, it.fdnum,
                            true,
                            Session.AuthType.Auth_FreePassword == it.authtype
                        )
                    }, null
                )
                LogX.i(TAG, "被控不能同时被两台及以上设备控制 " + UserPref.getControlledFdnum())
                return
            }
            if (stateMachine != null) {
                val msg = stateMachine!!.obtainMessage()
                msg.what = 72
                msg.obj = result!!.authRequest
                stateMachine!!.sendMessage(msg)
            }
        } else {
            LogX.d(TAG, "安全校验还没通过，先保存ScreenControlRes结果")
            pendingRes = res
        }
    }

    fun releaseCallback() {
        LogX.i(TAG, "release0x66Callback..")
        ProtoHelper.getInstance().handleResponseAsync(callback)
    }
}
