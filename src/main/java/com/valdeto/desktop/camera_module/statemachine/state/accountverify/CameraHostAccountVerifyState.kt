/*
 * Runs the controlled-side authentication for a camera session. Message 551 registers respListener
 * for response type 0x66. The listener posts 557, which handleAuthResponse decodes and checks
 * against the UserPref switches, the connection flags in GlobalStat and the stored camera fd
 * number. Each outcome either sends a ReqCameraAuthResult denial and signals failure, or stores
 * the fd number and posts 552. This state forwards 552, with the request, to the password
 * verification state.
 */
package com.valdeto.desktop.camera_module.statemachine.state.accountverify

import android.os.Message
import android.text.TextUtils

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.req.ReqCameraAuthResult
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CameraHostRes
import com.valdeto.desktop.common_module.net.response.ICameraHostResp
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.controlled_module.ControlledManager

import java.nio.ByteBuffer

import belvitec.android.todesk.proto.Session

/**
 * CAMERA 流程下的账号验证状态
 */
class CameraHostAccountVerifyState(machine: StateMachine) : BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {
    private val logTag = "CameraHostAccountVerifyState"
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage msg.what=${msg.what}")
        when (msg.what) {
            551 -> {
                LogX.errorWithTag("CAMERA_HOST_STATE_TAG", "CAMERA被控账号验证")
                // The listener switches the machine back to this state before posting 557, so the
                // response is handled here even if the state changed meanwhile. It is registered on
                // this thread: the peer sends its auth request as soon as the relay joins the link, and
                // sendAsync queued it on the sender's thread, behind its other work.
                ProtoHelper.getInstance().send(null, respListener)
                return true
            }
            // 552 comes from handleAuthResponse once a request is accepted; the AuthRequest in obj
            // is copied to a new message so the password state receives it after the transition.
            552 -> {
                stateMachine.transitionTo(stateMachine.pwdVerifyState)
                val message = stateMachine.obtainMessage()
                message.what = 552
                message.obj = msg.obj
                stateMachine.sendMessage(message)
                return true
            }
            // A null or non-CameraHostRes obj reaches handleAuthResponse as null, where res!!
            // throws.
            557 -> {
                handleAuthResponse(msg.obj as? CameraHostRes)
                return true
            }
            else -> return false
        }
    }

    /**
     * Returns true only when controlled access is on and either the peer asked for password-free
     * auth or both the camera-controlled flag and camera mode are set. Example: controlled on,
     * auth type not free-password, camera controlled true but camera mode false gives false.
     */
    private fun isAuthAllowed(authType: Session.AuthType?): Boolean {
        val cameraModeControlled = ControlledManager.isCameraControlled()
        if (UserPref.isOpenControlled() && (Session.AuthType.Auth_FreePassword == authType || (cameraModeControlled && UserPref.isCameraMode()))) {
            return true
        }
        return false
    }

    /**
     * Shared failure path: returns the machine to the listen state and queues 553 carrying obj, a
     * message text or null.
     */
    private fun notifyAuthFailed(obj: Any?) {
        stateMachine.transitionTo(stateMachine.listenState)
        val msgError = stateMachine.obtainMessage()
        msgError.what = 553
        msgError.obj = obj
        stateMachine.sendMessage(msgError)
    }

    private fun handleAuthResponse(res: CameraHostRes?) {
        val data = res!!.data
        val ch = ByteBuffer.wrap(data)
        // The payload is a 4-byte big-endian fd number (ByteBuffer's default order) followed by
        // the request body. For example, 20 bytes of data give fdnum from bytes 0 to 3 and a
        // 16-byte req. Data shorter than 4 bytes makes getInt throw.
        val fdnum = ch.getInt()
        val req = ByteArray(data.size - 4)
        // Copies the remaining bytes into req, which was sized to hold exactly what is left.
        ch[req]

        // fdnum+protobuf或fdnum+secret(keygen) 两种格式
        try {
            // 未加密的请求直接按密码错误处理
            Session.CamClientToHost.parseFrom(req)
            LogX.infoWithTag(logTag, "camera todesk==resp: 被控== forward66RespHandler start")
            ProtoHelper.getInstance().sendAsync(ReqCameraAuthResult(Session.AuthResult.Status.PASSWORD_ERR, fdnum, false, false), null)
            notifyAuthFailed("密码验证错误")
        } catch (e: Exception) {
            LogX.infoWithTag(logTag, "SecureConnectTag, CameraConnect,tmpPwd = ***  id = " + UserPref.getId())
            // First key: the temporary password joined with the device id. If this fails, the
            // value from UserPref.getLocalMac() is tried as a second key.
            val decrypt = MySodiumUtil.decrypt(req, UserPref.getTemporaryPassword() + UserPref.getId())
            LogX.infoWithTag(logTag, "MySodiumUtil.decrypt decrypt=$decrypt")
            var result: Session.CamClientToHost? = null
            // Only InvalidProtocolBufferException falls through to the second key. Any other
            // exception from this parse, or from the decrypt above, propagates out of
            // handleAuthResponse.
            try {
                result = Session.CamClientToHost.parseFrom(decrypt)
                if (result == null) {
                    throw InvalidProtocolBufferException("id+password key, result is null")
                }
                LogX.infoWithTag(logTag, "SecureConnectTag, CameraConnect,   66id+pass解密成功, result = $result")
            } catch (e: InvalidProtocolBufferException) {
                LogX.errorWithTag(logTag, "SecureConnectTag, CameraConnect,  66id+pass解密, 解密失败")
                try {
                    // With no second key stored, the peer is refused at once with PASSWORD_ERR and
                    // the second decrypt is not attempted.
                    if (TextUtils.isEmpty(UserPref.getLocalMac())) {
                        LogX.errorWithTag(logTag, "SecureConnectTag, CameraConnect,  66免密sessionKey 为空，直接返回密码错误")
                        val req = ReqCameraAuthResult(Session.AuthResult.Status.PASSWORD_ERR, fdnum, false, false)
                        ProtoHelper.getInstance().sendAsync(req, null)
                        notifyAuthFailed("密码验证错误")
                        return
                    }

                    result = Session.CamClientToHost.parseFrom(MySodiumUtil.decrypt(req, UserPref.getLocalMac()))
                    if (result == null) {
                        throw InvalidProtocolBufferException("secureKey, result is null")
                    }

                    LogX.infoWithTag(logTag, "UserPref.getSecureConnect0X66KeyControlled()=***")
                    LogX.infoWithTag(logTag, "SecureConnectTag, CameraConnect,   66免密sessionKey解密成功, result = $result")
                } catch (e: Exception) {
                    // Any exception here, including one from decrypt, is answered with
                    // PASSWORD_ERR and the failure path.
                    LogX.errorWithTag(logTag, "SecureConnectTag, CameraConnect,  66免密sessionKey解密, 解密失败")
                    val req = ReqCameraAuthResult(Session.AuthResult.Status.PASSWORD_ERR, fdnum, false, false)
                    ProtoHelper.getInstance().sendAsync(req, null)
                    notifyAuthFailed("密码验证错误")
                    return
                }
            }

            // result is non-null at this point because every failure branch above has returned.
            val request = result!!.authRequest
            LogX.infoWithTag(
                logTag,
                "SecureConnectTag, CameraConnect, authType = ${request.authtype},UserPref.isCameraMode()=${UserPref.isCameraMode()}"
            )
            // The peer's devtype and version are stored as the login token and user name,
            // replacing any earlier values.
            UserPref.setLoginToken(request.devtype.toString())
            UserPref.setUserName(request.version.toStringUtf8())
            LogX.infoWithTag("Forward66Worker", "UserPref.isCameraMode()=" + UserPref.isCameraMode() + ",fdNum=" + UserPref.getCameraControlledFdNum())
            val stat = GlobalStat
            LogX.infoWithTag("Forward66Worker", "isCameraClientConnected=" + stat.isCameraClientConnected + ",GlobalStat.isControlConnected=" + stat.isControlConnected)

            // Reads the MobileAuthExtend flag from the handshake info. A missing entry or any
            // exception counts as false, which selects the single ACCESS_DENIED reply of the older
            // path below.
            val newReasonSupport = try {
                request?.getPeerHandshakeInfo()
                    ?.getHandshakeBoolInfo(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MobileAuthExtend_VALUE)
                    ?.value ?: false
            } catch (e: Exception) {
                false
            }

            LogX.infoWithTag(
                logTag,
                "newReasonSupport = $newReasonSupport,request?.fdnum=${request.fdnum},UserPref.getCameraControlledFdNum()=${UserPref.getCameraControlledFdNum()}"
            )
            // Peers with extended reasons get a specific status. An existing camera client is
            // checked first, then a control session or visible cursor, then the auth policy, then
            // the single fd slot.
            if (newReasonSupport) {
                if (stat.isCameraClientConnected) {
                    ProtoHelper.getInstance().sendAsync(
                        ReqCameraAuthResult(
                            Session.AuthResult.Status.LINK_CONFLICT_IN_CAMERA_DENIED,
                            request?.fdnum ?: -1,
                            true,
                            Session.AuthType.Auth_FreePassword == request!!.authtype
                        ),
                        null
                    )
                    notifyAuthFailed(null)
                } else if (stat.isControlConnected || stat.cursorVisible) {
                    ProtoHelper.getInstance().sendAsync(
                        ReqCameraAuthResult(
                            Session.AuthResult.Status.LINK_CONFLICT_IN_CONTROL_DENIED,
                            request?.fdnum ?: -1,
                            true,
                            Session.AuthType.Auth_FreePassword == request!!.authtype
                        ),
                        null
                    )
                    notifyAuthFailed(null)
                } else {
                    if (!isAuthAllowed(request?.authtype)) {
                        ProtoHelper.getInstance().sendAsync(
                            ReqCameraAuthResult(
                                Session.AuthResult.Status.CAMERA_DENIED,
                                request?.fdnum ?: -1,
                                true,
                                Session.AuthType.Auth_FreePassword == request!!.authtype
                            ),
                            null
                        )
                        notifyAuthFailed(null)
                    } else {
                        // -1 marks the camera fd slot as free. Claiming it here means a later
                        // request while it is held gets MAX_CONNECTION_DENIED.
                        if (-1 == UserPref.getCameraControlledFdNum()) {
                            UserPref.setCameraControlledFdNum(request.fdnum ?: -1)
                            val msg = stateMachine.obtainMessage()
                            msg.what = 552
                            msg.obj = request
                            stateMachine.sendMessage(msg)
                        } else {
                            // This denial does not call notifyAuthFailed or transition, so the
                            // machine stays in this state and the stored fd number is unchanged.
                            ProtoHelper.getInstance().sendAsync(
                                ReqCameraAuthResult(
                                    Session.AuthResult.Status.MAX_CONNECTION_DENIED,
                                    request?.fdnum ?: -1,
                                    true,
                                    Session.AuthType.Auth_FreePassword == request!!.authtype
                                ),
                                null
                            )
                        }
                    }
                }
            } else {
                // Older peers get one combined check, and any failed condition sends
                // ACCESS_DENIED. Example: auth allowed and no connections, but a stored fd of 7
                // instead of -1 still makes the condition true and refuses the peer.
                if (!isAuthAllowed(request?.authtype) || stat.isCameraClientConnected || stat.isControlConnected || -1 != UserPref.getCameraControlledFdNum() || stat.cursorVisible) {
                    ProtoHelper.getInstance().sendAsync(
                        ReqCameraAuthResult(
                            Session.AuthResult.Status.ACCESS_DENIED,
                            request?.fdnum ?: -1,
                            true,
                            Session.AuthType.Auth_FreePassword == request!!.authtype
                        ),
                        null
                    )
                    val errMsg = stateMachine.obtainMessage()
                    errMsg.what = 553
                    // Unlike notifyAuthFailed, 553 is put at the front of the queue with no
                    // transition, so it is handled before other pending messages.
                    stateMachine.sendMessageAtFront(errMsg)
                } else {
                    // Claims the fd slot with the peer's number before handing the request on via
                    // 552.
                    UserPref.setCameraControlledFdNum(request?.fdnum ?: -1)
                    val msg = stateMachine.obtainMessage()
                    msg.what = 552
                    msg.obj = request
                    stateMachine.sendMessage(msg)
                }
            }
        }
        LogX.infoWithTag(logTag, "camera todesk==resp: 被控== forward66RespHandler end")
    }

    private var respListener: ICameraHostResp = object : ICameraHostResp() {
        // The response type this listener is registered for with ProtoHelper.
        override fun getType(): Byte = 0x66

        // Does no decoding itself; the raw response is passed unchanged as the obj of 557, so
        // handleAuthResponse runs inside processMessage.
        override fun onResp(res: CameraHostRes?) {
            stateMachine.transitionTo(stateMachine.accountVerifyState)
            val msg1 = stateMachine.obtainMessage()
            msg1.what = 557
            msg1.obj = res
            stateMachine.sendMessage(msg1)
        }
    }
}
