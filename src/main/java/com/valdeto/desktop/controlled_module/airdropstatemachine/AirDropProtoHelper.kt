/*
 * Drives the air drop handshake through ProtoHelper. sendF0 queues a secure-connect listener and
 * request. handleSecureResult reads the FreePasswordMsg reply and either dispatches 113 or, on
 * acceptance, queues listeners for the ResultMsg, cast-connect and cast-connect-result replies,
 * followed by a cast connect request. handleCastConnectResult ends the path by dispatching 41 and
 * registering the state machine with AirDropForward66RespHandler. The four listener fields are
 * built lazily and reused, and results reach the state machine only through obtainMessage and
 * dispatchMessage.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_view.RegionalRestrictionDialog
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.error.Error
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ReqCastConnect
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.request.RequestData
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.LinkedList

/**
 * describe :  空投状态机的 用来处理空投的信令
 */

class AirDropProtoHelper(val stateMachine: AirDropStateMachine) {
    /**
     * Each listener is created on first need and never reset to null, so later handshakes reuse
     * the same object. A field that is still null is passed as null to the remove methods.
     */
    private var callbackF3: ICenterResp? = null
    private var callback09: ICenterResp? = null
    private var callbackF2: ICenterResp? = null
    private var callbackF0: ICenterResp? = null

    /**
     * Also read by the standalone response classes for their log lines.
     */
    val tag = "AirDropProtoHelper"

    /**
     * 移除所有Callback
     */
    fun removeAllCallbacks() {
        // callbackF2 has no remove method of its own, so it is handed to ProtoHelper directly here
        // and nowhere else.
        removeCallback09()
        removeCallbackF3()
        removeCallbackF0()
        ProtoHelper.getInstance().handleResponseAsync(callbackF2)
    }

    /**
     * 移除09相关Callback
     */
    fun removeCallback09() {
        // The field keeps its reference after the hand-off, so the same object is queued again in
        // a later handshake.
        ProtoHelper.getInstance().handleResponseAsync(callback09)
    }

    fun removeCallbackF3() {
        ProtoHelper.getInstance().handleResponseAsync(callbackF3)
    }

    fun removeCallbackF0() {
        ProtoHelper.getInstance().handleResponseAsync(callbackF0)
    }

    /**
     * 添加F0
     */
    fun sendF0() {
        LogX.debugWithTag(tag, "添加f0的监听")
        // Built only once. Its closure calls this helper's handleSecureResult and logs parse
        // failures under this tag.
        if (callbackF0 == null) {
            callbackF0 = object : ICenterResp() {
                override fun onResp(res: CenterRes?) {
                    if (res == null) {
                        return
                    }
                    try {
                        val bytes = res.data
                        val byteBuffer = ByteBuffer.wrap(bytes)
                        val body = ByteArray(bytes.size)
                        byteBuffer[body]
                        val result = Center.FreePasswordMsg.parseFrom(body)
                        LogX.infoWithTag(tag, "f0有回包，回包为 result = $result")
                        handleSecureResult(result)
                    } catch (e: Exception) {
                        LogX.errorWithTag(tag, "f0有回包 解析错误  error = $e")
                    }
                }

                override fun getType(): Byte {
                    return Type.TYPE_SECURE_CONNECTION
                }
            }
        }
        // A fresh key is generated on every call and stored through UserPref.setLocalMac before it
        // goes into the request.
        val sessionKey = StringUtil.generateKey()
        UserPref.setLocalMac(sessionKey)
        // nextInt(999999) yields 0 to 999998, converted without padding, so 4821 becomes "4821".
        // handleSecureResult later sends this value in the cast connect request and logs it as the
        // connid.
        stateMachine.sessionKey = SecureRandom().nextInt(999999).toString()
        // destId, magicCode and deviceName are read from the state machine at this point, so
        // values set afterwards do not reach this request.
        val req = SecureConnectReq(
            8,
            UserPref.getId(),
            stateMachine.destId,
            1,
            sessionKey,
            stateMachine.sessionKey,
            null,
            stateMachine.magicCode,
            stateMachine.deviceName
        )
        // The listener entry carries no request and the request entry carries no listener. The
        // listener is added to the list ahead of the request it answers.
        val req1 = RequestData(null, callbackF0)
        val req2 = RequestData(req, null)
        val list = LinkedList<RequestData<*, *>>()

        list.add(req1)
        list.add(req2)

        ProtoHelper.getInstance().resendPending(list)
        LogX.debugWithTag(tag, "send F0 $req")
    }


