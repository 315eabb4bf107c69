package com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect

import android.os.Bundle
import android.os.Message

import center.Center

import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.client.activity.CameraClientActivity
import com.valdeto.desktop.camera_module.client.statemachine.CameraClientStateMachine
import com.valdeto.desktop.camera_module.req.ReqCameraConnect
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.callback.Callback
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.request.RequestData
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.module_eventbus.BusProvider

import java.util.LinkedList

class CenterConnectingState(stateMachine: StateMachine) : BaseState<CenterConnectingState, CameraClientStateMachine>(stateMachine) {

    private val tag = "CenterConnectingState"
    private var retryCount = 0

    /**
     * Limits how many timeout retries are armed: once retryCount reaches 3, no more 324 timeouts
     * are scheduled.
     */
    private var maxRetryCount = 3
    private var resultReceived = false
    private var requestSent = false

    /**
     * Result codes that also raise a BLACK_LIST event before the normal error routing.
     */
    private val riskCodes = setOf(
        500004,
        500001,
        500002
    )

    private val connectRespHandler = object : ICenterResp() {
        override fun onResp(res: CenterRes) {

            // While paid and the camera client screen is showing, the reply is ignored entirely,
            // so the pending 324 timeout stays armed.
            if (UserPref.isPaid() && (machine.currentActivity is CameraClientActivity)) {
                return
            }

            // A reply arrived, so the retry timeout is cancelled and the retry budget starts over.
            machine.handler.removeMessages(324)
            retryCount = 0
            machine.isForwardPending = false
            if (res.resultMsg != null) {
                LogX.infoWithTag(tag, "camera connectRespHandler31 onResp")
                val result: Center.ResultMsg = res.resultMsg;
                LogX.infoWithTag(tag, "camera reqConnect connectRespHandler31 Center.ResultMsg $result")
                val message: Message = machine.obtainMessage();

                if (riskCodes.contains(result.code)) {
                    LogX.infoWithTag("blackcheck", "camera CenterConnectingState,errResult.code:${result.code}")
                    val bundle = Bundle()
                    bundle.putInt("bus_black_list_risk", result.code)
                    BusProvider.getInstance().post(Action.BLACK_LIST, bundle)
                }

                // Through a proxy every code goes to the generic error path; otherwise 10061,
                // 10063, 10064 and 10068 go to account verification (367).
                if (UserPref.getIsUsingProxy()) {
                    message.what = 323
                } else {
                    when (result.code) {
                        10061 -> message.what = 367;
                        10068 -> message.what = 367;
                        10063 -> message.what = 367;
                        10064 -> message.what = 367;
                        else -> message.what = 323;
                    }
                }
                val bundle: Bundle = Bundle()
                bundle.putInt("ERRCODE", result.code);
                message.obj = bundle

                machine.sendMessage(message);
                machine.currentActivity?.let {
                    machine.connectCallbacks[it]?.onCameraConnected(
                        null, result, null
                    )
                }
            }
        }

        // The type byte chooses which center response this handler receives: 49 for the connect
        // reply, 50 for the result below.
        override fun getType(): Byte {
            return 49;
        }
    }

