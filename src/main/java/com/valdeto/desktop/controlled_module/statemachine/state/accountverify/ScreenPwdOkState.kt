/*
 * This state completes the password step on the controlled side. When message 74 carries a
 * Session.AuthRequest, applyAuthResult runs, but only while the control connection is still up. It
 * replies with a success result and a ReqForward67, copies the requester's identity into
 * ScreenProjectionConnector, broadcasts the connect start, updates the saved device and calls
 * initUdx. It then records unified-plan and handshake support flags and sets up audio capture.
 * Finally it sends itself message 76, which switches to accountOkState and re-sends 76 there, so
 * the flow advances only after all that setup has run.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.accountverify

import android.content.Intent
import android.os.Build
import android.os.Message
import androidx.core.content.ContextCompat
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.connector.TdScreenProjectionUdx
import com.valdeto.desktop.common_module.core.protobean.ReqAuthResult
import com.valdeto.desktop.common_module.core.protobean.ReqForward67
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.ScreenForward66RespHandler
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter
import belvitec.android.todesk.proto.Session

class ScreenPwdOkState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {

    override fun processMessage(msg: Message): Boolean {
        when (msg.what) {
            74 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG", "被控密码验证成功")
                val obj = msg.obj
                // A 74 whose obj is not an AuthRequest is still consumed, since the method returns
                // true. It does nothing, so no 76 follows and the machine stays in this state.
                if (obj is Session.AuthRequest) {
                    applyAuthResult(obj)
                }
            }
            76 -> {
                // 76 normally comes from the sendEmptyMessage at the end of applyAuthResult. It is
                // re-sent without obj after the transition so that accountOkState handles it too.
                stateMachine.transitionTo(stateMachine.accountOkState)
                val obtainMessage = stateMachine.obtainMessage()
                obtainMessage.what = 76
                stateMachine.sendMessage(obtainMessage)
            }
            else -> return false
        }
        return true
    }

    /**
     * 密码验证通过：回复认证结果，设置投屏连接信息并初始化传输与音频
     */
    fun applyAuthResult(authRequest: Session.AuthRequest) {
        // This early return skips every step below, including message 76, so the flow stalls in
        // this state when the control connection has dropped.
        if (!ScreenProjectionConnector.getInstance().getCtrlConnectStatus()) {
            LogX.i(
                "ScreenPwdOkState",
                " control server has disconnected ,return "
            )
            return
        }
        ScreenForward66RespHandler.updateSafeVerifyPass(false)
        // authRequest.fdnum is saved here and reused in both outgoing requests below.
        UserPref.saveControlledFdnum(authRequest.fdnum)
        //  第一步：回复认证结果
        ProtoHelper.getInstance().sendAsync(
            ReqAuthResult(
                Session.AuthResult.Status.SUCCESS,
                authRequest.fdnum,
                true,
                Session.AuthType.Auth_FreePassword == authRequest.getAuthtype()
            ), null
        )
        // 第二步：Req 67
        ProtoHelper.getInstance().sendAsync(ReqForward67(authRequest.fdnum), null)
        // 第三步：设置连接属性
        GlobalStat.cameraOn = true
        GlobalStat.audioEnabled = true
        LogX.i("Forward66Worker", "todesk==CONTROLLED== afterResp: ${authRequest.getUsername().toStringUtf8()}")
        // targetID comes from the request's username and selfID from UserPref.getId(). Both are
        // passed to initUdx further down, so they must be set before that call.
        ScreenProjectionConnector.getInstance().targetID = authRequest.username.toStringUtf8()
        ScreenProjectionConnector.getInstance().selfID = UserPref.getId()
        ScreenProjectionConnector.getInstance().targetNickName = authRequest.clientname.toStringUtf8()
        ScreenProjectionConnector.getInstance().setTargetHead(authRequest.getUserimage().toStringUtf8())
        ScreenProjectionConnector.getInstance().setConnectVersion(authRequest.getVersion().toStringUtf8())
        ScreenProjectionConnector.getInstance().setDevTypeValue(authRequest.getDevtypeValue())

        // 第四步：发送广播，被控状态开始连接
        BaseApplication.getInstance().sendBroadcast(Intent(Action.CONTROLLED_CONNECT_START))
        //同进程下的，采用bus通知
        BusProvider.getInstance().send(Action.CONTROLLED_CONNECT_START, null)
        // The nickname just copied from the request is stored under the current verify code
        // through putSetting.
        UserPref.putSetting(UserPref.getVerifyCode(), ScreenProjectionConnector.getInstance().targetNickName)

        //被控，主动保存远程设备信息到本地
        val service = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
        // The saved device is left unchanged if the device service is not found or has no record
        // for getScreenConnectId(). Otherwise only its headPortrait is replaced with the
        // requester's image and saved.
        if (service != null) {
            val bean = service.findControlledDevice(UserPref.getScreenConnectId())
            LogX.i("ScreenPwdOkState", "投屏被控,对端保存本地的信息 bean = $bean")
            LogX.i("ScreenPwdOkState", "投屏被控,对端的头像 userImage = ${authRequest.getUserimage().toStringUtf8()}")
            if (bean != null) {
                bean.headPortrait = authRequest.getUserimage().toStringUtf8()
                service.saveControlledDevice(bean)
            }
        }
        LogX.i("Forward66Worker", "todesk==p2p==cap==afterResp: initUdx!!!")
        // initUdx is skipped when getFunctionRight() returns 2. For any other value it uses the
        // p2p server, port, ids, ptime, timeStr and token already held by
        // ScreenProjectionConnector.
        if (UserPref.getFunctionRight() != 2) {
            TdScreenProjectionUdx.getInstance().initUdx(
                ScreenProjectionConnector.getInstance().p2pServerIp,
                ScreenProjectionConnector.getInstance().p2pPort,
                ScreenProjectionConnector.getInstance().selfID,
                ScreenProjectionConnector.getInstance().targetID,
                ScreenProjectionConnector.getInstance().ptime,
                ScreenProjectionConnector.getInstance().timeStr,
                ScreenProjectionConnector.getInstance().tokenString
            );
        }

        var remoteUnifiedPlan = false
        // The bool at index 16 is read only when the list has at least 17 entries. For example,
        // with exactly 16 entries nothing is read and remoteUnifiedPlan stays false.
        if (authRequest.peerHandshakeInfo.handshakeBoolInfoCount > 16) {
            remoteUnifiedPlan = authRequest.peerHandshakeInfo.getHandshakeBoolInfo(16).value
        }
        // remoteSupport is true only when three conditions hold: the PlanB type number is a key in
        // androidSupportMap, remoteUnifiedPlan is true, and isAndroidSupport returns true for that
        // same number.
        val remoteSupport =
            (RemoteModuleConstant.getInstance().androidSupportMap.containsKey(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PlanB.number)
                    && remoteUnifiedPlan
                    && RemoteModuleConstant.getInstance()
                .isAndroidSupport(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_PlanB.number))
        // The written value is inverted relative to the flag: 0 when remoteSupport holds, 1
        // otherwise. For example, if the peer sends true at index 16 and PlanB is supported
        // locally, the result is 0.
        UserPref.getRoomJoinInfo().setRtcConfigValue("enableUnifiedPlan", if (remoteSupport) 0 else 1)
        var remoteLicodeAudio2 = false
        var remoteVoIP: Session.PeerHandshakeBoolInfo? = null
        val remoteInfoList = authRequest.peerHandshakeInfo?.handshakeBoolInfoList
        // Every handshake entry is copied into controlledSupportMap, keyed by its type value. If a
        // type appears more than once, the later entry overwrites the earlier one, and the same
        // holds for remoteLicodeAudio2.
        remoteInfoList?.forEach {
            LogX.i("ScreenPwdOkState",
                "handshakeBoolInfoList,  typeValue = ${it.typeValue}   value = ${it.value} ")
            RemoteModuleConstant.getInstance().controlledSupportMap[it.typeValue] = it.value
            if (Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_LicodeAudio2 == it.type) {
                remoteLicodeAudio2 = it.value
            }
        }
        remoteVoIP = authRequest.peerHandshakeInfo?.handshakeBoolInfoList?.find {
            it.typeValue == Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number
        }
        // When the peer lists no VoIP entry, an explicit false is stored, so the VoIP key is
        // present in controlledSupportMap after this step either way.
        if (remoteVoIP == null) {
            // 对端未声明 VoIP 时按不支持处理
            RemoteModuleConstant.getInstance().controlledSupportMap[Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_VoIP.number] = false
        }
        LogX.i(
            "ScreenPwdOkState",
            "local_licode_audio:true remote_licode_audio:$remoteLicodeAudio2" + " current sdk version:${Build.VERSION.SDK_INT}"
        )
        // autoStart first follows remoteLicodeAudio2; the non-licode branch below overrides it
        // with false.
        UserPref.setAutoStart(remoteLicodeAudio2)
        val recordAudio = ContextCompat.checkSelfPermission(BaseAppUtil.getContext(), "android.permission.RECORD_AUDIO") == android.content.pm.PackageManager.PERMISSION_GRANTED
        // In both branches, audio capture starts only on API level Q or later and only if
        // RECORD_AUDIO is granted. With licode enabled it is passed remoteLicodeAudio2; otherwise
        // it is passed false.
        if (UserPref.getRoomJoinInfo().isEnableLiCode()) {
            //开启licode
            ToDeskAdapter.getInstance().setVerifiedRoom(UserPref.getRoomJoinInfo().getRoom(), false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (recordAudio) {
                    //第五步：初始化录屏音
                    ScreenProjectionConnector.getInstance().initAudioCapture(remoteLicodeAudio2)
                }
            }
            LogX.i("ScreenPwdOkState", "setVerifiedRoom")
        } else {
            UserPref.setAutoStart(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (recordAudio) {
                    //第五步：初始化录屏音
                    ScreenProjectionConnector.getInstance().initAudioCapture(false)
                }
            }
        }
        // This line is reached only if the connection check at the top passed, and it is the only
        // place in this state that produces 76.
        stateMachine.sendEmptyMessage(76)
    }
}