    /**
     * 处理f0 的回调
     */
    fun handleSecureResult(result: Center.FreePasswordMsg) {
        // Only message types 7 and 8 reach the result check. Any other type, for example 5, falls
        // to the final else branch, which reports it and dispatches 113.
        if (result.msgtype == 7 || result.msgtype == 8) {
            // Result 3 is the accepted case. A result of 4, and every other value, ends in message
            // 113 after different user feedback.
            if (result.result == 3) {
                LogX.infoWithTag(tag, "消息类型是 镜像屏，且对端同意请求")
                // Message 115 is dispatched before the peer's RequestInfo is parsed. An exception
                // from that parseFrom leaves this method and goes to the caller.
                val message = stateMachine.obtainMessage()
                message.what = 115
                message.obj = result
                stateMachine.dispatchMessage(message)
                LogX.infoWithTag(tag, "添加0d的监听")
                val info = Center.RequestInfo.parseFrom(result.message)
                // Overwrites the deviceName that sendF0 read for its request, falling back to the
                // empty string.
                stateMachine.deviceName = info.devicename?.toStringUtf8() ?: ""
                if (callbackF3 == null) {
                    callbackF3 = object : ICenterResp() {
                        // This listener handles the cast connect result (type 0xF3).
                        override fun onResp(res: CenterRes) {
                            // onResp is declared with a non-null CenterRes, so there is no null
                            // guard and the response goes straight to handleCastConnectResult.
                            handleCastConnectResult(res)
                        }

                        override fun getType(): Byte {
                            return Type.TYPE_CAST_CONNECT_RESULT
                        }
                    }
                }
                LogX.infoWithTag(tag, "添加0c的监听")
                if (callback09 == null) {
                    callback09 = object : ICenterResp() {
                        override fun onResp(res: CenterRes?) {
                            if (res == null) {
                                return
                            }
                            try {
                                val bytes = res.data
                                val byteBuffer = ByteBuffer.wrap(bytes)
                                val body = ByteArray(bytes.size)
                                byteBuffer[body]
                                val result = Center.ResultMsg.parseFrom(body)
                                LogX.infoWithTag(tag, "收到0c 结果为 result = $result")
                                // Every 0c reply is reported as a failed scan with its code
                                // attached, whatever the code is, zero included.
                                HitReporterBase.instance.setEventValue("home")
                                    .setEventType("event")
                                    .setAction("scan")
                                    .setName("qrcode")
                                    .addExtra("qrcodescan", "fail")
                                    .addExtra(
                                        "reseon",
                                        result.code
                                    )
                                    .report()
                                // Codes 14004 and 14002 show the cast error dialog through the
                                // state machine. Any other code, for example 0, goes to
                                // ToastUtil.reportServiceError.
                                if (result.code == 14004 || result.code == 14002) {
                                    stateMachine.postShowCastErrDialog()
                                } else {
                                    ToastUtil.reportServiceError(result.code)
                                }
                                // Every reply that parses dispatches 42 with the ResultMsg, after
                                // which this listener hands itself off through removeCallback09.
                                val message = stateMachine.obtainMessage()
                                message.what = 42
                                message.obj = result
                                stateMachine.dispatchMessage(message)
                                removeCallback09()
                            } catch (e: Exception) {
                                LogX.errorWithTag(tag, "收到0c 解析错误  error = $e")
                            }
                        }

                        override fun getType(): Byte {
                            return Type.Type_ResultMsg
                        }

                    }
                }
                if (callbackF2 == null) {
                    callbackF2 = object : ICenterResp() {
                        override fun onResp(res: CenterRes?) {
                            LogX.errorWithTag(tag, "0xF2收到消息  var1 = $res")
                            if (res == null) {
                                return
                            }
                            try {
                                val bytes = res.data
                                val byteBuffer = ByteBuffer.wrap(bytes)
                                val body = ByteArray(bytes.size)
                                byteBuffer[body]
                                val result = Center.ResultMsg.parseFrom(body)
                                LogX.infoWithTag(tag, "收到0xF2 结果为 result = $result")
                                // Code 30022 opens RegionalRestrictionDialog over the top activity
                                // on the main thread, and nothing is shown when there is no top
                                // activity. Other codes go to ToastUtil.reportServiceError.
                                if (result.code == 30022) {
                                    // 地域原因 弹框提示
                                    val currentActivity =
                                        BaseActivity.getTopActivity()
                                    if (currentActivity != null) {
                                        runInMain {
                                            RegionalRestrictionDialog(currentActivity).show()
                                        }
                                    }
                                } else {
                                    ToastUtil.reportServiceError(result.code)
                                }
                                // Like the 0c listener, this one dispatches 42 and then calls
                                // removeCallback09. callbackF2 itself is handed off only through
                                // removeAllCallbacks.
                                val message = stateMachine.obtainMessage()
                                message.what = 42
                                message.obj = result
                                stateMachine.dispatchMessage(message)
                                removeCallback09()
                            } catch (e: Exception) {
                                LogX.errorWithTag(tag, "收到0xF2 解析错误  error = $e")
                            }
                        }

                        override fun getType(): Byte {
                            return Type.TYPE_CAST_CONNECT
                        }
                    }
                }
                LogX.infoWithTag(tag, "发送09 connid is ${stateMachine.sessionKey}")

                // 1 shl 9 is 512, and it is sent together with the sessionKey generated in sendF0.
                val stopReq = ReqCastConnect(
                    1 shl 9, stateMachine.sessionKey
                )
                val req1 = RequestData(null, callback09)

                val req2 = RequestData(null, callbackF2)
                val req3 = RequestData(null, callbackF3)
                val req4 = RequestData(stopReq, null)
                LogX.infoWithTag(tag, "发送09 协议包为  = $stopReq")
                val list = LinkedList<RequestData<*, *>>()
                // The list holds the listeners in the order F3, 09, F2, and the cast connect
                // request goes last, so all three listeners come before it.
                list.add(req3)
                list.add(req1)

                list.add(req2)

                list.add(req4)


                ProtoHelper.getInstance().resendPending(list)
            } else if (result.result == 4) {
                // A result of 4 shows the remote-reject text instead of going through
                // reportServiceError.
                HitReporterBase.instance.setEventValue("home")
                    .setEventType("event")
                    .setAction("scan")
                    .setName("qrcode")
                    .addExtra("qrcodescan", "fail")
                    .addExtra("reseon", "reject")
                    .report()
                ToastUtil.showCenterText(BaseApplication.getStr(com.valdeto.desktop.controlled_module.R.string.air_drop_remote_reject))
                val message = stateMachine.obtainMessage()
                message.what = 113
                message.obj = result
                stateMachine.dispatchMessage(message)
            } else {
                HitReporterBase.instance.setEventValue("home")
                    .setEventType("event")
                    .setAction("scan")
                    .setName("qrcode")
                    .addExtra("qrcodescan", "fail")
                    .addExtra("reseon", result.result)
                    .report()
                // The raw result value is used as the service error code.
                ToastUtil.reportServiceError(result.result)
                val message = stateMachine.obtainMessage()
                message.what = 113
                message.obj = result
                stateMachine.dispatchMessage(message)
            }
        } else {
            HitReporterBase.instance.setEventValue("home")
                .setEventType("event")
                .setAction("scan")
                .setName("qrcode")
                .addExtra("qrcodescan", "fail")
                .addExtra("reseon", result.msgtype)
                .report()
            LogX.infoWithTag(tag, "f0出错  = " + result.msgtype)
            // The fallback text is the unknown-message string followed by the msgtype, so msgtype
            // 5 appends "5".
            ToastUtil.showServiceErrorOrFallback(
                result.msgtype, BaseApplication.getStr(R.string.Alter_Message_Unknown)
                        + result.msgtype
            )
            val message = stateMachine.obtainMessage()
            message.what = 113
            message.obj = result
            stateMachine.dispatchMessage(message)
        }
        // Runs after every branch that completes normally, so the F0 listener is handed off once
        // any reply has been handled.
        removeCallbackF0()
    }


