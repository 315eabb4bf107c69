/*
 * Finishes a password-verified camera connection. Message 554, with a Session.AuthRequest in obj,
 * stores the peer's fd number and sends the SUCCESS result, forward 67 and host info 79 requests.
 * It then fills the CameraHostConnector ids and, unless the function right is 2, starts the UDX
 * screen projection link, and finally posts 556 to itself. On 556 the state transitions to
 * accountOkState and re-sends 556 there.
 */
package com.valdeto.desktop.camera_module.statemachine.state.accountverify

import android.os.Message

import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.req.ReqCameraAuthResult
import com.valdeto.desktop.camera_module.req.ReqCameraForward67
import com.valdeto.desktop.camera_module.req.ReqCameraInfoHost79
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.CameraHostConnector
import com.valdeto.desktop.common_module.core.connector.TdScreenProjectionUdx
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

import belvitec.android.todesk.proto.Session

/**
 * 被控账号验证为通过
 */
class CameraHostPwdOkState(machine: StateMachine) : BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {
    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            554 -> {
                LogX.errorWithTag("CAMERA_HOST_STATE_TAG", "camera 被控密码验证成功")
                val request = msg.obj as? Session.AuthRequest
                // A missing or wrongly typed obj is consumed without effect: nothing is sent and
                // no 556 follows.
                if (null != request) checkPwdVerifySuccess(request)
                return true
            }

            556 -> {
                // A fresh 556 is queued after the transition so the account-ok state, not this
                // one, handles it.
                stateMachine.transitionTo(stateMachine.accountOkState)
                val msgTotal = stateMachine.obtainMessage()
                msgTotal.what = 556
                stateMachine.sendMessage(msgTotal)
                return true
            }

            else -> return false
        }
    }

    private fun checkPwdVerifySuccess(request: Session.AuthRequest) {
        // Records the peer's fd number as the active camera slot, so later auth requests find it
        // taken.
        UserPref.setCameraControlledFdNum(request.fdnum)
        LogX.infoWithTag("Forward66Worker", "checkPwdVerifySuccess equest.fdnum" + request.fdnum)
        // The last flag tells the peer whether password-free auth was used, built the same way as
        // the denials in the verify state.
        val req = ReqCameraAuthResult(
            Session.AuthResult.Status.SUCCESS,
            request.fdnum,
            true,
            Session.AuthType.Auth_FreePassword == request.authtype
        )
        ProtoHelper.getInstance().sendAsync(req, null)

        val req67 = ReqCameraForward67(request.fdnum)
        ProtoHelper.getInstance().sendAsync(req67, null)

        val req79 = ReqCameraInfoHost79()
        ProtoHelper.getInstance().sendAsync(req79, null)

        GlobalStat.audioEnabled = true
        LogX.infoWithTag(
            "Forward66Worker",
            "checkPwdVerifySuccess todesk==CAMERA_CONTROLLED== afterResp: " + request.username.toStringUtf8()
        )

        // The ids must be set before initUdx, which reads them back from the connector.
        CameraHostConnector.getInstance().targetID = request.username.toStringUtf8()
        CameraHostConnector.getInstance().selfID = UserPref.getId()
        CameraHostConnector.getInstance().devTypeValue = request.devtypeValue
        LogX.infoWithTag("Forward66Worker", "todesk==p2p==cap==afterResp: initUdx!!!")
        // With function right 2 the UDX link is not started, but the 556 completion still follows.
        if (UserPref.getFunctionRight() != 2) {
            TdScreenProjectionUdx.getInstance().initUdx(
                CameraHostConnector.getInstance().getP2pServerIp(),
                CameraHostConnector.getInstance().getP2pPort(),
                CameraHostConnector.getInstance().getSelfID(),
                CameraHostConnector.getInstance().getTargetID(),
                CameraHostConnector.getInstance().getPtime(),
                CameraHostConnector.getInstance().getTimeStr(),
                CameraHostConnector.getInstance().getTokenString(),
                true
            )
        }

        UserPref.setAutoStart(false)
        LogX.infoWithTag(
            "Forward66Worker",
            " checkPwdVerifySuccess licode_audio=false,UserPref.getRoomJoinInfo().isEnableLiCode=" + UserPref.getRoomJoinInfo().isEnableLiCode
        )

        // Posted after all sends are queued, so the 556 branch above runs only once setup has been
        // issued.
        stateMachine.sendMessage(556)
    }
}
