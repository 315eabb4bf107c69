/*
 * Verifies, on the controlled side, a peer that wants a screen file-transfer link, and answers its
 * auth request. processCerVerifying hands three reply handlers to ScreenUpDownInterface, clears
 * the certification status and asks for a forward. The 0x66 handler reads the peer's auth request,
 * either as plain bytes or after decrypting with one of two keys. handleForward66 then walks its
 * checks and sends exactly one ReqFileAuthResult. On success it also sends a 67 forward, starts a
 * thread that queues a break packet every 10 seconds, starts up/down transfer and posts a bus
 * event. A parsed type 6 reply sets the certification status that the break loop needs.
 */
package com.valdeto.desktop.filetransport_module.server_connect

import android.app.Application
import com.google.protobuf.InvalidProtocolBufferException
import com.hjq.permissions.XXPermissions
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.FileUserPerf
import com.valdeto.desktop.common_module.config.ScreenFileUserPref
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.ScreenFileTransControlConnector
import com.valdeto.desktop.common_module.core.connector.TdScreenFileTransProjectionUdx
import com.valdeto.desktop.common_module.core.error.Error
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.filetrans_manager.screen.ScreenUpDownInterface
import com.valdeto.desktop.common_module.core.protobean.ReqFileAuthResult
import com.valdeto.desktop.common_module.core.protobean.ReqFileForward67
import com.valdeto.desktop.common_module.core.protobean.ReqForwardBreak
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IAccessibilityService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.module_eventbus.BusProvider
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.FiletransSession
import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session

object ScreenFileTransCerPwdVerifying {
    private const val tag = "ScreenFileTransCerPwdVerifyingTAG"