    /**
     * 处理收到的CastConnectResult
     */
    fun handleCastConnectResult(res: CenterRes) {
        // Unlike the other listeners, this payload is parsed directly, without the ByteBuffer
        // copy.
        val body = res.data
        var result: Center.CastConnectResult? = null
        try {
            result = Center.CastConnectResult.parseFrom(body)
            // The null check routes a null parse into the same error path as a malformed payload.
            if (result == null) {
                throw InvalidProtocolBufferException("result is null")
            }
            LogX.infoWithTag(tag, "收到0d 结果为 $result")
        } catch (e: InvalidProtocolBufferException) {
            val error: Error = ExceptionError(e)
            LogX.errorWithTag(tag, "解析0d失败")
            // An error code of 1 replaces the message with the reconnect text before it is shown.
            // Other codes keep their own msg.
            if (1 == error.code) {
                error.msg =
                    BaseApplication.getStr(com.valdeto.desktop.controlled_module.R.string.Alert_Reconnect)
            }
            LogX.error(error)
            Callback.showErrorMsg(error, error.msg)
            // On failure no state machine message is sent and removeCallbackF3 is not called.
            return
        }

        // Success dispatches 41 with the parsed CastConnectResult, then hands off callbackF3, then
        // registers the state machine with AirDropForward66RespHandler, in that order.
        val message = stateMachine.obtainMessage()
        message.what = 41
        message.obj = result
        stateMachine.dispatchMessage(message)
        removeCallbackF3()
        AirDropForward66RespHandler.registerStateMachine(stateMachine)
    }
}
