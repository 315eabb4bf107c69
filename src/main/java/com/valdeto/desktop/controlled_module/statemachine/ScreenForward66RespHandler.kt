/*
 * Handles incoming screen-control responses on the controlled side. For each one it decrypts the
 * client's authentication request, decides whether to accept it, replies with an auth result
 * through ProtoHelper and posts the outcome to a record state machine. The single shared listener
 * hands every response to handleScreenControlRes, which only caches it until
 * updateSafeVerifyPass(true) has been called; a caller can then fetch the cached value through
 * currentScreenControlRes and feed it back in. add0x66Callback must run first so that stateMachine
 * is set; without it, replies are still sent but no state message is posted. An accepted request
 * goes to the machine as message 72, and each rejection path shown posts message 73 with a text
 * reason.
 */
package com.valdeto.desktop.controlled_module.statemachine

import android.text.TextUtils
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ReqAuthResult
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.controlled_module.ControlledManager
import com.valdeto.desktop.controlled_module.config.ConnectControlConfig
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import belvitec.android.todesk.proto.Session
import belvitec.android.todesk.proto.Session.AuthResult
import belvitec.android.todesk.proto.Session.ClientToHost
import java.nio.ByteBuffer

/**
 * A process-wide singleton, so stateMachine, safeVerifyPass and the cached response are shared by
 * every caller, and the last add0x66Callback call decides which machine gets notified.
 */
internal object ScreenForward66RespHandler {

    /**
     * Target of every 72 and 73 message; each post goes through ?.let, so while this is null the
     * decision and reply still happen but notification is skipped.
     */
    private var stateMachine: ToDeskRecordStateMachine? = null

    // 标记安全校验是否已经通过
    @Volatile
    private var safeVerifyPass = false

    // 缓存安全校验前收到的ScreenControlRes
    private var savedScreenControlRes: ScreenControlRes? = null

    /**
     * Stores the machine, then hands the shared listener to ProtoHelper.sendAsync with no request
     * object.
     */
    fun add0x66Callback(machine: ToDeskRecordStateMachine?) {
        stateMachine = machine
        LogX.infoWithTag(
            "ScreenForward66RespHandler",
            "add0x66Callback,  machine = $stateMachine"
        )
        ProtoHelper.getInstance().sendAsync(null, screenControlResp)
    }

    fun release0x66Callback() {
        LogX.infoWithTag(
            "ScreenForward66RespHandler",
            "release0x66Callback.."
        )
        // Passes the same listener instance to handleResponseAsync; stateMachine keeps its current
        // value.
        ProtoHelper.getInstance().handleResponseAsync(screenControlResp)
    }

    /**
     * 更新安全校验是否已经通过
     */
    fun updateSafeVerifyPass(isSafeVerifyPass: Boolean) {
        // Only affects responses that arrive later; a response cached while this was false is not
        // replayed here, so the caller must fetch it with currentScreenControlRes and pass it to
        // handleScreenControlRes.
        this.safeVerifyPass = isSafeVerifyPass
    }

    /**
     * 保存ScreenControlRes（安全校验前收到的）
     */
    fun saveScreenControlRes(res: ScreenControlRes?) {
        // Overwrites any earlier cached response, and passing null clears it.
        savedScreenControlRes = res
    }

    /**
     * 获取当前保存的ScreenControlRes
     */
    fun currentScreenControlRes(): ScreenControlRes? {
        return savedScreenControlRes
    }
    private val screenControlResp =
        object : IScreenControlResp() {
            // Identifies which response type this listener is for.
            override fun getType(): Byte = 102

            override fun onResp(resp: ScreenControlRes?) {
                handleScreenControlRes(resp);
            }
        }