    /**
     * A null result, or one without an auth request, is only logged; no result is sent back.
     */
    private fun handleForward66(result: FiletransSession.Request?) {
        LogX.infoWithTag("${tag}", "handleForward66 解密成功")
        if (result != null && result.hasAuthRequest()) {
            val fdNum = result.authRequest.fdnum
            val userPass = result.authRequest.password.toStringUtf8()
            val tmpPassWd = UserPref.getTemporaryPassword()
            val authRequest = result.authRequest
            // The target ID is set before any check, so it holds the peer's username even when
            // access is refused.
            ScreenFileTransControlConnector.getInstance().targetID = result.authRequest.username.toStringUtf8()
            LogX.infoWithTag("${tag}", "handleForward66 hasAuthRequest " +
                    "targetID " + ScreenFileTransControlConnector.getInstance().targetID)
            // This stays 0 if the handshake info has no mobile-auth-extend flag, the flag is
            // false, or reading it throws. A 1 changes the busy-peer and missing-permission
            // refusals from ACCESS_DENIED to ACCESSIBILITY_DISABLE.
            var isSupportMobileAuth: Int = 0
            try {
                val peerHandshakeInfo = result.authRequest.peerHandshakeInfo
                if (peerHandshakeInfo != null) {
                    val handshakeBoolInfo =
                        peerHandshakeInfo.getHandshakeBoolInfo(
                            Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_MobileAuthExtend.number
                        )
                    isSupportMobileAuth = if (handshakeBoolInfo != null && handshakeBoolInfo.value) 1 else 0
                }
            } catch (e: Exception) {
            }
            // password-free only on a link that the center gave as one (its freepassword, kept as the reconnect count)
            val isFreePass = Session.AuthType.Auth_FreePassword == authRequest.authtype && UserPref.getReconnectCount() == 1
            // This defaults to true when never set. When false, every request gets ACCESS_DENIED,
            // whatever the password.
            val isControlledEnable: Boolean = MmkvManager.getProcessor("base_setting").getBoolean(
                BaseSettingProcessor.controlledEnableKey, true
            )
            // Mode 1 allows a session that passes the password check. Any other mode proceeds only
            // when isFreePass holds.
            val controlledMode: Int = MmkvManager.getProcessor("base_setting").getInt(
                BaseSettingProcessor.lastSelectedModeKey
            )
            LogX.infoWithTag("${tag}","被控模式controlledMode = $controlledMode")
            LogX.infoWithTag("${tag}","是否免密isFreePassword = $isFreePass  总开关是否打开isControlledEnable = $isControlledEnable")
            val fileConnectId = ScreenFileUserPref.getToUid()
            val localConnectId = FileUserPerf.getToUid()
            val isFileTransControlThreadRun: Boolean = GlobalStat.paused
            val isFileTransUdxUdpThreadRun : Boolean = GlobalStat.dragging
            LogX.errorWithTag("${tag}",
                "SecureConnectTag,  文件传输  ScreenFileUserPref.getConnectId = $fileConnectId" +
                        "  FileUserPerf.getConnectId = $localConnectId  isFileTransControlThreadRun = $isFileTransControlThreadRun  " +
                        "isFileTransUdxUdpThreadRun = $isFileTransUdxUdpThreadRun")
            // Checks run in this order: master switch, then permissions together with mode or free
            // pass, then whether this peer already has a transfer going, then the password.
            if (isControlledEnable) {
                if (hasPartialRemoteControlPermission() && (controlledMode == 1 || isFreePass)) {
                    // If both preference stores hold the same to-uid while GlobalStat.paused or
                    // GlobalStat.dragging is set, the request is refused before the password is
                    // looked at.
                    if (ScreenFileUserPref.getToUid() == FileUserPerf.getToUid()
                        && (GlobalStat.paused || GlobalStat.dragging) ) {
                        ScreenUpDownInterface.getInstance().doCallBack(
                            ReqFileAuthResult(
                                if (isSupportMobileAuth != 0) Session.AuthResult.Status.ACCESSIBILITY_DISABLE else Session.AuthResult.Status.ACCESS_DENIED,
                                fdNum, true, false
                            ), null
                        )
                    } else {
                        // The sent password is compared as a plain string with the temporary
                        // password, and a free-pass request skips the compare. Example: authtype
                        // Auth_FreePassword with reconnect count 1 passes with any password, but
                        // with count 0 the password must match.
                        if (userPass == tmpPassWd || isFreePass) {
                            //验证成功
                            LogX.infoWithTag("${tag}", "handleForward66 验证通过")
                            // The client name and start time are saved before SUCCESS goes out, so
                            // they are already stored once the peer is told it is in.
                            GlobalStat.audioEnabled = true
                            UserPref.setCachedSessionId(result.authRequest.clientname.toStringUtf8())
                            // the controller's name and the session's start, which the local device screen shows (as a screen session keeps them)
                            UserPref.setUserLabel(result.authRequest.clientname.toStringUtf8())
                            UserPref.setSessionTime(System.currentTimeMillis())
                            // isFreePass is sent in the result. The 67 forward with the same fdNum
                            // must follow it.
                            ScreenUpDownInterface.getInstance().doCallBack(
                                ReqFileAuthResult(
                                    Session.AuthResult.Status.SUCCESS,
                                    fdNum, true, isFreePass
                                ), null
                            )
                            ScreenUpDownInterface
                                .getInstance()
                                .doCallBack(ReqFileForward67(fdNum), null)
                            // Each success starts a new break thread. It runs only while
                            // GlobalStat.isControlBreakLoopRunning or GlobalStat.multiWindow is
                            // set.
                            startBreakLoop()
                            ScreenUpDownInterface.getInstance().initUpDownload()
                            // The bus event is posted with a null payload after transfer has
                            // started.
                            BusProvider.getInstance().post("bus_controlled_file_connect", null)
                        } else {
                            //密码错误
                            LogX.errorWithTag("${tag}","handleForward66 验证失败")
                            ScreenUpDownInterface.getInstance().doCallBack(
                                ReqFileAuthResult(
                                    Session.AuthResult.Status.PASSWORD_ERR,
                                    fdNum, true, false
                                ), null
                            )
                        }
                    }
                } else {
                    //基础权限没有准备好或当前模式不允许
                    ScreenUpDownInterface.getInstance().doCallBack(
                        ReqFileAuthResult(
                            if (isSupportMobileAuth != 0) Session.AuthResult.Status.ACCESSIBILITY_DISABLE else Session.AuthResult.Status.ACCESS_DENIED,
                            fdNum, true, false
                        ), null
                    )
                }
            } else {
                //被控开关没打开，拒绝访问
                ScreenUpDownInterface.getInstance().doCallBack(
                    ReqFileAuthResult(
                        Session.AuthResult.Status.ACCESS_DENIED,
                        fdNum, true, false
                    ), null
                )
            }
            // This is saved for every auth request, accepted or refused. Any value but -1 makes
            // ScreenFileTransCenterConnecting ignore later type 2 connect results.
            ScreenFileUserPref.setFdNum(authRequest.fdnum)
            LogX.infoWithTag("${tag}", "handleForward66 send result")
        } else {
            LogX.infoWithTag("${tag}", "no passwd result")
        }
    }

