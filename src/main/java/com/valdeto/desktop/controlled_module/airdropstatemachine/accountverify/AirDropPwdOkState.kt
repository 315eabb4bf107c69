/*
 * Finishes the controlled side's password-accepted step: message 74 carrying a Session.AuthRequest
 * drives handleAuthRequest. That method answers the peer, records its identity in
 * ScreenProjectionConnector, may initialise UDX and sets up audio, then posts message 76 to the
 * machine. The 76 comes back to processMessage, which moves to accountOKState and re-posts 76
 * there, so these two handlers run in that order. If the control server is not connected, nothing
 * is sent and the machine stays in this state.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Message
import androidx.core.content.ContextCompat
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.connector.TdScreenProjectionUdx
import com.valdeto.desktop.common_module.core.protobean.ReqAuthResult
import com.valdeto.desktop.common_module.core.protobean.ReqForward67
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropForward66RespHandler
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter
import belvitec.android.todesk.proto.Session

class AirDropPwdOkState(machine: StateMachine) :
        BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    private val logTag = "AirDropPwdOkState"
    private fun handleAuthRequest(request: Session.AuthRequest) {
        // The early exit skips everything below, including the final 76, so the flow stays in this
        // state.
        if (!ScreenProjectionConnector.getInstance().ctrlConnectStatus) {
            LogX.infoWithTag(logTag, " control server has disconnected ,return ")
            return
        }
        // The safe-verify flag is reset to false on every accepted request, before the reply goes
        // out.
        AirDropForward66RespHandler.setSafeVerifyPassed(false)
        UserPref.saveControlledFdnum(request.fdnum)

        val authResult = ReqAuthResult(
            Session.AuthResult.Status.SUCCESS,
            request.fdnum,
            true,
            Session.AuthType.Auth_FreePassword == request.authtype
        )
        // Both replies are sent asynchronously with a null callback, so their outcome is not
        // observed here.
        ProtoHelper.getInstance().sendAsync(authResult, null)
        val forward67ReqBean = ReqForward67(request.fdnum)
        ProtoHelper.getInstance().sendAsync(forward67ReqBean, null)

        LogX.infoWithTag(logTag, "发回 authResult $authResult")
        GlobalStat.cameraOn = true
        GlobalStat.audioEnabled = true
        LogX.infoWithTag(logTag, "todesk==CONTROLLED== afterResp: ${request.username.toStringUtf8()}")
        // Peer strings arrive as protobuf ByteStrings and are decoded as UTF-8 before being stored
        // on the connector.
        ScreenProjectionConnector.getInstance().setTargetID(request.username.toStringUtf8())
        ScreenProjectionConnector.getInstance().setSelfID(UserPref.getId())
        ScreenProjectionConnector.getInstance().setTargetNickName(request.clientname.toStringUtf8())
        ScreenProjectionConnector.getInstance().setTargetHead(request.userimage.toStringUtf8())
        ScreenProjectionConnector.getInstance().setConnectVersion(request.version.toStringUtf8())
        ScreenProjectionConnector.getInstance().setDevTypeValue(request.devtypeValue)

        // Auth success is announced twice under the same action: once as a system broadcast and
        // once as an event-bus post with no payload.
        BaseApplication.getInstance().sendBroadcast(
            Intent(
                Action.CONTROLLED_AUTH_SUCCESS
            )
        )
        BusProvider.getInstance().post(Action.CONTROLLED_AUTH_SUCCESS, null)
        LogX.infoWithTag(logTag, "todesk==p2p==cap==afterResp: initUdx!!!")
        // UDX is set up from the connector's stored values only when the function right is not 2.
        // selfID and targetID are set just above, so this call must follow those setters.
        if (UserPref.getFunctionRight() != 2) {
            TdScreenProjectionUdx.getInstance().initUdx(
                ScreenProjectionConnector.getInstance().p2pServerIp,
                ScreenProjectionConnector.getInstance().p2pPort,
                ScreenProjectionConnector.getInstance().selfID,
                ScreenProjectionConnector.getInstance().targetID,
                ScreenProjectionConnector.getInstance().ptime,
                ScreenProjectionConnector.getInstance().getTimeStr(),
                ScreenProjectionConnector.getInstance().tokenString
            )
        }

        //liocde start
        var remote_licode_audio = false
        // Safe call: a missing peerHandshakeInfo leaves the list null and remote_licode_audio
        // false.
        val phsboollist = request.peerHandshakeInfo?.handshakeBoolInfoList
        if (phsboollist != null) {
            for (handshakeBoolInfo in phsboollist) {
                // The first LicodeAudio2 entry decides the value, and the break means later
                // duplicates are ignored.
                if (handshakeBoolInfo.type == Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeAudio2) {
                    remote_licode_audio = handshakeBoolInfo.value
                    break
                }
            }
        }
        val local_licode_audio = true

        val sdkVer = Build.VERSION.SDK_INT
        LogX.infoWithTag(
            logTag,
            "local_licode_audio:" + local_licode_audio + " remote_licode_audio:" + remote_licode_audio + " current sdk version:" + sdkVer
        )
        // Auto-start first follows the remote flag; the else branch below overrides it to false.
        UserPref.setAutoStart(remote_licode_audio)
        val ret =
            ContextCompat.checkSelfPermission(BaseAppUtil.getAppContext(), Manifest.permission.RECORD_AUDIO)
        if (UserPref.getRoomJoinInfo().isEnableLiCode) {
            ToDeskAdapter.getInstance()
                .setVerifiedRoom(UserPref.getRoomJoinInfo().room, false)
            // Audio capture needs API 29 or higher and a granted RECORD_AUDIO permission. For
            // example, on API 28 it is skipped even when the permission is granted.
            if (sdkVer >= Build.VERSION_CODES.Q && ret == PackageManager.PERMISSION_GRANTED) {
                ScreenProjectionConnector.getInstance().initAudioCapture(remote_licode_audio)
            }
            LogX.infoWithTag(logTag, "setVerifiedRoom")
        } else {
            UserPref.setAutoStart(false)
            if (sdkVer >= Build.VERSION_CODES.Q && ret == PackageManager.PERMISSION_GRANTED) {
                // Without LiCode, capture starts with false regardless of what the peer
                // advertised.
                ScreenProjectionConnector.getInstance().initAudioCapture(false)
            }
        }
        //end

        machine.sendEmptyMessage(76)
    }

    override fun processMessage(msg: Message): Boolean {
        return when (msg.what) {
            76 -> {//账号ok
                machine.transitionTo(machine.accountOKState)
                var msg = machine.obtainMessage()
                msg.what = 76
                machine.sendMessage(msg)
                true
            }
            74 -> {//密码ok
                LogX.errorWithTag(logTag, "被控密码验证成功")
                val authRequestObj = msg.obj
                // A payload that is not an AuthRequest is ignored, but the message is still
                // reported as handled.
                if (authRequestObj is Session.AuthRequest) {
                    handleAuthRequest(authRequestObj)
                }
                true
            }
            else -> false
        }
    }
}
