/*
 * Acts as the process-wide coordinator for connection signalling: it turns numbered SignalReqEvent
 * requests into calls on routed remote-control, file-transport, device and camera services, and
 * turns their callbacks and raw protocol replies back into SignalResEvent notifications, bus
 * messages, dialogs and toasts. onInit must run before anything else, because initConfig resets
 * per-screen state, initCallbacks builds the reply handlers and callbacks, initServices hands
 * those callbacks to the services, and requestUpdateCheck starts the update exchange. Reply
 * handlers are attached to ProtoHelper with sendAsync and detached with handleResponseAsync, which
 * releaseCallbacks and onDestroy do at teardown. All fields live on one lazily built singleton, so
 * state such as controlledId and connected outlives any single activity.
 */
package com.valdeto.desktop.controlled_module.config

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import center.Center
import com.google.gson.reflect.TypeToken
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.base_view.OverseaDisconnectCountdownDialog
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.base_view.RegionalRestrictionDialog
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.RtcData
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.filetrans_manager.FileTransClientConnection
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.event.ControlReqEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.event.SignalResEvent
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.req.AddConnectDeviceReq
import com.valdeto.desktop.common_module.req.ReqCloseResponse
import com.valdeto.desktop.common_module.router.HostLinkCallback
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.ICameraClientService
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IFileTransConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.statemachine.inter.ScreenRecordCallback
import com.valdeto.desktop.common_module.update.UpdateApp
import com.valdeto.desktop.common_module.update.model.VersionInfoBo
import com.valdeto.desktop.common_module.update.view.UpdateAppDialogNew
import com.valdeto.desktop.common_module.utils.AppUtil
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.Forward65RespHandler
import com.valdeto.desktop.common_module.utils.GsonUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.req.ClipboardRequestReq
import com.valdeto.desktop.controlled_module.req.ReqUpdate
import com.valdeto.desktop.controlled_module.req.ScreenClipboardDataEventReq
import com.valdeto.desktop.controlled_module.resp.ChatHostMsgResp
import com.valdeto.desktop.controlled_module.resp.ChatMsgResp
import com.valdeto.desktop.controlled_module.resp.WhiteBoardResp
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.utils.PluginDialogUtil
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.FiletransSession
import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session
import belvitec.android.todesk.proto.Session.AuthResult.Status

/**
 * Keeps all connection state on one instance that is both the UpdateApp listener and a bus
 * subscriber; the bus subscription made in initConfig is undone in releaseCallbacks.
 */
class ConnectSignalConfig : BaseConfig<BaseConfigCallback, ScreenRecordCallback>(),UpdateApp.IsForceListener, IBus.OnBusEventListener {