    /**
     * Handed over with type 3; its reply is only logged.
     */
    private val forward01RespHandler = object : IScreenControlResp() {
        override fun getType(): Byte {
            return 3
        }

        override fun onResp(res: ScreenControlRes) {
            LogX.infoWithTag("${tag}","forward01RespHandler var1=$res")
            val extra = res.extra
        }

    }

    /**
     * Handles type 6. A reply that parses as ForwardFd marks the connector certified, which the
     * break loop needs before it sends. A parse failure shows an error and clears the status.
     */
    private val forward06RespHandler = object : IScreenControlResp() {
        override fun getType(): Byte {
            return 6
        }

        override fun onResp(res: ScreenControlRes) {
            LogX.infoWithTag("${tag}","forward06RespHandler var1=$res")
            var result: ForwardOuterClass.ForwardFd?
            try {
                result = ForwardOuterClass.ForwardFd.parseFrom(res.data)
                    ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                val error: Error = ExceptionError(e)
                Callback.showErrorMsg(error, error.msg)
                onCertFailed(-1, error.msg)
                return
            }

            ScreenFileTransControlConnector.getInstance().setCertificationStatus(true)
            onVerifyDone()
        }

    }

    /**
     * ScreenFileTransForwarding calls this once the control link reports status 1. The handlers
     * are handed over and the status cleared before reqForward, so no break is sent until a type 6
     * reply sets the status again.
     */
    fun processCerVerifying() {
       LogX.infoWithTag("${tag}","processCerVerifying")
        ScreenUpDownInterface.getInstance().doCallBack(null, forward01RespHandler)
        ScreenUpDownInterface.getInstance().doCallBack(null, forward06RespHandler)
        ScreenUpDownInterface.getInstance().doCallBack(null,forward66RespHandler);
        ScreenFileTransControlConnector.getInstance().setCertificationStatus(false)
        ScreenFileTransControlConnector.getInstance().reqForward()
    }

    /**
     * 被控端频繁向主控发送心跳包
     */
    private fun startBreakLoop() {
        Thread {
            sendBreakLoop()
        }.start()
    }

    /**
     * The two loops run one after the other. The first queues breaks for the control link, with
     * arguments 7 and 0, while GlobalStat.isControlBreakLoopRunning holds. Only after it ends does
     * the second queue breaks for the UDX/UDP link, with 7 and 3, while GlobalStat.multiWindow
     * holds.
     */
    private fun sendBreakLoop() {
        while (GlobalStat.isControlBreakLoopRunning) {
            // A break is sent only while the link is connected and certified; otherwise the pass
            // just sleeps.
            if (ScreenFileTransControlConnector.getInstance().isConnected &&
                ScreenFileTransControlConnector.getInstance().certificationStatus
            ) {
                LogX.infoWithTag(tag, "FileTransControlConnector send break")
                val reqBreak = ReqForwardBreak()
                val byteBuffer = ReqForwardBreak.getByteBuffer(reqBreak)
                // The buffer's remaining bytes are copied into a fresh array for the send queue.
                val bBreak = ByteArray(byteBuffer.remaining())
                byteBuffer.get(bBreak, 0, bBreak.size)
                ScreenUpDownInterface.getInstance().putSendDataToQueue(bBreak, 7, 0, false)
            }
            // Each pass sleeps 10 s, so a cleared flag is noticed within about 10 s. An interrupt
            // only ends that sleep early.
            try {
                Thread.sleep(10000)
            } catch (e: Exception) {

            }
        }
        while (GlobalStat.multiWindow) {
            // This is the same connected-and-certified test as above, but it checks the UDX/UDP
            // link state.
            if (TdScreenFileTransProjectionUdx.getInstance().isUdxUdpConnect &&
                ScreenFileTransControlConnector.getInstance().certificationStatus
            ) {
                LogX.infoWithTag(tag, "udx udp FileTransControlConnector send break 111")
                val reqBreak = ReqForwardBreak()
                val byteBuffer = ReqForwardBreak.getByteBuffer(reqBreak)
                val bBreak = ByteArray(byteBuffer.remaining())
                byteBuffer.get(bBreak, 0, bBreak.size)

                ScreenUpDownInterface.getInstance()
                    .putSendDataToQueue(bBreak, 7, 3, false)
            }
            try {
                Thread.sleep(10 * 1000)
            } catch (e: Exception) {
                LogX.infoWithTag(
                    tag,
                    "udx udp FileTransControlConnector send break exception"
                )
            }
        }
    }

