/*
 * Listens for incoming requests of type -16 (0xF0) that ask this device to accept a stream, and
 * turns an accepted request into message 21 on the AirAcceptControlStateMachine it was given.
 * observe() registers a single ICenterResp callback through ProtoHelper. Each response is parsed
 * as a Center.FreePasswordMsg and handed to processFreePasswordMsg. That method drops the request
 * when any of several GlobalStat flags is set. For message types 6, 7 and 8 it forwards straight
 * to the state machine when the client account equals UserPref.getIdentify(); otherwise it shows a
 * dialog whose accept and reject callbacks forward the request or send a refusal, and a result of
 * 2 closes that dialog instead.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import center.Center
import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import java.nio.ByteBuffer

/**
 * Desc: 监听f0请求的类
 */
class AirAcceptF0Listener(activity: FragmentActivity, private val stateMachine: AirAcceptControlStateMachine)
    : ViewComponent(activity) {

    /**
     * Created on the first startListening call and reused afterwards, so repeated observe calls
     * hand ProtoHelper the same callback object.
     */
    private var centerResp: ICenterResp? = null
    private val tag = "AirAcceptF0Listener"
    /**
     * Holds the session key of the last accepted request; it is set only on the two accept paths
     * and is also written to UserPref.
     */
    private var sessionKey: String? = null
    override fun observe(): ViewComponent {
        startListening()
        return super.observe()
    }

    private fun startListening() {
        if(centerResp == null){
            centerResp = object : ICenterResp() {
                override fun onResp(res: CenterRes?) {
                    if (res == null) return
                    try {
                        // Copies res.data into a fresh array of the same length before parsing. A
                        // failure here or anywhere in processFreePasswordMsg, including the nested
                        // RequestInfo parse, is caught below and only logged.
                        val buffer = ByteBuffer.wrap(res.data)
                        val msgb = ByteArray(res.data.size)
                        buffer.get(msgb)
                        val result = Center.FreePasswordMsg.parseFrom(msgb)
                        LogX.infoWithTag(tag, "收到f0请求，结果为 = $result")
                        processFreePasswordMsg(result)
                    } catch (e: Exception) {
                        LogX.errorWithTag(tag, "f0请求解析失败  error = $e")
                    }
                }

                // The type byte this callback answers to; -16 as a signed byte is 0xF0, the f0
                // request type.
                override fun getType(): Byte {
                    return -16
                }
            }
        }
        LogX.infoWithTag(tag, "收流端 开始监听f0请求")
        // No request is sent here; only the callback is handed over so that responses of its type
        // reach onResp.
        ProtoHelper.getInstance().sendAsync(null, centerResp)
    }

    /**
     * Each GlobalStat check below returns early with only a log line, so no reply and no dialog is
     * produced while any of those flags is true. The checks run before the message type or result
     * is looked at.
     */
    private fun processFreePasswordMsg(result: Center.FreePasswordMsg) {
        //条件互斥的,各种判断
        if (GlobalStat.recording) {
            LogX.infoWithTag(tag, "不能同时做主控 又做收流端")
            return
        }
        if (GlobalStat.hasSession) {
            LogX.infoWithTag(tag, "不能同时做被控 又做收流端")
            return
        }
        if (GlobalStat.muted) {
            LogX.infoWithTag(tag, "不能同时做camera被控 又做收流端")
            return
        }
        if (GlobalStat.locked) {
            LogX.infoWithTag(tag, "不能同时做camera主控 又做收流端")
            return
        }
        if (GlobalStat.mouseEnabled) {
            LogX.infoWithTag(tag, "不能同时作为镜像屏/拓展屏的发流端 又做收流端")
            return
        }
        if (GlobalStat.cursorVisible) {
            LogX.infoWithTag(tag, "不能同时作为镜像屏/拓展屏的收流端 又做收流端")
            return
        }

        // Only message types 6, 7 and 8 are handled; any other type, and any result other than 1
        // or 2, falls through with no effect.
        if (result.getMsgtype() == 7
            || result.getMsgtype() == 8
            || result.getMsgtype() == 6) {
            if (result.getResult() == 1) {
                // The message payload is itself a serialized RequestInfo carrying the requesting
                // client's account, name, image, device name and session key.
                val authRequest = Center.RequestInfo.parseFrom(result.getMessage())
                LogX.infoWithTag(tag,
                    "f0解析额外的信息 clientaccount is " + authRequest.getClientaccount().toStringUtf8() + " \n"
                            + "clientname is " + authRequest.getClientname().toStringUtf8() + " \n"
                            + " userimage is " + authRequest.getUserimage().toStringUtf8() + "  \n"
                            + " Identify is " + UserPref.getIdentify() + " \n"
                )
                // A request from a different account needs the user's consent through the dialog,
                // while one from the same account skips it.
                if (authRequest.getClientaccount().toStringUtf8() != UserPref.getIdentify()) {
                    LogX.debugWithTag(tag, "不是相同的账号 弹出窗口")
                    SecureConnectDialogUtil.showReceivedCastScreenDialog(
                        result.getMsgtype(),
                        authRequest.getClientname().toStringUtf8(),
                        authRequest.getUserimage().toStringUtf8(),
                        result.getMyid(),
                        result.getDestid(),
                        {
                            // Accept callback: stores the session key, sets the controlled id to
                            // the sender's myid with an empty password, and sends message 21. Its
                            // bundle carries that id, an empty password, the session key, msgtype
                            // as control mode, the connection id and the device name.
                            sessionKey = authRequest.getSessionkey().toStringUtf8()
                            UserPref.setLocalIp(sessionKey)

                            LogX.debugWithTag(tag, "同意 转到default 的状态")
                            ControlConnector.getInstance().setControlledId(result.getMyid())
                            ControlConnector.getInstance().setControlledPass("")
                            UserPref.saveClientType(1)
                            var msg = stateMachine.obtainMessage()
                            msg.what = 21
                            var bundle = Bundle()
                            bundle.putString("CONTROL_ID", result.getMyid())
                            bundle.putString("CONTROL_PWD", "")
                            bundle.putString("SESSION_KEY", sessionKey)
                            bundle.putInt("CONTROL_MODE", result.getMsgtype())
                            bundle.putString("CONN_ID", result.getConnid())
                            bundle.putString("DEVICE_NAME", authRequest.getDevicename().toStringUtf8())
                            msg.obj = bundle
                            stateMachine.sendMessage(msg)
                        },
                        {
                            //发送拒绝消息
                            LogX.debugWithTag(tag, "拒绝 发送拒绝信令")
                            // Reject callback: replies with a SecureConnectReq addressed back to
                            // the sender's myid, using this device's UserPref.getId(), the value
                            // 4, and the original message bytes and connection id.
                            ProtoHelper.getInstance().sendAsync(
                                SecureConnectReq(
                                    result.getMsgtype(),
                                    UserPref.getId(),
                                    result.getMyid(), 4, "", result.getConnid(), result.getMessage(),
                                    "", authRequest.getDevicename().toStringUtf8()
                                ), null)
                        }
                    )
                } else {
                    //相同的账号,直接设置session key转到default状态.
                    sessionKey = authRequest.getSessionkey().toStringUtf8()
                    // The same steps as the dialog's accept callback, run without asking. The
                    // bundle built here matches that callback's key for key, so a change to one
                    // usually belongs in both.
                    UserPref.setLocalIp(sessionKey)

                    LogX.debugWithTag(tag, "是相同的账号 转到default 的状态")
                    ControlConnector.getInstance().setControlledId(result.getMyid())
                    ControlConnector.getInstance().setControlledPass("")
                    UserPref.saveClientType(1)
                    var msg = stateMachine.obtainMessage()
                    msg.what = 21
                    var bundle = Bundle()
                    bundle.putString("CONTROL_ID", result.getMyid())
                    bundle.putString("CONTROL_PWD", "")
                    bundle.putString("SESSION_KEY", sessionKey)
                    bundle.putInt("CONTROL_MODE", result.getMsgtype())
                    bundle.putString("CONN_ID", result.getConnid())
                    bundle.putString("DEVICE_NAME", authRequest.getDevicename().toStringUtf8())
                    msg.obj = bundle
                    stateMachine.sendMessage(msg)
                }
            } else if(result.getResult() == 2){
                // A result of 2 only closes the cast-screen dialog through SecureConnectDialogUtil
                // and starts nothing.
                SecureConnectDialogUtil.dismissCastScreenOnUi()
            }
        }
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        super.onDestroy(lifecycleOwner)
        LogX.errorWithTag(tag, "AirAcceptF0Listener生命周期的onDestroy")
    }
}