    companion object {
        /**
         * Built on first access under a lock, so concurrent first callers share one object; that
         * first access also creates handler below, which binds to the calling thread's Looper.
         */
        val instance: ConnectSignalConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConnectSignalConfig() }
    }

    /**
     * File-transport callbacks handed to openFileTransConnect in initServices; all three must be
     * non-null there or the file connection is not opened.
     */
    private var fileCenterConnectCallback: IFileTransConnectCallback? = null
    private var fileForwardConnectCallback: IFileTransForwardConnectCallback? = null
    private var filePwdVerifyCallback: IFileTransPwdVerifyCallback? = null

    /**
     * Backs the device saves after file-transfer password success and in handleAddConnectDevice;
     * with no service found those saves are skipped.
     */
    private var deviceService: IDeviceService? = null
    private var cameraClientService: ICameraClientService? = null
    private var callback: BaseConfigCallback? = null
    /**
     * Activity passed to onInit; used to build update objects and dialogs, to reach the UI thread
     * and for the 30007 dialog, and cleared in onDestroy.
     */
    private var activity: Activity? = null
    //升级
    private var updateApp: UpdateApp? = null
    /**
     * Filled by onUpdateInfo and read by showUpdateDialog for its text and by onUpdateCancel for
     * the stored apk url; initConfig clears it.
     */
    private var versionInfo: VersionInfoBo? = null
    //远程控制
    private var remoteControlService: IRemoteControlService? = null
    private var connectCallback: IConnectCallback? = null
    private var forwardConnectCallback: IForwardConnectCallback? = null
    private var hostLinkCallback: HostLinkCallback? = null
    private var pwdVerifyCallback: IPwdVerifyCallback? = null

    /**
     * Lazily created reply handlers: each is built once while null, attached to ProtoHelper, and
     * nulled in onDestroy so the next onInit builds it again.
     */
    private var stateRespHandler: ICenterResp? = null
    private var failStateRespHandler: ICenterResp? = null
    private var secureConnectResp: ICenterResp? = null
    /**
     * Created once in initCallbacks and attached there; what it does with replies is up to
     * Forward65RespHandler.
     */
    private var forward65RespHandler: Forward65RespHandler? = null
    private var getUpdateRespHandler: ICenterResp? = null
    private var updateRespHandler: ICenterResp? = null
    private var antiFraudResp: ICenterResp? = null

    /**
     * Set true by the connect callback and both state handlers, whatever the outcome, and reset to
     * false by initConfig.
     */
    private var connected:Boolean = false
    /**
     * Peer id used by requests 5001 and 5009 and by the 12201 branch of checkConnectError; set by
     * setControlledId or the detail bus event and cleared by initConfig.
     */
    private var controlledId: String? = null
    private var connectStatus = 0
    /**
     * Cached update dialog; confirm and cancel both null it so the next showUpdateDialog builds a
     * new one.
     */
    private var updateDialog: UpdateAppDialogNew? = null
    private var fileTransportService: IFileTransportService? = null

    /**
     * Evaluates to the class name of the companion object, because the class name used as a value
     * refers to its companion.
     */
    private val tag = ConnectSignalConfig.javaClass.name
    /**
     * Full class name compared with the top activity's localClassName in handlePasswordMsgType to
     * choose between resetting control and navigating to the remote screen.
     */
    private val remoteActivityName: String = "com.valdeto.desktop.host_module.activity.RemoteActivity"

    /**
     * Wait in milliseconds before handleAntiFraudResult processes msg2.
     */
    private val delayMillis = 500L

    /**
     * Calls are serialized on the singleton's monitor; with no remote service bound this only
     * logs.
     */
    @Synchronized
    fun reqForward66() {
        LogX.infoWithTag(tag, "reqForward66 start ")
        remoteControlService?.refreshControl()
    }

    /**
     * Must be called before requests 5001 or 5009, which return without acting while the id is
     * null.
     */
    fun setControlledId(controlledId: String) {
        this.controlledId = controlledId
    }

    /**
     * Chat and whiteboard handlers are never rebuilt, so the same instances are attached by every
     * initCallbacks and detached by releaseCallbacks.
     */
    private val chatMsgResp: IScreenControlResp = ChatMsgResp()
    private val chatHostMsgResp: IControlResp = ChatHostMsgResp()
    /**
     * Attached in initCallbacks and detached first in releaseCallbacks.
     */
    private var whiteBoardResp = WhiteBoardResp()
    /**
     * Builds the success and failure state handlers once and attaches both; a second call
     * re-attaches the existing instances. Each handler emits 5002 then 5000 with booleanType true
     * before notifying the inherited stateCallback.
     */
    fun registerStateResps(){
        if(stateRespHandler == null){
            stateRespHandler = object :ICenterResp(){
                override fun onResp(res: CenterRes) {

                    // For paid users the early return leaves connected unchanged and skips both
                    // events and onRecordResult.
                    if(UserPref.isPaid()){
                        return
                    }

                    callback?.onConfigListener(
                        SignalResEvent.create {
                            resStatus = 5002
                        }
                    )
                    callback?.onConfigListener(
                        SignalResEvent.create {
                            resStatus = 5000
                            booleanType = true
                        }
                    )
                    connected = true
                    // Passes the raw reply on to whatever state callback the base class holds;
                    // with none set nothing more happens.
                    stateCallback?.onRecordResult(res)
                }

                override fun getType(): Byte {
                    return 9
                }

            }
        }
        // The failure handler has no paid-user check, so it always forwards the two events and
        // onRecordError.
        if (failStateRespHandler == null) {
            failStateRespHandler = object :ICenterResp(){
                override fun onResp(res: CenterRes) {
                    callback?.onConfigListener(
                        SignalResEvent.create {
                            resStatus = 5002
                        }
                    )
                    callback?.onConfigListener(
                        SignalResEvent.create {
                            resStatus = 5000
                            booleanType = true
                        }
                    )
                    connected = true
                    stateCallback?.onRecordError(res)
                }

                override fun getType(): Byte {
                    return 13
                }

            }
        }
        // A null request with a handler attaches the handler without sending anything, the same
        // pattern initCallbacks uses for its handlers.
        ProtoHelper.getInstance().sendAsync(null, stateRespHandler)
        ProtoHelper.getInstance().sendAsync(null, failStateRespHandler)
    }

    /**
     * The order matters: initServices passes callbacks built by initCallbacks, and initConfig
     * creates updateApp, which the update replies triggered by requestUpdateCheck rely on.
     */
    override fun onInit(activity: Activity?, callback: BaseConfigCallback?) {
        this.activity = WeakReference(activity).get()
        this.callback = WeakReference(callback).get()
        LogX.debugWithTag(tag, "onInit,  activity = $activity")
        initConfig()
        initCallbacks()
        // Must follow initCallbacks, since the services are started with connectCallback and the
        // three file callbacks.
        initServices()
        requestUpdateCheck()
    }

    override fun onReq(event: BaseReqEvent) {
        // Any other event type throws ClassCastException here.
        event as SignalReqEvent
        // Statuses not listed fall into the empty else and are ignored.
        when (event.reqStatus) {
            // Detaches every reply handler except screenResultHandler, drops the control link and
            // leaves the bus.
            3000 -> {
                releaseCallbacks()
            }
            // The elvis return exits onReq when controlledId is null, so no connect is attempted.
            5001 -> {
                //连接
                remoteControlService?.connectWithSource(controlledId ?: return, event.passWord, ConnectFrom.CONNECT_FROM_CONNECT)
            }
            // Asks the remote-control service to refresh control through the synchronized
            // reqForward66.
            5004 -> {
                reqForward66()
            }
            // The event's passWord field carries the machine id sent in AddConnectDeviceReq.
            5005 -> {
                addConnectDevice(event.passWord)
            }
            // Attaches the state handlers, building them on first use.
            5006 -> {
                registerStateResps()
            }
            // Stops remote control; with no service bound nothing happens.
            5007 -> {
                remoteControlService?.stopRemoteControl()
            }
            5008 -> {
                handleClientToHost(event.clientToHost)
            }
            // Handles a ClientToHost carried by the event the same way as one decrypted by
            // screenResultHandler.
            5009 -> {
                // The flag resets and connector reset run before the controlledId check, so they
                // happen even when a null id then skips transportFile.
                SecureConnectDialogUtil.connectingDialogShown = false
                UserPref.setRecording(false)
                FileTransControlConnector.getInstance().resetAllConnect()
                fileTransportService?.transportFile(controlledId?:return, event.passWord, ConnectFrom.CONNECT_FROM_CONNECT)
            }
            else -> {

            }
        }
    }

    /**
     * Resets per-screen state on the singleton each init, subscribes to the detail bus key handled
     * in onBusEvent, and makes a fresh UpdateApp that reports back through onUpdateInfo.
     */
    private fun initConfig(){
        BusProvider.getInstance().subscribe(this, "bus_start_file_transport_connect_by_detail")
        connected = false
        connectStatus = 0
        controlledId = null
        versionInfo = null
        // The download receiver registered here is unregistered in onDestroy; old apks are deleted
        // before the new UpdateApp is made.
        UpdateApp.registerDownloadReceiver(activity)
        UpdateApp.deleteOldApk(activity)
        updateApp = UpdateApp(activity)
        updateApp?.setForceListener(this)
    }

    /**
     * Builds every callback and reply handler that is still null and attaches the reply handlers;
     * the chat, whiteboard, ping, screen and close handlers are attached on every call even though
     * they are not rebuilt.
     */
    private fun initCallbacks() {
        if (hostLinkCallback == null) {
            hostLinkCallback = object : HostLinkCallback() {

            }
        }

        if (connectCallback == null) {
            connectCallback = object : IConnectCallback {
                // Receives the outcome of connectWithSource from request 5001; successRes and
                // errResult pick the branch, and clientException alone leads to no branch.
                override fun onConnectResult(
                    successRes: Center.ConnectResult?,
                    errResult: Center.ResultMsg?,
                    clientException: ExceptionError?,
                    superByte: Center.CastConnectResult?
                ) {

                    // Sent for every outcome, so when both results are null this is the only event
                    // raised.
                    callback?.onConfigListener(
                        SignalResEvent.create {
                            resStatus = 5000
                            booleanType = true
                        }
                    )

                    // On success the peer id is stored as the verify code, 5002 is raised and the
                    // connection is marked.
                    if (successRes != null) {
                        UserPref.setVerifyCode(controlledId)
                        callback?.onConfigListener(
                            SignalResEvent.create {
                                resStatus = 5002
                            }
                        )
                        connected = true
                        // Reports the peer-to-peer setup values of a successful connect under
                        // link_tech step 2.
                        TechReporterBase.reportEvent("link_tech", "2", hashMapOf<String, Any?>(
                            "P2Pserver" to successRes.p2Pserver,
                            "P2pPort" to successRes.p2Pport,
                            "P2pToken" to successRes.token,
                            "TimeStr" to successRes.times,
                            "P2pTime" to successRes.ptime,
                            "Breaktime" to successRes.breaktime,
                            "Issecure" to successRes.issecure,
                            "type" to successRes.type
                        ))
                    } else if (errResult != null) {
                        // Errors raise 5002 and mark connected just like success;
                        // checkConnectError is told the error is not from file transport, so its
                        // default branch shows nothing.
                        callback?.onConfigListener(
                            SignalResEvent.create {
                                resStatus = 5002
                            }
                        )
                        connected = true
                        checkConnectError(errResult, false, ConnectFrom.CONNECT_FROM_NONE)
                        LogX.infoWithTag(tag, "reqConnect afterResp result is Center.ResultMsg $errResult")
                        HitReporterBase.setEventValue("client").setEventType("click")
                            .setAction("remote").setName("client_pd").addExtra("status", 2).report()

                        TechReporterBase.reportEvent("link_tech", "2", hashMapOf<String, Any?>(
                            "result_code" to errResult.code
                        ))
                    }
                }

            }
        }

        // Created once and kept until onDestroy clears it.
        if (forward65RespHandler == null) {
            forward65RespHandler = Forward65RespHandler()
        }

        // Handles secure-connection replies that carry a FreePasswordMsg.
        if(secureConnectResp == null ){
            LogX.infoWithTag(tag, "SecureConnectTag, 初始化secureConnectResp...")
            secureConnectResp = object : ICenterResp() {
                override fun onResp(res: CenterRes?) {
                    res ?: return

                    try {
                        val data = res.data;
                        // The ByteBuffer copy yields a new array holding the same bytes as
                        // res.data; the parsed message drives dispatchFreePasswordResult, and any
                        // parse or dispatch exception is only logged.
                        val wrapped = ByteBuffer.wrap(data)
                        val array = ByteArray(data.size);
                        wrapped.get(array)
                        val result = Center.FreePasswordMsg.parseFrom(array)
                        LogX.infoWithTag(tag, "SecureConnectTag, secureConnectResp result = $result")
                        dispatchFreePasswordResult(result)
                    } catch (e: Exception) {
                        LogX.debugWithTag(tag, "SecureConnectTag, secureConnectResp  error = $e")
                    }

                }

                override fun getType(): Byte {
                    return Type.TYPE_SECURE_CONNECTION
                }

            }
        }

        if (antiFraudResp == null) {
            antiFraudResp = object : ICenterResp() {
                override fun onResp(res: CenterRes?) {
                    res ?: return

                    try {
                        val data = res.data;
                        val wrapped = ByteBuffer.wrap(data)
                        val array = ByteArray(data.size);
                        wrapped.get(array)
                        // Parses a duplex_message; handleAntiFraudResult acts on it only when msg2
                        // is present, and parse errors are only logged.
                        val result = Center.duplex_message.parseFrom(array)
                        LogX.infoWithTag(tag, "CallAndSmsConfig, antiFraudResp result = $result")
                        handleAntiFraudResult(result)
                    } catch (e: Exception) {
                        LogX.debugWithTag(tag, "CallAndSmsConfig, antiFraudResp  error = $e")
                    }

                }

                override fun getType(): Byte {
                    return Type.TYPE_ANTI_FRAUD
                }

            }
        }

        // -- 注册回调
        ProtoHelper.getInstance().sendAsync(null, forward65RespHandler)
        // Ping, screen, secure-close and anti-fraud handlers are attached here on each call;
        // releaseCallbacks detaches the same instances.
        ProtoHelper.getInstance().sendAsync(null, pingRespHandler)
        ProtoHelper.getInstance().sendAsync(null, screenResultHandler)
        ProtoHelper.getInstance().sendAsync(null, secureConnectResp)
        ProtoHelper.getInstance().sendAsync(null, secureCloseHandler)
        ProtoHelper.getInstance().sendAsync(null, antiFraudResp)
        LogX.infoWithTag("cstest", "===========================initcallback")

        ProtoHelper.getInstance().sendAsync(null, chatMsgResp)
        ProtoHelper.getInstance().sendAsync(null, chatHostMsgResp)
        ProtoHelper.getInstance().sendAsync(null,whiteBoardResp)

        // Handles the reply to ReqUpdate(0) from requestUpdateCheck; a reply that fails to parse
        // falls back to checkVersion, which reads a version file over HTTP.
        if (getUpdateRespHandler == null) {
            getUpdateRespHandler = object : ICenterResp() {
                override fun onResp(res: CenterRes) {
                    LogX.infoWithTag(tag, "getUpdateRespHandler onResp")
                    // A null parse result is turned into InvalidProtocolBufferException so it
                    // takes the same fallback path as malformed data.
                    val result = try { Center.UpdateResult.parseFrom(res.data) ?: throw InvalidProtocolBufferException("result is null") } catch (e: InvalidProtocolBufferException) {
                        LogX.debugWithTag(tag, "getUpdateRespHandler onResp,  error =  $e")
                        checkVersion()
                        return
                    }
                    LogX.infoWithTag(tag, "getUpdateRespHandler onResp, result = $result")
                    TechReporterBase.reportEvent("update_stat", "2", mapOf(Pair("is_update", result.isupdate)))
                    // Only isupdate equal to 1 starts the update notice; any other value is
                    // reported and otherwise ignored.
                    if (1 == result.isupdate) {
                        updateApp?.notifyUpdate(result.versionurl)
                    }
                }

                override fun getType(): Byte {
                    return Type.Type_UpdateResult
                }

            }
        }

        // Handles the reply to ReqUpdate(1) sent by onUpdateConfirm; a non-empty versionurl starts
        // the download with a main-thread Handler, and an empty one is only reported.
        if (updateRespHandler == null) {
            updateRespHandler = object : ICenterResp() {
                override fun onResp(res: CenterRes) {
                    LogX.infoWithTag(tag, "updateRespHandler onResp")
                    val result = try { Center.UpdateResult.parseFrom(res.data) ?: throw InvalidProtocolBufferException("result is null") } catch (e: InvalidProtocolBufferException) {
                        LogX.debugWithTag(tag, "updateRespHandler onResp,  error =  $e")
                        checkVersion()
                        return
                    }
                    LogX.infoWithTag(tag, "updateRespHandler onResp,  result =  $result")
                    // Update reporting steps run 1 on check request, 2 on check reply, 3 on dialog
                    // build, 4 on confirm, 5 on cancel and 6 here on the download reply.
                    TechReporterBase.reportEvent("update_stat", "6", mapOf(Pair("version_url", result.versionurl)))
                    if (!TextUtils.isEmpty(result.versionurl)) {
                        updateApp?.startDownload(result.versionurl, Handler(Looper.getMainLooper()))
                    }
                }

                // Shares Type.Type_UpdateResult with getUpdateRespHandler, so requestUpdateCheck
                // and onUpdateConfirm each detach the other handler before sending.
                override fun getType(): Byte {
                    return Type.Type_UpdateResult
                }

            }
        }

        // Only errResult is acted on; a success result is logged and left to the file-transport
        // service.
        if (fileCenterConnectCallback == null) {
            fileCenterConnectCallback = object : IFileTransConnectCallback {
                override fun onFileTransConnected(successRes: Center.ConnectFileResult?, errResult: Center.ResultMsg?, clientException: ExceptionError?, connSource: ConnectFrom) {

                    LogX.infoWithTag(tag, "SecureConnectTag, fileCenterConnectCallback  successRes = $successRes")
                    LogX.infoWithTag(tag, "SecureConnectTag, fileCenterConnectCallback  errResult = $errResult")

                    errResult?.run {
                        // Any file connect error marks the global state as low bandwidth before
                        // the code is examined.
                        GlobalStat.lowBandwidth = true
                        if (errResult.code == 10005) { //服务端返回对方不在线
                            BusProvider.getInstance().send("remote_device_offline", null)
                        } else {
                            // Other codes publish the code and idmsg1 as ERRCODE and FORBIDTIME,
                            // then go through checkConnectError with the file flag set, so its
                            // default branch may toast.
                            val bundle = Bundle().apply {
                                putInt("ERRCODE", errResult.code)
                                putInt("FORBIDTIME", errResult.idmsg1)
                            }
                            BusProvider.getInstance().send("remote_connect_err", bundle)
                            checkConnectError(this, true, connSource)
                        }

                        // Every error, the 10005 case included, ends with the file-transfer result
                        // bus event carrying the code.
                        val bus = BusProvider.getInstance()
                        val bundle = Bundle().apply {
                            putInt("result_code", errResult.code)
                        }
                        bus.send("bus_remote_file_transfer_connect_result", bundle)
                    }

                }

            }
        }

        if (fileForwardConnectCallback == null) {
            fileForwardConnectCallback = object : IFileTransForwardConnectCallback {
            }
        }

        // Maps the file-transfer auth status to dialogs, toasts and bus events, then publishes the
        // status number on the file-transfer result key; a null result does nothing at all.
        if (filePwdVerifyCallback == null) {
            filePwdVerifyCallback = object : IFileTransPwdVerifyCallback {
                override fun onFileTransPwdVerified(result: FiletransSession.Reply?, errResult: ForwardOuterClass.ForwardMsg?, connectSource: ConnectFrom) {
                    LogX.infoWithTag(tag, "SecureConnectTag, filePwdVerifyCallback  result = $result")
                    LogX.infoWithTag(tag, "SecureConnectTag, filePwdVerifyCallback  errResult = $errResult")
                    result?.let {
                        when (result.authResult.status) {
                            // Dismisses pending dialogs, saves the device with isShow 1 and its OS
                            // code, then reloads it so the list screen gets the stored OS; a null
                            // controlledId on the connector returns from the whole callback,
                            // skipping navigation and the final bus event.
                            Status.SUCCESS -> {
                                LogX.infoWithTag(tag, "SecureConnectTag, 文件传输密码验证成功  controlledId = ${FileTransControlConnector.getInstance().controlledId}   controlledPass = ${FileTransControlConnector.getInstance().controlledPass}")
                                //更新控制设备列表
                                DeviceConnectDialogUtil.run {
                                    updateDisconnectPending(false)
                                    dismissWaitConfirmDialogOnUi()
                                    dismissWaitingDialogOnUi()
                                }
                                val bean = ControlledDeviceBean.getBeanForUpdateDeviceConnect(
                                    FileTransControlConnector.getInstance().controlledId,
                                    FileTransControlConnector.getInstance().controlledPass
                                )
                                bean?.run {
                                    isShow = "1"
                                    os = DeviceUtils.toSystemCode(result.authResult.devtypeValue)
                                }
                                deviceService?.saveControlledDevice(bean)
                                //获取最新的controlledDevice
                                val queryControlledDevice = deviceService?.findControlledDevice(FileTransControlConnector.getInstance().controlledId ?: return)
                                LogX.infoWithTag(tag, "SecureConnectTag, 文件传输密码验证成功  queryControlledDevice = $queryControlledDevice")
                                queryControlledDevice?.let {
                                    ToDeskRouter.navigate("/filetransport_module/activity/list", Bundle().apply {
                                        queryControlledDevice.os?.let { putString("os", it) }
                                        putString("CONNECT_FROM", connectSource.from)
                                    })
                                    // Success is announced only when the reloaded device exists;
                                    // otherwise neither the list screen nor this event follows.
                                    BusProvider.getInstance().send("remote_connect_success", null)
                                }
                            }
                            Status.PASSWORD_ERR -> {
                                // Password errors reach the connect page only when the source is
                                // the connect page and this client-type check passes; every other
                                // case pauses the transport instead.
                                if (connectSource == ConnectFrom.CONNECT_FROM_CONNECT && 3 != EnumClientType.Client_ToDeskIn.type) {
                                    var bundle = Bundle().apply {
                                        putInt("authResultStatus", result.authResult.status.number)
                                    }
                                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                                } else {
                                    fileTransportService?.setTransportPaused(true)
                                }
                            }
                            // LIST_DENIED, FEATURE_DENIED, WAIT_CONFIRM and USER_DENIED share one
                            // pattern: the connect page gets the status on
                            // remote_connect_password_err, and the matching dialog is shown for
                            // every source.
                            Status.LIST_DENIED -> {
                                if (connectSource == ConnectFrom.CONNECT_FROM_CONNECT) {
                                    var bundle = Bundle().apply {
                                        putInt("authResultStatus", result.authResult.status.number)
                                    }
                                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                                }
                                DeviceConnectDialogUtil.showBlackListConfirmDialogOnUi()

                            }
                            Status.FEATURE_DENIED -> {
                                if (connectSource == ConnectFrom.CONNECT_FROM_CONNECT) {
                                    var bundle = Bundle().apply {
                                        putInt("authResultStatus", result.authResult.status.number)
                                    }
                                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                                }
                                DeviceConnectDialogUtil.showCloseControlDialogOnUi()

                            }
                            Status.WAIT_CONFIRM -> {
                                if (connectSource == ConnectFrom.CONNECT_FROM_CONNECT) {
                                    var bundle = Bundle().apply {
                                        putInt("authResultStatus", result.authResult.status.number)
                                    }
                                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                                }
                                // The wait dialog is keyed by the connector's controlled id, which
                                // may be null.
                                DeviceConnectDialogUtil.showWaitConfirmDialogOnUi(FileTransControlConnector.getInstance().controlledId)

                            }

                            Status.USER_DENIED -> {
                                if (connectSource == ConnectFrom.CONNECT_FROM_CONNECT) {
                                    var bundle = Bundle().apply {
                                        putInt("authResultStatus", result.authResult.status.number)
                                    }
                                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                                }
                                DeviceConnectDialogUtil.showRemoteDeniedDialogOnUi()
                            }
                            // For the client type in the check the toast is always shown;
                            // otherwise the connect page gets a bus event and other sources get
                            // the toast.
                            Status.ACCESS_DENIED -> {
                                if(3 == EnumClientType.Client_ToDeskIn.type){
                                    ToastUtil.showCenterToastResId(R.string.remote_controll_back_list_title)
                                }else{
                                    if (connectSource == ConnectFrom.CONNECT_FROM_CONNECT) {
                                        var bundle = Bundle().apply {
                                            putInt("authResultStatus", result.authResult.status.number)
                                        }
                                        BusProvider.getInstance().send("remote_connect_password_err", bundle)
                                    }else{
                                        ToastUtil.showCenterToastResId(R.string.remote_controll_back_list_title)
                                    }
                                }

                            }
                            // Shows the safety-confirm wait dialog with 3 and the connector's
                            // controlled id; no bus event is sent for any source.
                            Status.WAIT_RISKWARNINGCONFIRM -> {

                                DeviceConnectDialogUtil.showWaitingSafetyConfirmDialogOnUi(3, FileTransControlConnector.getInstance().controlledId)

                            }

                            // Risk-denied, max-connection and accessibility statuses each drop the
                            // file-transfer control link before their toast.
                            Status.RISKWARNINGCONFIRM_DENIED -> {
                                DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                                FileTransControlConnector.getInstance().disconnectTdControl()
                                ToastUtil.showCenterToastResId(R.string.remote_controll_risk_denied)
                            }

                            Status.MAX_CONNECTION_DENIED -> {

                                FileTransControlConnector.getInstance().disconnectTdControl()
                                ToastUtil.showCenterToastResId(R.string.remote_denied_max_connection)

                            }

                            Status.ACCESSIBILITY_DISABLE -> {

                                FileTransControlConnector.getInstance().disconnectTdControl()
                                ToastUtil.showCenterToastRes(R.string.remote_denied_accessibility_not_open)

                            }

                            else -> {
                                // Any status not listed goes to the connect page as a password
                                // error, or shows the generic service_10006 toast for other
                                // sources.
                                LogX.debugWithTag(tag, "SecureConnectTag, no match resultStatus...")
                                if (connectSource == ConnectFrom.CONNECT_FROM_CONNECT) {
                                    var bundle = Bundle().apply {
                                        putInt("authResultStatus", result.authResult.status.number)
                                    }
                                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                                }else{
                                    ToastUtil.showCenterToastResId(R.string.service_10006)
                                }
                            }

                        }

                        // Runs after every status branch except a success whose controlled id is
                        // null.
                        BusProvider.getInstance().send("bus_remote_file_transfer_connect_result", Bundle().apply {
                            putInt("result_code", result.authResult.status.number)
                        })

                    }
                }

            }
        }

    }

    /**
     * Handles three independent ClientToHost events in order: a clipboard request, clipboard data,
     * and a clipboard type; a null message does nothing.
     */
    private fun handleClientToHost(clientToHost: Session.ClientToHost?) {

        clientToHost?.run {
            // An empty clipboard returns from the whole method, so the data and type events in the
            // same message are then skipped.
            if (hasClipboardquestEvent()) {
                val clipboardText = ClipboardUtil.getClipboardText()
                if (TextUtils.isEmpty(clipboardText)) {
                    return
                }
                ProtoHelper.getInstance().sendAsync(ScreenClipboardDataEventReq(clipboardText), null)

            }

            if (hasClipboardrequestdataEvent()) {//收到C端消息将数据放到剪切板
                // Data is accepted unless the user is logged in and lacks the flag bit: bit 8 of
                // the enterprise flags for the client type in the first branch, otherwise bit
                // 0x2000000 of the function flags; logged-out users always pass. Example:
                // enterprise flags 0x0C masked with 8 gives 8, so the data is copied. A refusal
                // also skips the type event below.
                if (3 == EnumClientType.Client_ToB.type) {
                    if (UserPref.isUiLoggedIn() && (UserPref.getEnterpriseAuthFlags() and 8) == 0) {
                        return
                    }
                } else {
                    if (UserPref.isUiLoggedIn() && (UserPref.getFunctionAuthFlags() and 0x2000000) == 0) {
                        return
                    }
                }

                // Drops the last two bytes and decodes the rest as UTF-16LE; a 10-byte payload
                // leaves 8 bytes, which is 4 characters. The payload must hold at least two bytes.
                val clipboardrequestdataEvent = clientToHost.clipboardrequestdataEvent
                // 去掉末尾两个字节的结束符
                val sourceBytes = ByteArray(clipboardrequestdataEvent.data.toByteArray().size - 2)
                System.arraycopy(clipboardrequestdataEvent.data.toByteArray(), 0, sourceBytes, 0, clipboardrequestdataEvent.data.toByteArray().size - 2)
                val sourceText = String(sourceBytes, StandardCharsets.UTF_16LE)
                if (sourceText.isNotEmpty()) { //接收文本数据
                    ClipboardUtil.copyToClipboard(sourceText)
                }
            }

            // Answers a clipboard type event by requesting the data for that event id.
            if (hasClipboardtypeEvent()) {
                ProtoHelper.getInstance().sendAsync( ClipboardRequestReq(clipboardtypeEvent.id), null)
            }
        }

    }

    /**
     * Always sends remote_connect_limit first, then lets checkConnectCode divert some codes to
     * ConnectControlConfig; the remaining codes pick a dialog, toast or bus event, and
     * isConnectFromFile matters only in the default branch.
     */
    private fun checkConnectError(result: Center.ResultMsg, isConnectFromFile: Boolean, connSource: ConnectFrom) {
        BusProvider.getInstance().send("remote_connect_limit", null)

        val code = result.code
        LogX.infoWithTag(tag, "checkConnectError,  code = $code")
        if (!checkConnectCode(code)) {
            return
        }
        when (code) {
            // Forwarded unchanged on the bus under its own action key.
            10090 -> {
                BusProvider.getInstance().send(Action.BUS_CONNECT_CODE_10090, null)
            }

            10120 -> {
                // Runs on the top activity's UI thread; with no top activity nothing is reported.
                BaseActivity.getTopActivity()?.runOnUiThread {
                    reportConcurrentOverrun(result)
                }

            }

            11020 -> {
                // Shown only when the source is not the connect page.
                if (connSource != ConnectFrom.CONNECT_FROM_CONNECT) {
                    ToastUtil.showCenterToastResId(R.string.common_no_secret_connect_not_support_file_transport)
                }

            }

            // The dialog is built on the UI thread of the top activity captured here.
            30005 -> {
                BaseActivity.getTopActivity()?.let { topActivity ->
                    topActivity.runOnUiThread {
                        showSimulControlDialog(topActivity)
                    }
                }

            }

            30007 -> {
                // Uses the activity from onInit rather than the top activity; the primary action
                // cancels the dialog and the secondary does nothing, and a null activity shows
                // nothing.
                runInMain {
                    activity?.let {
                        val dialog = OverseaDisconnectCountdownDialog(it).apply {
                            setSecondaryCallback { }
                            setPrimaryCallback { cancel() }
                        }
                        dialog.show()
                        dialog
                    }
                }

            }

            // With no top activity the regional dialog is not shown.
            30022 -> {
                BaseActivity.getTopActivity()?.let { topActivity ->
                    runInMain {
                        RegionalRestrictionDialog(topActivity).show()
                    }
                }

            }

            30037 -> {
                // Compares the purchased device total with the stored machine count: total 3 and
                // count 3 give 0, so the limit-or-pay flow runs on Main; total 5 and count 3 give
                // 2, so only the toast is shown.
                if (ProductHelper.getDeviceTotalNum() - UserPref.getMachinesCount() <= 0) {
                    GlobalScope.launch(Dispatchers.Main) { showDeviceLimitOrPay() }
                } else {
                    ToastUtil.showServiceErrorOrFallback(code, BaseApplication.getInstance().getString(R.string.service_30037))
                }

            }

            // Sends the code itself in the bundle under bus_black_list_risk.
            500002 -> {
                Bundle().apply {
                    putInt("bus_black_list_risk", code)
                }.run {
                    BusProvider.getInstance().send(Action.BUS_BLACK_LIST_RISK, this)
                }

            }

            12201 -> {
                // Shown only while controlledId is set, passing idmsg1 with it.
                controlledId?.let {
                    SecureConnectDialogUtil.showConnectLimitDialog(it, result.idmsg1)
                }

            }

            12202 -> {
                // Only for sources other than the connect page; the version text placed into the
                // message depends on the client-type check.
                if (connSource != ConnectFrom.CONNECT_FROM_CONNECT) {
                    if(3 == EnumClientType.Client_ToDeskIn.type){
                        ToastUtil.showCenterText(BaseAppUtil.getAppContext().getString(R.string.common_no_secret_connect_not_support_secure_connect_master,"V2.9.0"))
                    }else{
                        ToastUtil.showCenterText(BaseAppUtil.getAppContext().getString(R.string.common_no_secret_connect_not_support_secure_connect_master,"V4.6.2"))
                    }
                }

            }

            // The three codes share the XP payment dialog, shown on the top activity's UI thread.
            10107, 10108, 10109 -> {
                BaseActivity.getTopActivity()?.runOnUiThread {
                    showXpPayDialog()
                }

            }

            else -> {
                // Codes not listed are shown only for file-transport failures from sources other
                // than the connect page, using the server message or service_10006 when blank;
                // remote-control errors end here silently.
                if (isConnectFromFile) {
                    var errorMsg = result.msg
                    LogX.debugWithTag(tag, "SecureConnectTag, isFileTransport, errorMsg =  $errorMsg")
                    if (connSource == ConnectFrom.CONNECT_FROM_CONNECT) {//从连接页面过来的错误不提示
                        return
                    }
                    if (errorMsg.isNullOrBlank()) {
                        ToastUtil.showServiceErrorOrFallback(code,BaseAppUtil.getAppContext().getString(R.string.service_10006))
                    } else {
                        ToastUtil.showServiceErrorOrFallback(code,errorMsg)
                    }
                }
            }

        }

    }

    /**
     * Looks up each routed service only while its field is null, so a second onInit reuses
     * services unless onDestroy cleared them.
     */
    private fun initServices() {
        if (remoteControlService == null) {
            val service: IRemoteControlService? = RouteServiceManager.findProviderByPath(IRemoteControlService::class.java, "/host_module/service/remoteService")
            remoteControlService = service
            // Remote control is started with the callbacks from initCallbacks and paused right
            // away; without an activity the service is stored but never started.
            activity?.let {
                service?.startRemoteControl(it, connectCallback, forwardConnectCallback, pwdVerifyCallback)
                remoteControlService?.pauseRemoteControl()
            }
        }

        if (fileTransportService == null) {
            fileTransportService = RouteServiceManager.findProviderByPath(IFileTransportService::class.java, "/filetransport_module/service/filetransportService")
            LogX.infoWithTag(tag, "fileCenterConnectCallback = $fileCenterConnectCallback")
            LogX.infoWithTag(tag, "fileForwardConnectCallback = $fileForwardConnectCallback")
            LogX.infoWithTag(tag, "filePwdVerifyCallback = $filePwdVerifyCallback")
            // The file connection opens only when an activity and all three file callbacks exist;
            // return@let skips just this block.
            activity?.let { currentActivity ->
                val centerCallback = fileCenterConnectCallback ?: return@let
                val forwardCallback = fileForwardConnectCallback ?: return@let
                val pwdCallback = filePwdVerifyCallback ?: return@let
                fileTransportService?.openFileTransConnect(currentActivity, centerCallback, forwardCallback, pwdCallback)
            }
        }
        // Device and camera services are only looked up here; nothing is started on them.
        if (deviceService == null) {
            deviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
        }
        if (cameraClientService == null) {
            cameraClientService = RouteServiceManager.findProviderByPath(ICameraClientService::class.java, "/camera_module/service/client")
        }
    }

    /**
     * Handler() binds to the Looper of the thread that first builds the singleton, so that thread
     * must have one, and showUpdateDialog runs on it.
     */
    private val handler =  Handler()
    private val showUpdateDialogTask = Runnable {
        showUpdateDialog()
    }

    /**
     * Stores the version info even after onDestroy; only the advise type then posts the dialog,
     * while force, no and unknown types just keep the info, and a null updateApp stops here.
     */
    override fun onUpdateInfo(upgradeType: String, data: VersionInfoBo?) {
        versionInfo = data
        if (updateApp == null) return
        when (upgradeType) {
            "force" -> {
            }
            "advise" -> {
                handler.post(showUpdateDialogTask)
            }
            "no" -> {
            }
            else -> {
            }
        }
    }


    /**
     * Frees and disconnects remote control, detaches every reply handler this class attaches
     * except screenResultHandler, which onDestroy detaches, and leaves the bus.
     */
    private fun releaseCallbacks(){
        LogX.infoWithTag("RECORD_SCREEN_STATE_TAG", "释放回调")
        remoteControlService?.freeControl()
        //关闭连接
        remoteControlService?.disconnectControl()
        ProtoHelper.getInstance().handleResponseAsync(whiteBoardResp)
        // Handlers are detached but not nulled here, so the next initCallbacks re-attaches the
        // same objects.
        ProtoHelper.getInstance().handleResponseAsync(chatMsgResp)
        ProtoHelper.getInstance().handleResponseAsync(chatHostMsgResp)
        ProtoHelper.getInstance().handleResponseAsync(connectRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(failStateRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(stateRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(forward65RespHandler)
        ProtoHelper.getInstance().handleResponseAsync(pingRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(getUpdateRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(updateRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(secureConnectResp)
        ProtoHelper.getInstance().handleResponseAsync(secureCloseHandler)
        ProtoHelper.getInstance().handleResponseAsync(antiFraudResp)
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * Detaches connectRespHandler before sending AddConnectDeviceReq with it, so the handler is
     * attached once for this request; it then detaches itself on its first reply.
     */
    private fun addConnectDevice(macId: String) {
        LogX.error("connectRespHandler 添加的macid = $macId")
        ProtoHelper.getInstance().handleResponseAsync(connectRespHandler)
        ProtoHelper.getInstance().sendAsync(AddConnectDeviceReq(macId), connectRespHandler)
    }

    /**
     * Returns false for codes it hands to ConnectControlConfig, which ends checkConnectError;
     * while a proxy is in use every code returns true and skips the hand-off. Example: 10065 sends
     * reqStatus 2006, and 10061, 10063, 10064 or 10068 send 2010, each with the code attached.
     */
    private fun checkConnectCode(code: Int) : Boolean{
        //检测连接错误码
        LogX.error("connectCheck 连接检测code = $code")
        if (UserPref.isUsingProxy()) {
            return true
        }
        when (code) {
            10065 -> {
                ConnectControlConfig.instance.onReq(ControlReqEvent.create {
                    reqStatus = 2006
                    reqCode = code
                })
                return false
            }
            10061, 10063, 10064, 10068 -> {
                ConnectControlConfig.instance.onReq(ControlReqEvent.create {
                    reqStatus = 2010
                    reqCode = code
                })
                return false
            }
            else -> {

            }
        }

        return true
    }

    /**
     * Reads a four-byte header, decrypts the remaining bytes with the ControlConnector key and
     * parses HostToClient; a 36-byte payload has 32 bytes decrypted. A UDP ping wins over a TCP
     * ping, a parse failure is dropped silently, and the payload must hold at least four bytes.
     */
    private var pingRespHandler: IControlResp = object : IControlResp() {
        override fun onResp(res: ControlRes) {
            val data = res.data;
            val wrapped = ByteBuffer.wrap(data)
            val headInt = wrapped.getInt()
            val encryptData: ByteArray = ByteArray(data.size - 4);
            wrapped.get(encryptData)
            val decrypt = MySodiumUtil.decrypt(encryptData, ControlConnector.getInstance().key)
            val hostToClient = try { Session.HostToClient.parseFrom(decrypt) ?: throw InvalidProtocolBufferException("result is null") } catch (e: InvalidProtocolBufferException) {
                return
            }
            LogX.error("SSSS 是否有延时数据获取=${hostToClient.hasUdppingevent()},tcp=${hostToClient.hasTcppingevent()}")
            if (hostToClient.hasUdppingevent()) {
                dispatchUpdateDelay(hostToClient.udppingevent.timeex)
            } else if (hostToClient.hasTcppingevent()) {
                dispatchUpdateDelay(hostToClient.tcppingevent.timeex)
            }
        }

        override fun getType(): Byte {
            return 121
        }
    }

    /**
     * Nullable so onDestroy can drop it after detaching it; replies that decrypt to a ClientToHost
     * go through handleClientToHost.
     */
    private var screenResultHandler: IScreenControlResp? =  object : IScreenControlResp() {
        override fun onResp(res: ScreenControlRes) {
            val clientToHost = handleScreenRespResult(res)
            if(clientToHost != null){
                handleClientToHost(clientToHost)
            }

        }

        override fun getType(): Byte {
            return 112
        }

    }

    /**
     * One-shot handler for AddConnectDeviceReq: it detaches itself before anything else, so a
     * later reply needs a new addConnectDevice call.
     */
    private var connectRespHandler: ICenterResp = object : ICenterResp() {
        override fun onResp(res: CenterRes?) {
            // Detaching first also covers a null reply, which then returns without touching the
            // device store.
            ProtoHelper.getInstance().handleResponseAsync(this)
            LogX.info("connectRespHandler ====var1 = $res")
            res ?: return
            // Parsing and the device update run on the main dispatcher.
            GlobalScope.launch(Dispatchers.Main) {
                //添加设备成功
                handleAddConnectDevice(res.data)
            }
        }

        override fun getType(): Byte {
            return 112
        }
    }

    /**
     * Marks the stored device whose macid is in the reply as controlled and announces the update;
     * an unknown device or a parse failure leaves the store untouched.
     */
    fun handleAddConnectDevice(content: ByteArray) {
        try {
            val result = Center.AddConnectDevice.parseFrom(content)
            val deviceInfo: ControlledDeviceBean? = deviceService?.findControlledDevice(result.macid)
            if (deviceInfo != null) {
                deviceInfo.setControled("1")
                deviceService?.saveControlledDevice(deviceInfo)
                BusProvider.getInstance().send(Action.BUS_CONTROLLED_DEVICE_UPDATED, null)
            }
        } catch (e: InvalidProtocolBufferException) {
        }
    }

    /**
     * Builds the update dialog once from versionInfo, with empty text when that is missing, and
     * reports step 3; a missing or finishing activity skips it, and the dialog stays cached until
     * confirm or cancel clears it.
     */
    private fun showUpdateDialog() {
        val currentActivity = activity ?: return
        if (currentActivity.isFinishing) return
        if (updateDialog == null) {
            updateDialog = UpdateAppDialogNew(currentActivity)
            updateDialog?.setContent(versionInfo?.description ?: "")
            // 设置新版本号
            updateDialog?.setNewVersionText(versionInfo?.upgradeVersion ?: "")
            updateDialog?.setLoginListener { view ->
                onUpdateConfirm(view)
            }
            updateDialog?.setCloseListener { onUpdateCancel(it) }
            TechReporterBase.reportEvent("update_stat", "3", null)
        }

    }

    /**
     * Swaps the update handlers: getUpdateRespHandler is detached so the ReqUpdate(1) reply
     * reaches updateRespHandler, which starts the download; a send exception is printed and the
     * dialog still closes.
     */
    private fun onUpdateConfirm(view: View) {
        TechReporterBase.reportEvent("update_stat", "4", null)
        try {
            ProtoHelper.getInstance().handleResponseAsync(getUpdateRespHandler)
            ProtoHelper.getInstance().sendAsync(ReqUpdate(1), updateRespHandler)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        updateDialog?.dismiss()
        updateDialog = null
    }

    /**
     * Stores the apk url and a cancel flag in the MMKV processor before closing the dialog.
     */
    private fun onUpdateCancel(view: View) {
        TechReporterBase.reportEvent("update_stat", "5", null)
        // A null versionInfo stores a null url while the cancel flag is still set true.
        MmkvManager.getProcessor("ToDesk").putString("apkurl", versionInfo?.apkUrl)
        MmkvManager.getProcessor("ToDesk").putBoolean("iscancel", true)
        updateDialog?.dismiss()
        updateDialog = null
    }

    /**
     * Detaches updateRespHandler and sends ReqUpdate(0) with getUpdateRespHandler, so the reply is
     * judged by isupdate rather than starting a download.
     */
    fun requestUpdateCheck() {
        TechReporterBase.reportEvent("update_stat", "1", null)
        ProtoHelper.getInstance().handleResponseAsync(updateRespHandler)
        ProtoHelper.getInstance().sendAsync((ReqUpdate(0)), getUpdateRespHandler)
    }

    /**
     * Fallback when an update reply cannot be parsed: on the IO dispatcher it reads a version file
     * chosen by client type and, when that file names a higher version code, calls notifyUpdate
     * with its URL.
     */
    private fun checkVersion() {
        GlobalScope.launch(Dispatchers.IO) {
            val url: String = when {
                3 == EnumClientType.Client_ToB.type -> "https://enterprise.app-one.example/android/version.txt"
                3 == EnumClientType.Client_Deskin_ToB.type -> "https://enterprise.app-two.example/android/version.txt"
                3 == EnumClientType.Client_ToDeskIn.type -> "https://update.app-three.example/android/version.txt"

                else -> {
                    "https://update.app-one.example/android/version.txt"
                }
            }
            var buffer: BufferedReader? = null
            var inputStreamReader: InputStreamReader? = null
            var inputStream: InputStream? = null
            try {
                // Network or read failures land in the catch below and are only printed, so no
                // update is offered.
                val urlConnection = URL(url).openConnection()
                inputStream = urlConnection.getInputStream()
                inputStreamReader = InputStreamReader(inputStream)
                buffer = BufferedReader(inputStreamReader)
                val builder = StringBuilder()
                var line: String?
                while (buffer.readLine().also { line = it } != null) {
                    builder.append(line)
                }
                LogX.info("checkVersion buf=$builder")
                // Expects fields separated by ';' with the version code after '=' in the second
                // and the URL after '=' in the third. Example: text a;v=120;u=X gives code 120,
                // and an installed code of 110 leads to notifyUpdate with X. Short or malformed
                // text throws and is only printed.
                val split = builder.toString().split(";".toRegex()).toTypedArray()
                val versionCode = split[1].split("=".toRegex()).toTypedArray()
                if (AppUtil.versionCode < versionCode[1].toInt()) {
                    val versionUrl = split[2].split("=".toRegex()).toTypedArray()
                    updateApp?.notifyUpdate(versionUrl[1])
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closes the reader, then the stream reader, then the raw stream, each in its own
                // try so one failing close does not stop the others.
                buffer?.run {
                    try {
                        this.close()
                    } catch (e: Exception) {
                    }
                }
                inputStreamReader?.run {
                    try {
                        this.close()
                    } catch (e: Exception) {
                    }
                }
                inputStream?.run {
                    try {
                        this.close()
                    } catch (e: Exception) {
                    }
                }
            }
        }

    }

    /**
     * Tries three readings of the payload in turn: plain, decrypted with the temporary password
     * plus id, then decrypted with the local device id; when all fail the result is null and
     * nothing is sent.
     */
    private var secureCloseHandler: IScreenControlResp = object : IScreenControlResp() {
        override fun onResp(res: ScreenControlRes) {
            LogX.debugWithTag(tag, "SecureConnectTag, 收到0x77消息")
            val data = res.data;
            val wrapped = ByteBuffer.wrap(data)
            val array = ByteArray(data.size);
            wrapped.get(array)
            var forwardClose77: Session.ClientToHost? = null
            forwardClose77 = try {
                Session.ClientToHost.parseFrom(array)
            } catch (e: Exception) {
                LogX.debugWithTag(tag, "SecureConnectTag, forwardClose77 第1次解密失败， error =  $e")
                // The key is the temporary password joined with the user id, the same key
                // handleScreenRespResult tries first.
                val decrypt = MySodiumUtil.decrypt(array, UserPref.getTemporaryPassword() + UserPref.getId())
                try {
                    Session.ClientToHost.parseFrom(decrypt)
                } catch (e1: Exception) {
                    LogX.debugWithTag(tag, "SecureConnectTag, forwardClose77 第2次解密失败， error =  $e1")
                    try {
                        val decrypt2 = MySodiumUtil.decrypt(array, UserPref.getLocalDeviceId())
                        Session.ClientToHost.parseFrom(decrypt2)
                    } catch (e2: Exception) {
                        LogX.debugWithTag(tag, "SecureConnectTag, forwardClose77 第3次解密失败， error =  $e1")
                        null
                    }
                }

            }
            LogX.infoWithTag(tag, "SecureConnectTag, forwardClose77 解密完成， result =  $forwardClose77")
            // On a close event, marks the forward disconnect as pending and answers with
            // ReqCloseResponse carrying the event's fdnum and id.
            if (forwardClose77?.hasCloseEvent() == true) {
                LogX.infoWithTag(tag, "SecureConnectTag, 开始向主控发送收到closeEvent的事件")
                SecureConnectDialogUtil.forwardDisconnectPending = true
                ProtoHelper.getInstance().sendAsync(ReqCloseResponse(forwardClose77.closeEvent.fdnum, forwardClose77.closeEvent.id), null)
            }
        }

        override fun getType(): Byte {
            return 119
        }
    }

    /**
     * Decrypts with the temporary password plus id, falling back to the local device id; returns
     * null when both parses fail, which makes screenResultHandler skip handleClientToHost.
     */
    private fun handleScreenRespResult(res: ScreenControlRes): Session.ClientToHost? {
        val data = res.data;
        val wrapped = ByteBuffer.wrap(data)
        val array = ByteArray(data.size);
        wrapped.get(array)
        // A decrypt exception here is not inside the try, so it leaves the method before the
        // fallback key is tried.
        val decrypt = MySodiumUtil.decrypt(array, UserPref.getTemporaryPassword() + UserPref.getId())

        var forwardData: Session.ClientToHost?
        try {
            forwardData = Session.ClientToHost.parseFrom(decrypt)

        } catch (e: Exception) {
            LogX.debugWithTag(tag, "SecureConnectTag, handleScreenRespResult 第1次解密失败， error =  $e")
            try {
                val decrypt2 = MySodiumUtil.decrypt(array, UserPref.getLocalDeviceId())
                forwardData = Session.ClientToHost.parseFrom(decrypt2)
            } catch (e3: Exception) {
                LogX.debugWithTag(tag, "SecureConnectTag, handleScreenRespResult 第2次解密失败， error =  $e")
                forwardData = null
            }
        }
        return forwardData
    }

    /**
     * Sets delayTime to half the gap between now and the echoed timeex: now 10,000 and timeex
     * 9,800 give 100 ms. Skipped while isToolbarState is set; a missing RtcData is replaced by a
     * new one that is then stored and broadcast.
     */
    private fun dispatchUpdateDelay(timeex: Long) {
        val rtcData = RemoteModuleConstant.getInstance().rtcData ?: RtcData()

        if(!rtcData.isToolbarState){
            rtcData.delayTime = (System.currentTimeMillis()-timeex)/2
            LogX.error("SSSS 非licode延时时长=${rtcData.delayTime}")
            RemoteModuleConstant.getInstance().setRtcData(rtcData)
            BaseApplication.getInstance().sendBroadcast(Intent(Action.ACTION_NETWORK_DELAY_UPDATED))
        }

    }

    /**
     * Acts only on messages with msg2; after delayMillis on a GlobalScope coroutine it logs msg2
     * inside runSafely.
     */
    private fun handleAntiFraudResult(msg: Center.duplex_message) {

        if (msg.hasMsg2()) {
            GlobalScope.launch {
                delay(delayMillis)
                val msg2 = msg.msg2
                runSafely {
                    LogX.info("handleAntiFraudResult, msg2 = $msg2")
                }
            }
        }

    }

    /**
     * Message types 6, 7 and 8 return at once, as does a missing activity; otherwise result code
     * 2, 3, 5, 6, 7 or 8 picks the reaction, other codes do nothing, and any exception is only
     * logged.
     */
    private fun dispatchFreePasswordResult(result: Center.FreePasswordMsg) {
        try {
            val code = result.result
            val type = result.msgtype
            // The type is checked before the activity, so these types return even when an activity
            // is present.
            if (type == 6) {
                return
            } else if (type == 7) {
                return
            } else if (type == 8) {
                return
            }
            val currentActivity = activity ?: return
            when (code) {
                // A wrong password only shows the error; the session is not closed here.
                2 -> {//控制密码错误
                    SecureConnectDialogUtil.showPasswordError()
                }

                // Runs handlePasswordMsgType on the UI thread of the onInit activity.
                3 -> {// 密码验证成功
                    currentActivity.runOnUiThread { handlePasswordMsgType(type, result) }
                }

                // Reports PERMISSION_DENIED to the connect page and closes by type: type 1 locks
                // and drops remote control, type 3 tears down file transfer with its notice, type
                // 4 drops the camera link with its notice; other types close nothing. Unlike
                // handleConnectClose, type 1 here does not call setNormalDisconnected.
                7 -> {// 用户拒绝连接
                    SecureConnectDialogUtil.dismissConnectingDialog()
                    DeviceConnectDialogUtil.dismissWaitingDialogOnUi()
                    var bundle = Bundle().apply {
                        putInt("authResultStatus", Session.AuthResult.Status.PERMISSION_DENIED.number)
                    }
                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                    when (type) {
                        1 -> {//远程控制模式
                            UserPref.setLocked(true)
                            ControlConnector.getInstance().disconnectTdControl()
                        }

                        3 -> {//文件传输模式
                            FileTransClientConnection.getInstance().deinit()
                            SecureConnectDialogUtil.showNoFilePermissionOnUi()
                        }

                        4 -> {//效验拍照控制拒绝后关闭拍照相关任务
                            CameraClientConnector.getInstance().disconnectTdControl()
                            SecureConnectDialogUtil.showNoCameraPermissionOnUi()
                        }
                    }



                    // connectingDialogShown is set true at the end of every rejection path, codes
                    // 5, 6, 7 and 8.
                    SecureConnectDialogUtil.connectingDialogShown = true

                }

                // Reports LIST_DENIED, swaps the connecting dialog for the blacklist dialog and
                // closes the session for the message type.
                5 -> {//黑名单
                    var bundle = Bundle().apply {
                        putInt("authResultStatus", Session.AuthResult.Status.LIST_DENIED.number)
                    }
                    BusProvider.getInstance().send("remote_connect_password_err", bundle)
                    SecureConnectDialogUtil.dismissConnectingDialog()
                    DeviceConnectDialogUtil.showBlackListConfirmDialogOnUi()
                    SecureConnectDialogUtil.connectingDialogShown = true
                    handleConnectClose(type)

                }

                // Reports FEATURE_DENIED and shows the close-control dialog before closing the
                // session for the message type.
                6 -> {//功能被屏蔽
                    var bundle = Bundle().apply {
                        putInt("authResultStatus", Session.AuthResult.Status.FEATURE_DENIED.number)
                    }
                    BusProvider.getInstance().send("remote_connect_password_err", bundle)

                    SecureConnectDialogUtil.dismissConnectingDialog()
                    DeviceConnectDialogUtil.showCloseControlDialogOnUi()
                    SecureConnectDialogUtil.connectingDialogShown = true

                    // 发起连接界面被屏蔽了，直接关闭连接
                    handleConnectClose(type)

                }

                // Closes the session first, then shows the access-rejected notice; no bus event is
                // sent.
                8 -> {
                    SecureConnectDialogUtil.dismissConnectingDialog()
                    handleConnectClose(type)
                    SecureConnectDialogUtil.showAccessRejectedOnUi()
                    SecureConnectDialogUtil.connectingDialogShown = true
                }

            }
        } catch (e: Exception) {
            LogX.debugWithTag(tag, "SecureConnectTag, handleSecureResult error = $e")
        }
    }

    /**
     * Type 1 flags the disconnect as normal before locking and dropping remote control; type 3
     * tears down file transfer; type 4 drops the camera link; any other type does nothing.
     */
    private fun handleConnectClose(msgType: Int) {
        when (msgType) {
            1 -> {
                ControlConnector.getInstance().setNormalDisconnected(true)
                UserPref.setLocked(true)
                ControlConnector.getInstance().disconnectTdControl()
            }

            3 -> {
                FileTransClientConnection.getInstance().deinit()
            }

            4 -> {
                CameraClientConnector.getInstance().disconnectTdControl()
            }
        }
    }

    /**
     * Types 1 and 2 store the message as the local IP, announce agreement and either reset control
     * when the remote screen is on top or navigate to it; type 3 stores it as the last peer id and
     * starts transport; type 4 stores it and disconnects the camera service. The connecting dialog
     * closes for every type.
     */
    private fun handlePasswordMsgType(type: Int,result: Center.FreePasswordMsg ) {
        when (type) {
            1, 2 -> {
                LogX.infoWithTag(tag, "SecureConnectTag, TYPE_REMOTE_CONNECT_CONTROL sessionKey = ${result.message.toStringUtf8()}")
                UserPref.setLocalIp(result.message.toStringUtf8())
                LogX.infoWithTag(tag, "SecureConnectTag, localClassName = ${BaseActivity.getTopActivity()?.localClassName}")
                BusProvider.getInstance().send("remote_no_secret_conn_agree", null)
                // localClassName is compared with the full name in remoteActivityName; a missing
                // top activity compares as unequal and leads to navigation.
                if (remoteActivityName == BaseActivity.getTopActivity()?.localClassName) {
                    remoteControlService?.resetControl()
                }else{
                    ToDeskRouter.navigate("/remote_module/activity/remote", null)
                }
            }

            3 -> {
                LogX.infoWithTag(tag, "SecureConnectTag, TYPE_FILE_TRANSPORT  controlledId = ${FileTransControlConnector.getInstance().controlledId}")
                // The message bytes are read as UTF-8 before being stored.
                UserPref.setLastPeerId(result.message.toStringUtf8())
                fileTransportService?.startTransport()
            }
            4 -> {
                LogX.infoWithTag(tag, "SecureConnectTag, TYPE_CAMERA sessionKey = ${result.message.toStringUtf8()}")
                UserPref.setLocalIp(result.message.toStringUtf8())
                cameraClientService?.disconnectCamera()
            }
        }
        SecureConnectDialogUtil.dismissConnectingDialog()
    }

    /**
     * Depending on the client-type check, either starts payment for simultaneous control or shows
     * the multi-channel limit dialog, which may be null and then shows nothing.
     */
    private fun showSimulControlDialog(topActivity: Activity) {
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            ProductPayUtil.startPayment(topActivity, Center.ProductID.PROD_SIMUL_CONTROL, Center.FunctionID.FUNC_SIMULT_CONTROL)
        } else {
            PluginDialogUtil.showMultiChannelLimitDialog(topActivity)?.show()

        }
    }

    /**
     * Acts only for the client type in the check; a missing top activity or a FUNC_XP that maps to
     * no product id leaves without payment, and other client types get nothing.
     */
    private fun showXpPayDialog() {
        if (3 == EnumClientType.Client_ToDeskIn.type) {
            BaseAppUtil.getTopActivity()?.run {
                // Maps FUNC_XP to a product id; the return below leaves the whole method when the
                // map has none.
                val productId = ProductHelper.functionIdToProductIdForDeskin(Center.FunctionID.FUNC_XP)
                if (productId == null) {
                    LogX.debugWithTag(tag, "functionIdToProductIdForDeskin, find ProductId null...")
                    return
                }
                ProductPayUtil.startPayment(this, productId, Center.FunctionID.FUNC_XP)
            }

        }
    }

    /**
     * 上报并发超限信息
     */
    private fun reportConcurrentOverrun(errResult: Center.ResultMsg) {
        // Reads a JSON list of device ids from idmsg4 and numbers them from 1: ids a and b become
        // beans (1, a) and (2, b). The remote service is looked up again instead of using the
        // field, and bad JSON is printed with nothing reported.
        try {
            val jsonStr = errResult.idmsg4
            val deviceIdList = GsonUtil.fromJson2<List<String>>(jsonStr, object : TypeToken<List<String>>() {}.type)
            LogX.infoWithTag("cstest", "xp插件超限 idmsg1=$jsonStr,deviceIdList=$deviceIdList")
            val remoteControlService: IRemoteControlService? =
                RouteServiceManager.findProviderByPath(IRemoteControlService::class.java, "/host_module/service/remoteService")
            val pluginBeanList: MutableList<PluginConcurrentOverrunBean> = mutableListOf()
            deviceIdList?.forEach { deviceId ->
                val pluginConcurrentOverrunBean = PluginConcurrentOverrunBean(pluginBeanList.size + 1, deviceId)
                pluginBeanList.add(pluginConcurrentOverrunBean)
            }

            // A null list gives an empty bean list, which is still reported.
            remoteControlService?.reportPluginOverrun(pluginBeanList, Center.FunctionID.FUNC_XP)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only the detail key is handled; it replaces controlledId with the bundle string stored under
     * the same key.
     */
    override fun onBusEvent(key: String?, value: Bundle?) {
        when(key){
            "bus_start_file_transport_connect_by_detail" -> {
                // A missing bundle or string sets controlledId to null, so later 5001 and 5009
                // requests do nothing.
                val id = value?.getString("bus_start_file_transport_connect_by_detail")
                LogX.infoWithTag(tag, "SecureConnectTag, BUS_START_FILE_TRANSPORT_CONNECT_BY_DETAIL    deviceId = $id   mControlledId = $controlledId")
                controlledId = id


            }
        }
    }

    /**
     * Detaches screenResultHandler before nulling it, unregisters the download receiver while
     * activity is still set, and cancels transport before dropping the service; the nulled
     * handlers and services are rebuilt by the next onInit.
     */
    override fun onDestroy() {
        super.onDestroy()
        ProtoHelper.getInstance().handleResponseAsync(screenResultHandler)
        UpdateApp.unregisterDownloadReceiver(activity)
        screenResultHandler = null
        activity = null
        callback = null
        remoteControlService = null
        connectCallback = null
        forwardConnectCallback = null
        pwdVerifyCallback = null
        stateRespHandler = null
        failStateRespHandler = null
        forward65RespHandler = null
        getUpdateRespHandler = null
        updateRespHandler = null
        updateApp = null
        secureConnectResp = null
        antiFraudResp = null
        DeviceConnectDialogUtil.dismissWaitConfirmDialogOnUi()
        fileTransportService?.cancelTransport()
        fileTransportService = null
        LogX.infoWithTag(tag, "ondestory ======")
    }

}