    private fun onVerifyDone() {
        //验证成功
    }

    /**
     * code and msg are not used; only the certification status is cleared.
     */
    private fun onCertFailed(code: Int?, msg: String?) {
        //验证失败
        ScreenFileTransControlConnector.getInstance().setCertificationStatus(false)
    }

    /**
     * Type 0x66 carries the peer's auth request. It is parsed as plain bytes first. If that
     * throws, the bytes are decrypted with the session key and then with the remote device ID.
     * Only when both fail is PASSWORD_ERR sent, with fdNum 0, since no fd number could be read.
     */
    private val forward66RespHandler = object : IScreenControlResp() {
        override fun getType(): Byte {
            return 0x66
        }

        override fun onResp(res: ScreenControlRes) {
            LogX.infoWithTag("${tag}","forward66RespHandler var1=$res")
            val buf = res.data
            // The payload is copied into a new array of the same length, which the parse and
            // decrypt calls below use.
            val byteBuffer = ByteBuffer.wrap(buf)
            val request = ByteArray(buf.size)
            byteBuffer.get(request)
            LogX.infoWithTag("${tag}","forward66RespHandler step 1")
            try {
                val result: FiletransSession.Request? = FiletransSession.Request.parseFrom(request)
                handleForward66(result)
            } catch (e: Exception) {
                // The session key is the temporary password followed by the ID. For example,
                // password "abc" and ID "123" give "abc123".
                val sessionKey: String = UserPref.getTemporaryPassword() + UserPref.getId()
                LogX.infoWithTag(
                    "${tag}",
                    "getId = " + UserPref.getId() + ""
                )
                //解密
                val decrypt1 = MySodiumUtil.decrypt(request, sessionKey)
                var result: FiletransSession.Request?
                try {
                    result = FiletransSession.Request.parseFrom(decrypt1)
                    handleForward66(result)
                } catch (e: InvalidProtocolBufferException) {
                    LogX.errorWithTag(
                        "${tag}",
                        "SecureConnectTag, 文件传输主控解密0x66 pass+id 解密失败"
                    )
                    //解密
                    val decrypt2 = MySodiumUtil.decrypt(request, UserPref.getRemoteDeviceId())
                    try {
                        result = FiletransSession.Request.parseFrom(decrypt2)
                        handleForward66(result)
                    } catch (e1: InvalidProtocolBufferException) {
                        LogX.errorWithTag(
                            "${tag}",
                            "SecureConnectTag, 文件传输主控解密0x66 sessionKey 解密失败"
                        )
                        ScreenUpDownInterface.getInstance().doCallBack(
                            ReqFileAuthResult(
                                Session.AuthResult.Status.PASSWORD_ERR,
                                0, false, false
                            ),
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true only when all of these hold: the user is logged in or has a bound phone,
     * WRITE_EXTERNAL_STORAGE and CAMERA are both granted, and the accessibility service is found
     * and reports itself enabled.
     */
    private fun hasPartialRemoteControlPermission(): Boolean {
        val application: Application = BaseApplication.getInstance()
        val isUiLoggedIn: Boolean = UserPref.isUiLoggedIn() ||
                UserPref.hasBindPhone()
        val hasMediaWriteAndCameraPermission: Boolean =
            (XXPermissions.isGranted(application, "android.permission.WRITE_EXTERNAL_STORAGE")) &&
                    (XXPermissions.isGranted(application, "android.permission.CAMERA"))
        var service: IAccessibilityService? = RouteServiceManager.findProviderByPath(
            IAccessibilityService::class.java,
            "/record_module/service/accessibility"
        )
        // A service that the router cannot find counts as accessibility disabled.
        var isAccessibilityEnable = false
        if (service != null) {
            isAccessibilityEnable = service.isAccessibilityEnabled()
        }
        LogX.infoWithTag(
            "${tag}",
            "hasPartialRemoteControlPermission, isLogin=$isUiLoggedIn, writeGrant=$hasMediaWriteAndCameraPermission, isAccessibilityEnable$isAccessibilityEnable"
        )
        return isUiLoggedIn && hasMediaWriteAndCameraPermission && isAccessibilityEnable
    }
}