    private val resultRespHandler = object : ICenterResp() {
        override fun onResp(res: CenterRes) {
            machine.handler.removeMessages(324)
            machine.isForwardPending = false
            retryCount = 0

            // A null parse is turned into the same exception so both cases share one error path.
            val result = try {
                Center.CameraResult.parseFrom(res.data)
                    ?: throw InvalidProtocolBufferException("result is null")
            } catch (e: InvalidProtocolBufferException) {
                val errorInfo = ExceptionError(e)
                // Code 1 is shown with the reconnect text; the message is then routed as 323 with
                // ERRMSG and no ERRCODE, so the error state reads ERRCODE as -1.
                if (1 == errorInfo.code) {
                    LogX.infoWithTag(tag, "camera 连接中心服务器失败")
                    errorInfo.msg = machine.pendingActivity?.getString(R.string.Alert_Reconnect)
                }
                Callback.showErrorMsg(errorInfo, errorInfo.msg)

                machine.currentActivity?.let {
                    if (machine.connectCallbacks?.containsKey(it) == true) {
                        machine.connectCallbacks[it]?.onCameraConnected(
                            null, null, errorInfo
                        )
                    }
                }

                LogX.infoWithTag(tag, "camera reqConnect afterResp exception=  $errorInfo")
                val message: Message = machine.obtainMessage();
                message.what = 323

                val bundle: Bundle = Bundle()
                bundle.putString("ERRMSG", errorInfo.msg)
                message.obj = bundle
                machine.sendMessage(message)
                return
            }
            LogX.debugWithTag(tag, "camera ${"connectRespHandler32 onResp"}")
            LogX.infoWithTag(tag, "camera reqConnect afterResp result is Center.ConnectResult $result")

            // Only type 1 results are stored and reported as connected; other types are dropped
            // without a state change.
            if (1 == result.type) {
                UserPref.pendingCount = result.freepassword
                UserPref.lastAccount = result.p2Pserver
                UserPref.deviceSlot = result.p2Pport
                UserPref.deviceId = result.token;
                UserPref.accountKey = result.times.toString();
                UserPref.verifyCode = result.touid;
                UserPref.isMultiLinkTrail = result.isp2P
                UserPref.cachedEmail = result.connectid
                // Any issecure value other than 1 counts as not encrypted.
                if (1 == result.issecure) {
                    UserPref.setPasswordEncrypted(true)
                } else {
                    UserPref.setPasswordEncrypted(false)
                }
                UserPref.saveClientType(result.type);
                CameraClientConnector.getInstance().controlledIp = result.server;
                CameraClientConnector.getInstance().controlledPort = result.port;
                CameraClientConnector.getInstance().cer = result.cer;
                // cameraResult must be set before notifyConnected, which passes it to the
                // callback.
                machine.cameraResult = result
                notifyConnected()
            }
        }

        override fun getType(): Byte {
            return 50
        }
    }

    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(tag, "camera processMessage what=${msg.what},bundle =${msg.obj}")
        return when (msg.what) {

            322 -> {
                machine.sendEmptyMessage(334)
                true
            }

            334 -> {
                LogX.infoWithTag(
                    "ConstrolStateMachine",
                    "camera MSG_CENTER_START_CONNECTING_LINK isConnecting=${machine.isForwardPending}"
                )
                // A request is already waiting on its timeout, so a second 334 is ignored to avoid
                // duplicate requests.
                if (machine.isForwardPending) {
                    return true
                }
                resultReceived = false
                requestSent = false

                machine.cameraResult = null
                val reqResp = RequestData(
                    null,
                    connectRespHandler
                )
                val reqResult = RequestData(
                    null,
                    resultRespHandler
                )
                val reqConnect = RequestData(
                    ReqCameraConnect(),
                    null
                )
                // The two response handlers are queued before the connect request so they are in
                // place when replies come back.
                val queue: LinkedList<RequestData<*, *>> = LinkedList<RequestData<*, *>>()
                queue.add(reqResp)
                queue.add(reqResult)
                queue.add(reqConnect)

                ProtoHelper.getInstance().resendPending(queue)
                // 已连接中心服务器且未超过重试次数时，3 秒后按超时重试
                if (CenterConnector.isCenterLoggedInOrReconnect()) {
                    if (retryCount < maxRetryCount) {
                        machine.isForwardPending = true

                        machine.sendMessageDelayed(324, 3000);
                    }
                }
                true
            }

            // The machine switches state first and then re-posts a copy of the message, because
            // msg is recycled after this handler returns and the error state must see the same
            // what and bundle.
            323 -> {
                machine.transitionTo(machine.centerConnErrState);
                val message: Message = machine.obtainMessage()
                message.copyFrom(msg)
                machine.sendMessage(message)
                true
            }

            325 -> {
                machine.transitionTo(machine.centerConnOkState);
                machine.sendEmptyMessage(325);
                true;
            }

            367 -> {
                machine.transitionTo(machine.accountVerifyErrState);
                val message: Message = machine.obtainMessage()
                message.copyFrom(msg)
                machine.sendMessage(message)
                true
            }

            336 -> {
                notifyConnected()
                machine.cameraResult = null
                true
            }

            // Timeout: the machine drops back to the default state and restarts with 304;
            // retryCount counts toward maxRetryCount until a reply resets it.
            324 -> {
                machine.isForwardPending = false
                LogX.infoWithTag(tag, "camera center timeout goto retry")
                machine.transitionTo(machine.defaultState)
                machine.sendEmptyMessage(304)
                retryCount++
                UserPref.setPaid(false)
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * 325 is posted before the callback runs, so the transition happens on a later loop turn.
     */
    private fun notifyConnected() {
        machine.sendEmptyMessage(325);
        machine.currentActivity?.let {
            if (machine.connectCallbacks?.containsKey(it) == true) {
                machine.connectCallbacks[it]?.onCameraConnected(
                    machine.cameraResult,
                    null,
                    null
                )
            }
        }
    }

}