    fun handleScreenControlRes(resp: ScreenControlRes?) {
        // 安全校验还没通过时，不在此处发送任何回复信息，也不修改现有状态机
        LogX.infoWithTag("ScreenForward66RespHandler", "isSafeVerifyPass = $safeVerifyPass")
        // Until verification passes, every response, null included, replaces the cache and no
        // reply is sent, so only the latest early response survives.
        if (!safeVerifyPass) {
            // 保存ScreenControlRes
            LogX.errorWithTag(
                "ScreenForward66RespHandler",
                "安全校验还没通过，先保存ScreenControlRes结果"
            )
            savedScreenControlRes = resp
            return
        }
        if (null == resp) {
            return;
        }
        // The payload starts with a 4-byte big-endian int (ByteBuffer's default order) read as
        // fdNum, and the rest is the protobuf body; for a 10-byte array, bytes 0–3 give fdNum and
        // pureData holds the last 6 bytes, while fewer than 4 bytes makes getInt throw before any
        // reply.
        val data = resp.data
        val buffer = ByteBuffer.wrap(data)
        val fdNum = buffer.getInt()
        val pureData = ByteArray(data.size - 4)
        buffer.get(pureData)
        var resultBuilder: ClientToHost? = null
        // 标记请求是否由免密密钥解密
        var decryptedWithFreeKey = false
        // There are three attempts in order: a plain parse, then decryption with the temporary
        // password plus id, then decryption with the local MAC key. A body that parses without
        // decryption is answered with PASSWORD_ERR, so only encrypted requests go further.
        try {
            resultBuilder = ClientToHost.parseFrom(pureData)
            LogX.infoWithTag("ScreenForward66RespHandler", "todesk==resp: 被控")
            ProtoHelper.getInstance().sendAsync(
                ReqAuthResult(AuthResult.Status.PASSWORD_ERR, fdNum, false, false),
                null
            )

            stateMachine?.let {
                val msg = it.obtainMessage()
                msg.what = 73
                msg.obj = "密码验证错误"
                it.sendMessage(msg)
            }
            return
        } catch (exception: Exception) {
            var decryptResult: ByteArray? = null

            // 整体解密自己id+pass
            decryptResult =
                MySodiumUtil.decrypt(pureData, UserPref.getTemporaryPassword() + UserPref.getId())
            try {
                resultBuilder = ClientToHost.parseFrom(decryptResult)
                if (resultBuilder == null) {
                    throw InvalidProtocolBufferException("id+password key, result is null")
                }
                LogX.infoWithTag(
                    "ScreenForward66RespHandler",
                    "SecureConnectTag,   id+pass解密解密成功, result = $resultBuilder"
                )
            } catch (e: InvalidProtocolBufferException) {
                // Only InvalidProtocolBufferException leads to the password-free fallback; other
                // exceptions from the id+password attempt leave handleScreenControlRes without a
                // reply.
                LogX.errorWithTag("ScreenForward66RespHandler", "SecureConnectTag,  id+pass解密, 解密失败")
                try {
                    LogX.infoWithTag("ScreenForward66RespHandler", "SecureConnectTag,  免密sessionKey解密")
                    // With no stored local MAC there is no key for the password-free path, so it
                    // replies PASSWORD_ERR to the header fdNum and stops.
                    if (TextUtils.isEmpty(UserPref.getLocalMac())) {
                        LogX.errorWithTag("ScreenForward66RespHandler", "SecureConnectTag,  免密sessionKey解密, 免密密码为空直接返回密码错误")
                        ProtoHelper.getInstance().sendAsync(
                            ReqAuthResult(AuthResult.Status.PASSWORD_ERR, fdNum, false, false),
                            null
                        )
                        // 通知状态机密码验证错误
                        stateMachine?.let {
                            val msg = it.obtainMessage()
                            msg.what = 73
                            msg.obj = "密码验证错误"
                            it.sendMessage(msg)
                        }
                        return
                    }

                    // 再处理免密方式连接
                    decryptResult = MySodiumUtil.decrypt(pureData, UserPref.getLocalMac())
                    resultBuilder = ClientToHost.parseFrom(decryptResult)
                    if (resultBuilder == null) {
                        throw InvalidProtocolBufferException("secureKey, result is null")
                    }
                    // Set only after the MAC-keyed body parses; it is combined later with the
                    // request's authtype to decide isFreePassword.
                    decryptedWithFreeKey = true
                    LogX.infoWithTag(
                        "ScreenForward66RespHandler",
                        "SecureConnectTag,   免密sessionKey解密成功, result = $resultBuilder"
                    )
                } catch (e2: Exception) {
                    LogX.errorWithTag(
                        "ScreenForward66RespHandler",
                        "SecureConnectTag,  免密sessionKey解密, 解密失败"
                    )
                    // Any failure in the password-free attempt ends in the same PASSWORD_ERR reply
                    // and 73 message as the other decryption failures.
                    ProtoHelper.getInstance().sendAsync(
                        ReqAuthResult(AuthResult.Status.PASSWORD_ERR, fdNum, false, false),
                        null
                    )
                    // 通知状态机密码验证错误
                    stateMachine?.let {
                        val msg = it.obtainMessage()
                        msg.what = 73
                        msg.obj = "密码验证错误"
                        it.sendMessage(msg)
                    }
                    return
                }
            }
        }

        // 获取到请求参数
        val request = resultBuilder.authRequest
        LogX.infoWithTag(
            "ScreenForward66RespHandler",
            "SecureConnectTag, authType = ${resultBuilder.authRequest?.authtype},UserPref.isCameraMode()=${UserPref.isCameraMode()},UserPref.isOpenControlled()=${UserPref.isOpenControlled()}"
        )

        // 保存一些信息
        UserPref.setUserLabel(request?.clientname?.toStringUtf8())
        // These writes happen for every decrypted request before the accept/reject decision, so
        // they persist even when the request is refused.
        UserPref.userSign = request?.userimage?.toStringUtf8()
        UserPref.deviceType = request?.devtype.toString()
        UserPref.stuId = request?.version?.toStringUtf8()
        UserPref.authType = request?.authtype
        UserPref.setRecording(ConnectControlConfig.instance.isRecordingActive)
        val lockedCount = UserPref.getLockedCount()
        // When getLockedCount() is 0, event 22 is sent, plus event 26 with result_code 2 if
        // offline; otherwise event 26 is sent with result_code 1. Event 23 is sent in every case.
        if (lockedCount == 0) {
            TechReporterBase.instance.reportEvent("link_tech", "22", hashMapOf("device_type" to "${request?.devtype}","is_center_op" to CenterConnector.centerOpEnable))
            if (!UserPref.getIsOnline()) {
                TechReporterBase.instance.reportEvent("link_tech", "26", hashMapOf("result_code" to 2, "is_center_op" to CenterConnector.centerOpEnable))
            }
        } else {
            TechReporterBase.instance.reportEvent("link_tech", "26", hashMapOf("result_code" to 1, "is_center_op" to CenterConnector.centerOpEnable))
        }
        TechReporterBase.instance.reportEvent("link_tech", "23", hashMapOf("result_code" to 1, "device_type" to "${request?.devtype}", "is_center_op" to CenterConnector.centerOpEnable))
        // 代理状态
        try {
            TechReporterBase.instance.reportEvent("controlled_process", "1", hashMapOf("status" to !UserPref.getIsUsingProxy(),"is_center_op" to CenterConnector.centerOpEnable))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        LogX.infoWithTag(
            "ScreenForward66RespHandler",
            "SecureConnectTag, getControlledFdnum = ${UserPref.getControlledFdnum()}"
        )

        // 判断对端是否支持透传新的原因字段：读取 PeerHandshakeInfo 的 MobileAuthExtend 布尔字段
        val newReasonSupport: Boolean = try {
            // A missing handshake info or any exception while reading it counts as no support, so
            // such peers get ACCESS_DENIED instead of the newer status values.
            val peerInfo = request?.peerHandshakeInfo
            if (peerInfo != null) {
                val boolInfo = peerInfo.getHandshakeBoolInfo(
                    Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MobileAuthExtend.number
                )
                boolInfo != null && boolInfo.value
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
        LogX.infoWithTag(
            "ScreenForward66RespHandler",
            "newReasonSupport = $newReasonSupport"
        )

        val isControlledEnable = UserPref.isOpenControlled()
        // Both conditions must hold; a request decrypted with the id+password key that claims
        // Auth_FreePassword still counts as not free-password.
        val isFreePassword = decryptedWithFreeKey && request?.authtype == Session.AuthType.Auth_FreePassword
        val hasSelectedMode = ControlledManager.hasSelectedMode()
        LogX.infoWithTag(
            "ScreenForward66RespHandler",
            "onResp, isControlledEnable=$isControlledEnable,isFreePassword=$isFreePassword,hasSelectedMode=$hasSelectedMode,isCameraMode=${UserPref.isCameraMode()}"
        )
        // Accept only when controlled mode is on, and either free-password was verified or a mode
        // is selected and the camera is not the shared mode (camera viewers go through the camera host).
        if (isControlledEnable && (isFreePassword || (hasSelectedMode && !UserPref.isCameraMode()))) {
            // -1 表示当前没有设备在控制
            val code = UserPref.getControlledFdnum()
            // Only when no controller is recorded (-1) is the request forwarded as message 72
            // carrying the request object, and no auth result is sent from here in that case.
            if (-1 == code) {
                stateMachine?.let {
                    val msg = it.obtainMessage()
                    msg.what = 72
                    msg.obj = request
                    it.sendMessage(msg)
                }
            } else {
                stateMachine?.let {
                    val msg = it.obtainMessage()
                    msg.what = 73
                    msg.obj = "不能同时被两台及以上设备控制"
                    it.sendMessage(msg)
                }
                // The reply uses fdnum from the decrypted request, not the header fdNum, and if
                // request is null, sendAsync receives a null request.
                ProtoHelper.getInstance().sendAsync(
                    request?.let {
                        ReqAuthResult(
                            if (newReasonSupport) AuthResult.Status.MAX_CONNECTION_DENIED else AuthResult.Status.ACCESS_DENIED,
                            it.fdnum,
                            true,
                            isFreePassword
                        )
                    }, null
                )
                LogX.infoWithTag(
                    "ScreenForward66RespHandler",
                    "被控不能同时被两台及以上设备控制"
                )
            }
        } else {
            LogX.infoWithTag(
                "ScreenAccountVerifyState",
                "被控没有开启被控按钮"
            )

            // 通知状态机验证失败
            stateMachine?.let {
                val msg = it.obtainMessage()
                msg.what = 73
                msg.obj = "没有开启被控设备按钮"
                it.sendMessage(msg)
            }
            // Reached when controlled mode is off, or when the request is not free-password and
            // either no mode is selected or camera mode is on; the 73 text is the same for all of
            // these.
            ProtoHelper.getInstance().sendAsync(
                request?.let {
                    ReqAuthResult(
                        // 如果对端支持新扩展，就改成“无录屏权限”原因
                        if (newReasonSupport) AuthResult.Status.SCREEN_RECORDING_DENIED else AuthResult.Status.ACCESS_DENIED,
                        it.fdnum,
                        true,
                        isFreePassword
                    )
                }, null
            )
        }
    }
}
