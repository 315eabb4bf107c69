/*
 * Acts as the single per-process hub for the controlling side of a remote session. It turns
 * numeric SignalReqEvent codes from onReq into protocol requests, keyboard shortcuts, dialogs and
 * local toggles, and turns decrypted host responses back into SignalResEvent or DialogResEvent
 * callbacks, bus messages and toasts. initConfig must run first: it stores the activity and
 * callback, builds the forward, connect and password callbacks and the remote control service,
 * then creates the typed response handlers and hands them to ProtoHelper. Session flags such as
 * sound, privacy screen, keyboard-mouse lock, HDR and the password error count live in fields
 * shared by the handlers and the request methods. releaseHandlers and onDestroy undo that setup,
 * after which initConfig can build everything again.
 */
package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import center.Center
import com.valdeto.desktop.common_module.audio.AudioFocusUtils
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.core.error.ExceptionError
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.event.DialogResEvent
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.event.SignalResEvent
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.mmkv.BaseSettingProcessor
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IBaseResp
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.net.util.EndianUtil
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.req.ReqAudio
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IDeviceService
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.ClipboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.audio.AudioPlayerHelper
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.model.joystick.MappingResponse
import com.valdeto.desktop.host_module.model.joystick.MessageType
import com.valdeto.desktop.host_module.model.joystick.SetStateRequest
import com.valdeto.desktop.host_module.req.ClipboardTypeEventReq
import com.valdeto.desktop.host_module.req.ReqCaptureMode
import com.valdeto.desktop.host_module.req.ReqEncodeSetting
import com.valdeto.desktop.host_module.req.ReqFixFrameRate
import com.valdeto.desktop.host_module.req.ReqKMForbid
import com.valdeto.desktop.host_module.req.ReqLock79
import com.valdeto.desktop.host_module.req.ReqPrivacyScreen
import com.valdeto.desktop.host_module.req.ReqSwitchScreen
import com.valdeto.desktop.host_module.resp.ClipboardRespHandler
import com.valdeto.desktop.host_module.resp.RtcRespHandler
import com.valdeto.desktop.host_module.resp.UpnpControlledRespHandler74
import com.valdeto.desktop.host_module.resp.UpnpControlledRespHandler79
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.net_service_module.center.core.CenterConnector
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.zulerengine.ToDeskAdapter
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import belvitec.android.todesk.proto.ForwardOuterClass
import belvitec.android.todesk.proto.Session

/**
 * Lazily created singleton, so every field outlives any one activity; that is why initialize and
 * onDestroy reset the per-session flags by hand. It also listens on the event bus for the
 * checked-screen key.
 */
class RemoteSignalConfig private constructor() :
    BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(), IBus.OnBusEventListener {

    companion object {
        /**
         * Without this the property would compile to a JVM getter named getInstance, which clashes
         * with the explicit getInstance below; renaming the getter lets Java callers use the
         * static method.
         */
        @get:JvmName("instanceValue")
        val instance: RemoteSignalConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteSignalConfig() }

        @JvmStatic
        fun getInstance(): RemoteSignalConfig = instance
    }

    /**
     * RemoteSignalConfig used as an expression is the companion object, so this tag holds the
     * companion's class name rather than the outer class's.
     */
    private val logTag: String = RemoteSignalConfig.javaClass.name

    // 被控端键鼠未禁用的状态值
    private var forbidStatus = 0

    // 被控端键鼠已禁用的状态值
    private val successBlockStatus = 1

    // 是否为 ToDeskIn 客户端
    private val toDeskInClient = 3 == EnumClientType.Client_ToDeskIn.type

    /**
     * Set by the main handler when the host reports HDR status and the activity does not ask to
     * close HDR; cleared only by initialize.
     */
    private var hdrEnabled: Boolean = false

    fun setHdrEnabled(enabled: Boolean) {
        this.hdrEnabled = enabled
    }

    /**
     * Set when the close handler sees a close response carrying this client's fdnum; cleared only
     * by initialize.
     */
    private var fdCloseReceived: Boolean = false

    fun setFdCloseReceived(received: Boolean) {
        this.fdCloseReceived = received
    }

    /**
     * Set only by connectCallback on error code 30005 with no connect result; cleared only by
     * initialize.
     */
    private var multiChannelLimited: Boolean = false

    fun setMultiChannelLimited(limited: Boolean) {
        this.multiChannelLimited = limited
    }

    // 回调引用
    private var callback: BaseConfigCallback? = null
    /**
     * Holds the activity read from the weak reference in initialize as an ordinary reference until
     * onDestroy sets it to null. Dialogs, toasts and the remote service start need it, and
     * registerControlCallbacks stops early when it is null.
     */
    private var activity: Activity? = null
    /**
     * Checked by switchScreen, which does nothing in modes 6, 7 and 8; reset to 0 by initialize
     * and set from outside through setEnterRemoteMode.
     */
    private var enterRemoteMode = 0

    // 音频相关
    private var soundEnabled = false             // 声音开关状态
    /**
     * Follows player start and stop only; handleAudioPacket gates playback on soundEnabled, not on
     * this flag.
     */
    private var audioPlaying = false    // 音频播放状态
    private var audioPlayer: AudioPlayerHelper? = null  // 音频播放器

    // 密码错误处理
    private var passwordErrorCount = 0               // 密码错误次数

    // 剪切板
    private var lastClipboard: String? = null        // 上次剪切板内容

    // 响应处理器
    private var clipboardHandler: ClipboardRespHandler? = null    // 剪切板响应
    /**
     * Each handler from here to closeRespHandler is created once by registerControlCallbacks and
     * passed to ProtoHelper.sendAsync with a null request. releaseHandlers passes each one to
     * handleResponseAsync and sets it to null, so a later registerControlCallbacks builds new
     * objects.
     */
    private var audioRespHandler: IBaseResp<ControlRes>? = null   // 音频响应
    private var mainRespHandler: IControlResp? = null
    private var cursorRespHandler: IControlResp? = null
    private var joystickRespHandler: IControlResp? = null
    private var chatRespHandler: IControlResp? = null
    private var closeRespHandler: IControlResp? = null
    /**
     * These three callbacks are built once and passed to startRemoteControl. onDestroy does not
     * clear them, so the next session reuses the same objects.
     */
    private var forwardCallback: IForwardConnectCallback? = null
    private var connectCallback: IConnectCallback? = null
    private var pwdVerifyCallback: IPwdVerifyCallback? = null
    /**
     * Created and passed to sendAsync by registerControlHandlers (request 3009), and passed to
     * handleResponseAsync by releaseRemoteService. The fields are never set back to null, so later
     * 3009 requests reuse the same objects.
     */
    private var upnpHandler79: UpnpControlledRespHandler79? = null
    private var upnpHandler74: UpnpControlledRespHandler74? = null
    /**
     * Looked up by route path on the first registerControlCallbacks; freed and cleared in
     * onDestroy.
     */
    private var remoteService: IRemoteControlService? = null

    // 业务状态
    private var autoLockEvent: Session.AutoLockScreenEvent? = null  // 自动锁屏事件
    /**
     * Starts true. Only handleRemoteBlockResult flips it, and only on a SUCCESS result;
     * sendKmForbid reads it to choose which state to ask for.
     */
    private var controlledKmEnabled = true   // 被控端键鼠状态
    /**
     * Flipped only on a SUCCESS privacy screen result; togglePrivacyScreen asks for the opposite
     * of this value.
     */
    private var privacyScreenOn: Boolean = false

    /**
     * 注册 UPnP 与 RTC 响应处理器
     */
    private fun registerControlHandlers() {
        // Each handler is created once and kept; only the registration calls below run again on
        // every 3009 request.
        if (upnpHandler79 == null) {
            upnpHandler79 = UpnpControlledRespHandler79()
        }
        if (upnpHandler74 == null) {
            upnpHandler74 = UpnpControlledRespHandler74()
        }

        // Hands both UPnP handlers to ProtoHelper with no request, the same call used to install
        // the other response handlers; releaseRemoteService later passes them to
        // handleResponseAsync.
        ProtoHelper.getInstance().sendAsync(null, upnpHandler79).also { }
        ProtoHelper.getInstance().sendAsync(null, upnpHandler74).also { }
        RtcRespHandler.getInstance().registerObserver().also { }  // RTC响应
    }

    /**
     * Removes the UPnP handlers registerControlHandlers (3009) put in place for the controlled
     * side, so a normal session's responses reach its own handlers, and lets the remote service's
     * connect machine go on now that the remote screen shows (unregisterControlCallbacks).
     */
    fun releaseRemoteService() {
        ProtoHelper.getInstance().handleResponseAsync(upnpHandler79)
        ProtoHelper.getInstance().handleResponseAsync(upnpHandler74)
        unregisterControlCallbacks()
    }

    /**
     * Builds the session's callbacks and handlers, each only when its field is null, so repeated
     * calls reuse existing objects. Only mainRespHandler is handed to ProtoHelper here; initConfig
     * hands the rest over afterwards through unregisterAllHandlers.
     */
    fun registerControlCallbacks() {
        if (forwardCallback == null) {
            forwardCallback = object : IForwardConnectCallback {
                // 处理转发连接结果
                override fun onForwardConnectResult(connect: ForwardOuterClass.ForwardConnect?, msg: Center.ResultMsg?) {
                    LogX.error("reqForward66 主控处理remotesignal=${UserPref.getClientType()},errresult=${msg != null}")
                    // Only client type 1 reacts; every other client type just logs the result.
                    if (1 != UserPref.getClientType()) return
                    if (connect != null) {
                        LogX.infoWithTag(logTag, "addConnectCallBack Verify CONTROL == UserPref.getClientType() result is ForwardOuterClass.ForwardConnect $connect")
                        // 查询本地缓存的被控端密码,如果存在，则保存当前被控端id到本地缓存
                        val deviceService = RouteServiceManager.findProviderByPath(IDeviceService::class.java, "/device_module/service/deviceService")
                        val bean =
                            deviceService?.findControlledDevice(ControlConnector.getInstance().controlledId)
                        // A cached password that is non-empty is reused and the controlled id is
                        // remembered. Otherwise the password dialog is shown as after a wrong
                        // password.
                        if (bean != null && !bean.password.isNullOrEmpty()) {
                            MmkvManager.getProcessor("base_setting").putString(BaseSettingProcessor.controlledIdKey, ControlConnector.getInstance().controlledId)
                            ControlConnector.getInstance().setControlledPass(bean.password)
                        } else {
                            //弹出密码输入框
                            LogX.error("reqForward66 本机没有缓存到被控端的密码时，弹出密码输入框给用户")
                            remoteService?.setInputEnabled(false, true)
                        }
                        // Once a connect object is present, handling ends here and the error
                        // message is ignored.
                        return
                    }
                    // When there is no connect object, a non-null error message ends the session.
                    // A null message shows the first password prompt and keeps the session going.
                    if (msg != null) {
                        remoteService?.stopRemoteControl()
                        activity?.finish()
                    } else {
                        remoteService?.setInputEnabled(true, false)
                    }
                }
            }
        }
        if (connectCallback == null) {
            connectCallback = object : IConnectCallback {
                // Any other combination of result, message, error or cast result is ignored.
                override fun onConnectResult( //只处理多通道限制的错误（30005）
                    result: Center.ConnectResult?,
                    msg: Center.ResultMsg?,
                    error: ExceptionError?,
                    castResult: Center.CastConnectResult?
                ) {
                    // Example: result null with msg.code 30005 sets multiChannelLimited, while the
                    // same code with a non-null result does nothing.
                    if (result == null && msg != null && msg.code == 30005) {
                        LogX.infoWithTag(logTag, "OverseaDisconnectCountdownTAG, 远控收到多通道限制错误码30005")
                        setMultiChannelLimited(true)
                    }

                }
            }
        }

        // 接收密码校验的结果
        if (pwdVerifyCallback == null) {
            pwdVerifyCallback = object : IPwdVerifyCallback {
                // 密码校验结果回调
                override fun onVerifyResult(client: Session.HostToClient?, msg: ForwardOuterClass.ForwardMsg?) {
                    // A host reply goes to handleForwardAuthResult and a forward message without a
                    // reply stops remote control. If both are null, nothing happens.
                    if (client != null) {
                        handleForwardAuthResult(client)
                    } else if (msg != null) {
                        remoteService?.stopRemoteControl()
                    }
                }

                // 是否需要验证
                override fun needVerify(result: Session.HostToClient): Boolean {
                    // Asks for verification whatever the host sent.
                    return true
                }

            }
        }

        // 初始化远程控制服务
        if (remoteService == null) {
            LogX.error("reqForward66 remote初始化")
            val service = RouteServiceManager.findProviderByPath(
                IRemoteControlService::class.java,
                "/host_module/service/remoteService"
            )
            remoteService = service
            if (service != null) {
                // 没有 Activity 时不再继续注册
                val activity = activity ?: return
                service.startRemoteControl(activity, connectCallback, forwardCallback, pwdVerifyCallback)
            }
        }

        // 初始化剪切板处理器
        if (clipboardHandler == null) {
            clipboardHandler = ClipboardRespHandler()
        }

        // 初始化主响应处理器，处理键鼠禁用、隐私屏、虚拟屏、HDR 与自动锁屏
        if (mainRespHandler == null) {
            mainRespHandler = object : IControlResp() {
                override fun onResp(controlRes: ControlRes) {
                    // Undecodable payloads are dropped. One response may carry several events, and
                    // each present event is handled in turn: block, black screen, virtual screen,
                    // HDR, then auto lock.
                    val result = parseHostToClient(controlRes) ?: return
                    if (result.hasBlockResultEvent()) {
                        result.blockResultEvent?.let {
                            handleRemoteBlockResult(it)
                        }
                    }
                    if (result.hasBlackscreenResultEvent()) {
                        result.blackscreenResultEvent?.let {
                            handleBlackScreenResult(it)
                        }
                    }
                    if (result.hasVirtualscreenResultEvent()) {
                        result.virtualscreenResultEvent?.let {
                            handle79VirtualScreen(it)
                        }
                    }
                    // 接收HDR状态回调
                    if (result.hasHdrStatus() && activity != null) {
                        // Casts the stored activity to RemoteActivity, so this handler expects the
                        // session to run in that activity. When it asks to close HDR, only a toast
                        // is shown and hdrEnabled keeps its value.
                        if ((activity as RemoteActivity).shouldCloseHdr()) {
                            ToastUtil.showCenterToast(BaseApplication.getInstance().getString(R.string.remote_control_hdr_close))
                        } else {
                            setHdrEnabled(true)
                        }
                    }

                    if (result.hasAutoLockScreenEvent()) {
                        result.autoLockScreenEvent?.let { event ->
                            handleAutoLockEvent(event)
                        }
                    }
                }

                // Each handler reports its own type byte. The cursor, chat and close handlers log
                // under tags with the same digits (forward71, forward73, forward77), and this one
                // feeds handle79VirtualScreen.
                override fun getType(): Byte {
                    return 0x79
                }
            }
        }

        // 初始化光标响应处理器
        if (cursorRespHandler == null) {
            cursorRespHandler = object : IControlResp() {
                override fun onResp(controlRes: ControlRes) {
                    // Only cursor position payloads are forwarded; any other content is ignored.
                    val it = parseHostToClient(controlRes) ?: return
                    if (it.hasCursorPosition()) {
                        LogX.verboseWithTag(
                            "forward71RespHandler",
                            "cursorPosition " + it.cursorPosition.flags + " " + it.cursorPosition.x + " " + it.cursorPosition.y + " "
                        )
                        // 通知配置事件
                        callback?.let { callback ->
                            val eventBuilder = SignalResEvent.Builder()
                            eventBuilder.resStatus = 3002 // 设置事件状态

                            // xy 实际信息存于handlerMsg
                            eventBuilder.booleanType = false

                            // 创建Message对象用于存储XY坐标
                            val msg = Message.obtain().apply {
                                arg1 = it.cursorPosition.x  // X坐标
                                arg2 = it.cursorPosition.y  // Y坐标
                            }

                            eventBuilder.handlerMsg = msg

                            callback.onConfigListener(eventBuilder.build())
                        }
                    }
                    return
                }

                override fun getType(): Byte {
                    return 0x71
                }
            }
        }

        // 初始化音频响应处理器
        if (audioRespHandler == null) {
            audioRespHandler = object : IControlResp() {
                override fun onResp(controlRes: ControlRes) {
                    // Uses the same decode as the other handlers; whether anything plays is
                    // decided in handleAudioPacket by soundEnabled.
                    parseHostToClient(controlRes)?.let { handleAudioPacket(it) }
                }

                override fun getType(): Byte {
                    return 0x75
                }
            }
        }
        // 手柄映射响应处理器
        if (joystickRespHandler == null) {
            joystickRespHandler = object : IControlResp() {
                override fun onResp(controlRes: ControlRes?) {
                    if (controlRes == null){
                        return
                    }
                    // Decodes inline instead of calling parseHostToClient. The first 4 bytes are
                    // read and set aside, the rest is decrypted with the connector key, and it is
                    // parsed without a try, so a parse failure is not turned into null here.
                    val data = controlRes.data
                    val byteBuffer = ByteBuffer.wrap(data)
                    val dataSize = byteBuffer.getInt()
                    val encodeData = ByteArray(data.size - 4)
                    byteBuffer.get(encodeData)
                    val decrypt = MySodiumUtil.decrypt(encodeData, ControlConnector.getInstance().key)
                    val result = Session.HostToClient.parseFrom(decrypt)
                    LogX.infoWithTag(logTag, "joystickMappingRespHandler   result = $result")
                    if (result.hasGamepaddata()) {
                        val streamBytes: ByteArray = result.gamepaddata.stream.toByteArray()
                        // The first two bytes of the gamepad stream, read little-endian, select
                        // the message type; for example, bytes 02 00 give 2. Each parser then
                        // receives the whole stream, including those two bytes, and any other
                        // message type is ignored.
                        val messageType = ByteBuffer.wrap(streamBytes).order(ByteOrder.LITTLE_ENDIAN).short
                        LogX.infoWithTag(logTag, "joystickMappingRespHandler  messageType = $messageType   stream = ${result.gamepaddata.stream}")
                        // 区分消息类型并解析
                        when (messageType) {
                            MessageType.SET_STATE_REQUEST.index -> {
                                // 解析 SetStateRequest
                                val setStateRequest = SetStateRequest()
                                setStateRequest.parseBytes(streamBytes)
                                LogX.infoWithTag(logTag, "joystickMappingRespHandler  setStateRequest = $setStateRequest")
                            }

                            MessageType.MAPPING_RESPONSE.index -> {
                                // 解析 MappingResponse
                                val mappingResponse = MappingResponse()
                                mappingResponse.parseBytes(streamBytes)
                                LogX.infoWithTag(logTag, "joystickMappingRespHandler  mappingResponse = $mappingResponse")

                                // Listeners on BUS_JOYSTICK_mapping_response read the parsed
                                // object under the matching _key extra; putParcelable requires
                                // MappingResponse to be Parcelable.
                                val bundle = Bundle()
                                bundle.putParcelable("BUS_JOYSTICK_mapping_response_key", mappingResponse)
                                BusProvider.getInstance().send("BUS_JOYSTICK_mapping_response", bundle)
                            }
                        }
                    }
                    return
                }

                override fun getType(): Byte {
                    return 0x7B
                }
            }
        }
        if (chatRespHandler == null) {
            // Chat响应处理器
            chatRespHandler = object : IControlResp() {
                override fun onResp(controlRes: ControlRes) {
                    val result = parseHostToClient(controlRes) ?: return
                    // Example: a chat event listing 3 users sets session mode 2. An empty list
                    // leaves the mode unchanged.
                    if (result.hasChatevent() && result.chatevent.userlistCount > 0) {
                        LogX.infoWithTag("forward73RespHandler","======>>多控一  userListCount = ${result.chatevent.userlistCount}")
                        UserPref.setSessionMode(result.chatevent.userlistCount - 1)
                    }
                    return
                }

                override fun getType(): Byte {
                    return 0x73
                }
            }
        }

        // Close响应处理器
        if (closeRespHandler == null) {
            closeRespHandler = object : IControlResp() {
                override fun onResp(controlRes: ControlRes) {
                    // The payload is decrypted and parsed twice, once for this log and once for
                    // bean.
                    LogX.infoWithTag(logTag, "SecureConnectTag, forward77RespHandler, result = " + parseHostToClient(controlRes))
                    val bean = parseHostToClient(controlRes)
                    if (bean != null) {
                        // A client mode event is forwarded on the bus on its own, whether or not
                        // the same message holds a close response.
                        if (bean.hasClientModeEvent()) {
                            val bundle = Bundle()
                            bundle.putInt("key_change_mirror_extend_mode", bean.clientModeEvent.mode)
                            BusProvider.getInstance().send("bus_change_mirror_extend_mode", bundle)
                        }
                        // The stored fdnum is made unsigned and reordered to little-endian, then
                        // compared with the fdnum in the close response. Only an exact match marks
                        // the close as this client's own.
                        val uInt = EndianUtil.toUnsignedInt(UserPref.getFdnum())
                        val littleFdnum = EndianUtil.toLittleEndian(uInt)
                        LogX.infoWithTag(logTag, "SecureConnectTag, forward77RespHandler, fdnum = ${bean.closeResponseEvent.fdnum}    littleFdnum = $littleFdnum")
                        if (bean.hasCloseResponseEvent()) {
                            if (littleFdnum == bean.closeResponseEvent.fdnum) {
                                setFdCloseReceived(true)
                                callback?.let { callback ->
                                    val eventBuilder = DialogResEvent.Builder()
                                    // Status 4000 with disconnectBySelf is the same event that
                                    // handleAutoLockEvent sends.
                                    eventBuilder.resStatus = 4000
                                    eventBuilder.disconnectBySelf = true
                                    callback.onConfigListener(eventBuilder.build())
                                }
                            }
                        }
                    }
                }

                override fun getType(): Byte {
                    return 0x77
                }
            }
        }

        // 注册主响应处理器
        ProtoHelper.getInstance().sendAsync(null, mainRespHandler).also { }
    }

    /**
     * 去掉 4 字节头并解密，解析为 HostToClient；失败时返回 null
     */
    private fun parseHostToClient(controlRes: ControlRes): Session.HostToClient? {
        // Expects a 4-byte prefix, which is read and discarded, followed by ciphertext decrypted
        // with ControlConnector's current key. Only the protobuf parse is inside the try, so a
        // payload shorter than 4 bytes or a failing decrypt is not turned into null here.
        val data = controlRes.data
        val byteBuffer = ByteBuffer.wrap(data)
        byteBuffer.getInt()
        val encodeData = ByteArray(data.size - 4)
        byteBuffer.get(encodeData)
        val decrypt = MySodiumUtil.decrypt(encodeData, ControlConnector.getInstance().key)
        return try {
            Session.HostToClient.parseFrom(decrypt)
        } catch (e: Exception) {
            LogX.exception(e)
            null
        }
    }

    /**
     * 处理配置请求事件
     */
    override fun onReq(event: BaseReqEvent) {
        // Only SignalReqEvent is handled; other event types and unlisted codes, including 3020,
        // are ignored. Codes 3016 to 3018 carry a HostToClient in the event and feed it to the
        // same methods the response handlers use.
        if (event is SignalReqEvent) {
            when (event.reqStatus) {
                3000 -> {
                    // 3000 releases the response handlers and the audio player, while 3010 runs
                    // onDestroy. Neither does the other's work, so a full teardown needs both.
                    releaseHandlers()
                }

                3001 -> {
                    togglePrivacyScreen()
                }

                3002 -> {
                    openAudio()
                }

                3003 -> {
                    sendKmForbid()
                }

                3004 -> {
                    showRebootDialog()
                }

                3005 -> {
                    sendWinKeys()
                }

                3006 -> {
                    sendLockScreen()
                }

                3007 -> {
                    sendCtrlAltDel()
                }

                3008 -> {
                    syncClipboardType()
                }

                3009 -> {
                    // 3009 installs the controlled-side UPnP handlers; releaseRemoteService is
                    // their counterpart.
                    registerControlHandlers()
                }

                3010 -> {
                    destroyConfig()
                }

                3011 -> {
                    showRemoteLogoutDialog()
                }

                3012 -> {
                    showRemoteCloseDialog()
                }

                3013 -> {
                    requestEncodeSetting()
                }

                3014 -> {
                    toggleCaptureMode()
                }

                3015 -> {
                    toggleAutoFrameRate()
                }

                3016 -> {
                    event.hostToClient?.let { handleAudioPacket(it) }
                }

                3017 -> {
                    event.hostToClient?.let {
                        // Protobuf getters return a default instance when a field is absent, so
                        // this path and 3018 always reach their handler, even when the event was
                        // not set.
                        val blackscreenResultEvent = it.blackscreenResultEvent
                        handleBlackScreenResult(blackscreenResultEvent)
                    }
                }

                3018 -> {
                    event.hostToClient?.let {
                        val blockResultEvent = it.blockResultEvent
                        handleRemoteBlockResult(blockResultEvent)
                    }
                }

                3019 -> {
                    switchScreen(event.orientation)

                }

                3021 -> {
                    sendSwitchWindowKeys()
                }

                3022 -> {
                    closeMirrorScreenAudio()
                }

                3023 -> {
                    updateAudioStatus()
                }
            }
        }
    }


    // ===== 业务处理方法 =====

    /**
     * 切换屏幕信号，orientation 为 1 时切到上一个屏幕，否则切到下一个
     */
    private fun switchScreen(orientation: Int) {
        // Does nothing in enter modes 6, 7 and 8, or when fewer than two screens are known.
        LogX.infoWithTag(logTag, "signalSwitchScreen,  enterRemoteMode = $enterRemoteMode")

        // 这些进入模式下不切换屏幕
        if (enterRemoteMode == 7 ||
            enterRemoteMode == 6 ||
            enterRemoteMode == 8
        ) {
            LogX.debugWithTag(logTag, "signalSwitchScreen,  no signalSwitchScreen")
            return
        }
        LogX.infoWithTag(
            logTag,
            "signalSwitchScreen, screenCount = ${GlobalStat.screenList?.screenCount}  checkId = ${GlobalStat.checkedScreen?.id}"
        )
        val screenList = GlobalStat.screenList
        if (screenList == null || screenList.screenCount == 0 || screenList.screenCount == 1) {
            LogX.debugWithTag(logTag,"=======>> 没有检测到多屏信息")
            return
        }
        // 找到当前选中的屏幕，求出上/下一个屏幕
        for (i in 0..<screenList.screenCount) {
            // Wrap-around example with 3 screens: checked index 0 with orientation 1 gives index
            // 2, and checked index 2 with any other orientation gives 0. If no screen matches the
            // checked id, the selection stays as it was and the request below still goes out for
            // the current checked screen.
            val screen = screenList.getScreen(i)
            if (GlobalStat.checkedScreen?.id == screen.id) {
                if (orientation == 1) {
                    val index = if ((i - 1) >= 0) {
                        i - 1
                    } else {
                        screenList.screenCount - 1
                    }
                    GlobalStat.checkedScreen = screenList.getScreen(index)
                } else {
                    val index = if ((i + 1) < screenList.screenCount) {
                        i + 1
                    } else {
                        0
                    }
                    GlobalStat.checkedScreen = screenList.getScreen(index)
                }
                break
            }
        }
        val checkScreen = GlobalStat.checkedScreen
        if (checkScreen != null) {
            LogX.infoWithTag(logTag, "signalSwitchScreen, \u53d1\u9001\u5207\u6362\u5c4f\u5e55\u4fe1\u4ee4  checkScreen = $checkScreen")
            // The branch is taken when Client_ToB's type is 3 and sends only the screen id; other
            // builds also send the screen title.
            if (3 == EnumClientType.Client_ToB.type) {
                ProtoHelper.getInstance().sendAsync(
                    ReqSwitchScreen(checkScreen.id),  // 目标屏幕ID
                    null    //响应回调
                )
            } else {
                ProtoHelper.getInstance().sendAsync(ReqSwitchScreen(checkScreen.id, checkScreen.title), null)
            }
        }
    }

    /**
     * 剪切板内容变化时，按权限向被控端发送剪切板类型信令
     *
     * - ToB版本：未登录可直接发送，已登录需要设备权限位 8
     * - C端版本：未登录可直接发送，已登录需要账号权限位 0x2000000
     */
    private fun syncClipboardType() {
        // Reads the clipboard twice. Text is sent only when it is non-empty and differs from the
        // last text actually sent. lastClipboard changes only when the rights check passes, so a
        // denied text is tried again on the next 3008.
        if (!TextUtils.isEmpty(ClipboardUtil.getClipboardText()) && ClipboardUtil.getClipboardText() != lastClipboard) {
            if (3 == EnumClientType.Client_ToB.type) {//ToB主控
                // Example: logged in with device rights 0x0C, 0x0C and 8 gives 8, so the type is
                // sent; rights 0x04 give 0 and nothing is sent. Logged-out users always pass.
                if (!UserPref.isUiLoggedIn() ||
                    (UserPref.getDeviceRight() and 8) != 0
                ) { //已登录，需要用户权限
                    lastClipboard = ClipboardUtil.getClipboardText()
                    // ClipboardTypeEventReq is built with no arguments; the clipboard text is not
                    // passed to it here.
                    ProtoHelper.getInstance().sendMessage(ClipboardTypeEventReq(), null)
                }
            } else {
                if (!UserPref.isUiLoggedIn() ||
                    (UserPref.getAccountRight() and 0x2000000) != 0
                ) { //已登录，需要用户权限
                    lastClipboard = ClipboardUtil.getClipboardText()
                    ProtoHelper.getInstance().sendMessage(ClipboardTypeEventReq(), null)
                }
            }
        }
    }

    /**
     * 关闭音频信号
     */
    private fun closeMirrorScreenAudio() {
        // Uses the same rights and function checks as openAudio but only ever turns sound off;
        // when sound is already off, nothing is sent. Unlike openAudio, it takes no lock, shows no
        // toast and does not persist remoteSoundKey.
        if (3 == EnumClientType.Client_ToB.type) {
            // A logged-in user lacking bit 0x100 of the device rights (ToB) or bit 0x400000 of the
            // account rights gets the service_11014 toast; logged-out users pass.
            if (UserPref.isUiLoggedIn() && (UserPref.getDeviceRight() and 0x100) == 0) {
                ToastUtil.showCenterToastResId(R.string.service_11014)
                return
            }
        } else {
            if (UserPref.isUiLoggedIn() && (UserPref.getAccountRight() and 0x400000) == 0) {
                ToastUtil.showCenterToastResId(R.string.service_11014)
                return
            }
        }

        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)) {
            LogX.debugWithTag(logTag, "isSupportFunction, do not support audio function....")
            return
        }
        // Runs on the Default dispatcher, so the send, the focus release and the player stop
        // happen off the caller's thread.
        GlobalScope.launch(Dispatchers.Default) {

            if (isSoundEnabled()) {
                // 发送关闭音频请求（0）
                ProtoHelper.getInstance().sendMessage(ReqAudio(0), null)
                // 释放音频焦点
                AudioFocusUtils.getInstance()?.releaseFocus()

                // 停止音频播放
                audioPlayer?.stopPlayback()
                setAudioPlaying(false)
                // When the room join info enables LiCode, the room's remote audio is also switched
                // off through ToDeskAdapter, the same as in openAudio.
                if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                    ToDeskAdapter.getInstance().enableRemoteAudio(UserPref.getRoomJoinInfo().room, false)
                }

                setSoundEnabled(false)
                LogX.infoWithTag("cstest", "关闭声音")
            }
        }
    }

    /**
     * 发送键鼠冻结状态到被控端，未登录时提示用户登录
     */
    private fun sendKmForbid() {
        // Login is required before asking. The request carries 1 while input is enabled and 0
        // while it is blocked, and controlledKmEnabled changes only when handleRemoteBlockResult
        // later sees the host's answer.
        if (!UserPref.isUiLoggedIn()) {
            ToastUtil.showCenterToastResId(R.string.remote_km_need_login_hint)
            return
        }
        LogX.infoWithTag("signalReqControlledKM", "----->>  isControlledKMEnable = $controlledKmEnabled")
        ProtoHelper.getInstance().sendMessage(ReqKMForbid((if (controlledKmEnabled) 1 else 0), UserPref.getId(), UserPref.getPhone(), UserPref.getIdentify()), null)
    }

    /**
     * 发送 Ctrl+Alt+Delete 组合键，mac 发送 Command + Option + Esc
     */
    fun sendCtrlAltDel() {
        // Key names come from string resources and are passed to KeyboardHelper.sendKeyNamesAsync
        // in this order.
        val ctrlAltDel = if (RemotePageConfig.instance.isMacDevice()) {
            arrayOf(BaseApplication.getStr(R.string.shortcut_optimize_key_command_command),
                    BaseApplication.getStr(R.string.shortcut_optimize_key_command_option), BaseApplication.getStr(R.string.key_Esc))
        } else {
            arrayOf(
                BaseApplication.getStr(R.string.key_Ctrl),
                BaseApplication.getStr(R.string.key_Alt),
                BaseApplication.getStr(R.string.key_Del)
            )
        }
        KeyboardHelper.sendKeyNamesAsync(*ctrlAltDel)
    }

    /**
     * 向被控端发送锁屏信令
     */
    private fun sendLockScreen() {
        // screenLocked is set right after sending, without waiting for any reply.
        ProtoHelper.getInstance().sendMessage(ReqLock79(), null)
        RemotePageConfig.instance.screenLocked = true
    }

    /**
     * 向被控端发送音频开关信号
     */
    private fun openAudio() {
        // A logged-in user needs the audio rights bit, and the product must support
        // FUNC_AUDIO_TRANS, before anything is sent.
        if (3 == EnumClientType.Client_ToB.type) {
            if (UserPref.isUiLoggedIn() && (UserPref.getDeviceRight() and 0x100) == 0) {
                ToastUtil.showCenterToastResId(R.string.service_11014)
                return
            }
        } else {
            if (UserPref.isUiLoggedIn() && (UserPref.getAccountRight() and 0x400000) == 0) {
                ToastUtil.showCenterToastResId(R.string.service_11014)
                return
            }
        }

        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)) {
            LogX.debugWithTag(logTag, "isSupportFunction, do not support audio function....")
            return
        }
        // The block runs on the Default dispatcher under the singleton's monitor, so two quick
        // toggles run one after the other instead of both reading the same soundEnabled.
        GlobalScope.launch(Dispatchers.Default) { synchronized(this@RemoteSignalConfig) {

            if (!isSoundEnabled()) {
                ProtoHelper.getInstance().sendMessage(ReqAudio(1), null)//打开声音

                // 请求音频焦点
                val result = AudioFocusUtils.getInstance()?.requestFocus()
                LogX.infoWithTag(logTag, "requestAudioFocus result = $result")

                // The player starts here, before any packet arrives; handleAudioPacket calls
                // startPlayback again for each packet.
                audioPlayer?.startPlayback()
                setAudioPlaying(true)

                if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                    ToDeskAdapter.getInstance().enableRemoteAudio(UserPref.getRoomJoinInfo().room, true)
                }

                //弹出声音已开启
                ToastUtil.showCenterText(activity?.getString(R.string.Alert_Sound_On))
                LogX.infoWithTag("cstest", "开启声音")
            } else {
                //关闭过程
                ProtoHelper.getInstance().sendMessage(ReqAudio(0), null)//关闭声音

                // 释放音频焦点
                AudioFocusUtils.getInstance()?.releaseFocus()

                audioPlayer?.stopPlayback()
                setAudioPlaying(false)

                if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                    ToDeskAdapter.getInstance().enableRemoteAudio(UserPref.getRoomJoinInfo().room, false)
                }

                //弹出声音已关闭
                ToastUtil.showCenterText(activity?.getString(R.string.Alert_Sound_Off))
                LogX.infoWithTag("cstest", "关闭声音")
            }
            // The flip happens after both branches, so soundEnabled ends as the opposite of what
            // the branch tested. The new value is persisted under remoteSoundKey, which initialize
            // reads back in non-ToB builds.
            setSoundEnabled(!isSoundEnabled())

            RemoteDataFound.setBoolean("remote", RemoteProcessor.remoteSoundKey, isSoundEnabled())
        } }
    }

    /**
     * 切换隐私屏
     */
    private fun togglePrivacyScreen() {
        // Check system compatibility
        if (!RemotePageConfig.instance.isWindowsDevice()) {
            ToastUtil.showCenterToastResId(R.string.Alter_Privacy_Not)
            return
        }

        // Check login status
        if (!UserPref.isUiLoggedIn()) {
            ToastUtil.showCenterToastResId(R.string.screen_need_login)
            return
        }

        //没权限，引导用户升级
        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_PRIVATE_SCREEN)) {
            LogX.debugWithTag(logTag,"MyFunctionRight, No privacy screen function permission...")

            // Without FUNC_PRIVATE_SCREEN, a 4033 dialog request with plugin id 15 goes to
            // RemoteDialogConfig instead of a request to the host. The Windows and login checks
            // above run first.
            val builder = DialogReqEvent.Builder()
            builder.reqStatus = 4033
            builder.pluginId = 15
            RemoteDialogConfig.instance.onReq(builder.build())
            return
        }

        // Send privacy screen request
        ProtoHelper.getInstance().sendMessage(
            ReqPrivacyScreen(
                if (privacyScreenOn) {
                    // Sends 0 while privacyScreenOn is true and 1 otherwise; the flag itself flips
                    // only in handleBlackScreenResult on SUCCESS.
                    0
                } else {
                    1
                }, UserPref.getId(), UserPref.getPhone()
            ), null
        )
    }

    /**
     *  重启被控端电脑，展示确认弹窗
     */
    fun showRebootDialog() {
        // Needs an activity for its resources, so with none nothing is shown. The request goes to
        // RemoteDialogConfig with status 4001 and confirm type 4003; the logout and close dialogs
        // use the same status with 4008 and 4009.
        activity?.apply {
            RemoteDialogConfig.instance.onReq(DialogReqEvent.Builder().apply {
                reqStatus = 4001
                dialogMsg =
                    if (3 == EnumClientType.Client_ToB.type) resources.getString(R.string.Alert_Restart)
                    else resources.getString(R.string.toolabar_reboot_hint)
                dialogPositiveMsgRes = R.string.Keyboard_Button_Confirm
                reqConfirmType = 4003
            }.build())
        }
    }

    /**
     * 向被控端发送显示桌面组合键，Linux 为 Ctrl+Alt+D，其余为 Win+D
     */
    private fun sendWinKeys() {
        // Example: a Linux host gets Ctrl, Alt, D, and every other host, mac included, gets Win,
        // D.
        var winKey = if (RemotePageConfig.instance.isLinuxDevice()) {
            arrayOf(
                BaseApplication.getStr(R.string.key_Ctrl),
                BaseApplication.getStr(R.string.key_Alt),
                BaseApplication.getStr(R.string.key_D)
            )
        } else {
            arrayOf(
                BaseApplication.getStr(R.string.key_Win),
                BaseApplication.getStr(R.string.key_D)
            )
        }
        KeyboardHelper.sendKeyNamesAsync(*winKey)
    }

    /**
     * 注册音频处理器
     */
    private fun unregisterAudioHandler() {
        // Passes audioRespHandler to sendAsync with no request, the call used elsewhere to install
        // handlers; releaseHandlers hands the same object to handleResponseAsync.
        ProtoHelper.getInstance().sendAsync(null, audioRespHandler)
    }

    /**
     * 向远程被控端发送任务切换组合键
     */
    private fun sendSwitchWindowKeys() {
        // A Linux host gets Ctrl, Alt, Up; a mac gets Ctrl, Up; every other host gets Win, Tab.
        var switchWindow = if (RemotePageConfig.instance.isLinuxDevice()) {
            arrayOf(
                BaseApplication.getStr(R.string.key_Ctrl),
                BaseApplication.getStr(R.string.key_Alt),
                BaseApplication.getStr(R.string.key_Up)
            )
        } else if (RemotePageConfig.instance.isMacDevice()) {
            arrayOf(
                BaseApplication.getStr(R.string.key_Ctrl),
                BaseApplication.getStr(R.string.key_Up)
            )
        } else {
            arrayOf(
                BaseApplication.getStr(R.string.key_Win),
                BaseApplication.getStr(R.string.key_Tab)
            )
        }
        KeyboardHelper.sendKeyNamesAsync(*switchWindow)
    }

    /**
     * 注册剪切板处理器
     */
    private fun unregisterClipboardHandler() {
        // Same pattern as unregisterAudioHandler, applied to clipboardHandler.
        ProtoHelper.getInstance().sendAsync(null, clipboardHandler)
    }

    /**
     * 弹出退出登录的弹窗
     */
    fun showRemoteLogoutDialog() {
        activity?.apply {
            RemoteDialogConfig.instance.onReq(DialogReqEvent.Builder().apply {
                reqStatus = 4001
                dialogMsg =
                    resources.getString(R.string.shortcut_optimize_remote_logout_tips, ControlConnector.getInstance().controlledName)
                dialogPositiveMsgRes = R.string.Keyboard_Button_Confirm
                reqConfirmType = 4008
            }.build())
        }
    }

    /**
     * 弹出关闭被控端的弹窗
     */
    fun showRemoteCloseDialog() {
        activity?.apply {
            RemoteDialogConfig.instance.onReq(DialogReqEvent.Builder().apply {
                reqStatus = 4001
                dialogMsg =
                    resources.getString(R.string.shortcut_optimize_remote_close_tips, ControlConnector.getInstance().controlledName)
                dialogPositiveMsgRes = R.string.Keyboard_Button_Confirm
                reqConfirmType = 4009
            }.build())
        }
    }

    /**
     * 处理自动屏幕锁定事件
     *
     * 保存事件；事件针对当前用户且会话仍有效时，清除待处理消息并通知断开
     */
    private fun handleAutoLockEvent(event: Session.AutoLockScreenEvent) {
        // The event is stored before the checks, so getAutoLockEvent returns the latest event even
        // when it is for another client. The disconnect event goes out only when the event's
        // client id equals this user's id and the dialog session is active; pending dialog
        // messages are cleared first.
        LogX.infoWithTag("cstest","被控是否开启了自动锁屏=" + event.enable + "," + "clientid=" + event.clientid.toStringUtf8() + ",identify=" + event.identify.toStringUtf8() + ",control=" + UserPref.getIdentify())
        autoLockEvent = event
        if (UserPref.getId() == event.clientid.toStringUtf8()) {
            if (RemoteDialogConfig.instance.isSessionActive) {
                RemoteDialogConfig.instance.clearPendingMessage()
                callback?.let { callback ->
                    val eventBuilder = DialogResEvent.Builder()
                    eventBuilder.resStatus = 4000
                    eventBuilder.disconnectBySelf = true
                    callback.onConfigListener(eventBuilder.build())
                }
            }
        }
    }

    // ===== 音频处理方法 =====

    /**
     * 处理音频包：按格式配置播放器，启动播放并解码数据
     */
    private fun handleAudioPacket(result: Session.HostToClient) {
        // Packets are dropped while sound is off. A packet with a format reconfigures the player
        // first; startPlayback is then called for every packet, and each non-empty chunk is
        // decoded in list order. With no player (initConfig with false, or after destroyAudio),
        // these calls do nothing.
        if (result.hasAudioPacket() && isSoundEnabled()) {
            if (result.audioPacket.hasAudioFormat()) {
                // 获取采样率和声道数
                val samplesPerSec = result.audioPacket.audioFormat.nSamplesPerSec
                val channangle = result.audioPacket.audioFormat.nChannels

                audioPlayer?.configure(samplesPerSec, channangle)
            }

            // 启动音频播放
            audioPlayer?.startPlayback()

            // 解码音频包
            for (i in result.audioPacket.dataList.indices) {
                val data = result.audioPacket.dataList[i].toByteArray()
                if (data != null && data.isNotEmpty()) {
                    audioPlayer?.decodePacket(data)
                }
            }
        }
    }

    /**
     * 处理79版本隐私屏结果
     */
    private fun handleBlackScreenResult(result: Session.RemoteBlackScreenResultEvent) {
        // The stored private-screen value is reset to 0 on every result, before the status is
        // examined.
        RemoteDataFound.setInt("remote", RemoteProcessor.remotePrivateKey, 0)
        // A null status ends handling after that reset, so no toast or bus message is sent.
        val status = result.status ?: return
        when (status) {
            Session.RemoteBlackScreenResultEvent.Status.SUCCESS -> {
                // Flipped rather than read from the result; blackscreenStatus is only passed on in
                // the bus bundle below.
                privacyScreenOn = !privacyScreenOn
                callback?.let {
                    val builder = SignalResEvent.Builder()
                    builder.resStatus = 3000
                    it.onConfigListener(builder.build())
                }
            }

            Session.RemoteBlackScreenResultEvent.Status.NO_LOGIN -> {
                ToastUtil.showCenterToastResId(R.string.Alter_Log_No)
            }

            Session.RemoteBlackScreenResultEvent.Status.ACCOUNT_ERR -> {
                ToastUtil.showCenterToastResId(R.string.remote_refusing_open_privacy_screen)
            }

            Session.RemoteBlackScreenResultEvent.Status.UNSUPPORT -> {
                ToastUtil.showCenterToastResId(R.string.Alter_Version_Low)
            }

            Session.RemoteBlackScreenResultEvent.Status.LOADFAIL -> {
                ToastUtil.showCenterToastResId(R.string.Alter_Support_Install)
            }

            else -> ToastUtil.showCenterToastResId(R.string.remote_refusing_open_privacy_screen)
        }

        val bundle = Bundle().apply {
            // Protobuf's UNRECOGNIZED value has no number and getNumber throws for it, so it is
            // sent as -1; every other status sends its enum number.
            putInt("status", if (Session.RemoteBlackScreenResultEvent.Status.UNRECOGNIZED == status) -1 else status.number)
            putInt("blackScreenStatus", result.blackscreenStatus)
        }
        BusProvider.getInstance()
            .send("bus_privacy_screen_result", bundle)
    }

    /**
     * 处理79版本虚拟屏结果
     */
    private fun handle79VirtualScreen(event: Session.VirtualScreenResultEvent) {
        LogX.infoWithTag(logTag, "handle79VirtualScreen,   result = $event")
        // SUCCESS broadcasts the host's virtual screen count. Any other status sends a function
        // check for FUNC_VIRTAL_SCREEN, shows a toast and broadcasts the failure; only REFUSED
        // also resets virtualScreenPrivateKey.
        val status = event.status ?: return
        when (status) {
            Session.VirtualScreenResultEvent.Status.SUCCESS -> {
                val bundle = Bundle()
                bundle.putInt("virtualScreenNum", event.count)
                BusProvider.getInstance().send("bus_virtual_screen_result", bundle)
            }

            Session.VirtualScreenResultEvent.Status.REFUSED -> {
                ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_VIRTAL_SCREEN, UserPref.getConnectId(), "", -1, UserPref.getIdentify(), 0)
                RemoteDataFound.setInt("remote", RemoteProcessor.virtualScreenPrivateKey, 0)
                ToastUtil.showCenterToast(BaseAppUtil.getAppContext().getString(R.string.virtaul_screen_extend_fail))
                // The failure is broadcast with no bundle.
                BusProvider.getInstance().send("bus_virtual_screen_result_failed", null)
            }

            else -> {
                ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_VIRTAL_SCREEN, UserPref.getConnectId(), "", -1, UserPref.getIdentify(), 0)
                ToastUtil.showCenterToast(BaseAppUtil.getAppContext().getString(R.string.virtaul_screen_extend_fail))
                BusProvider.getInstance().send("bus_virtual_screen_result_failed", null)
            }
        }
    }

    // ===== 安全与权限处理方法 =====

    /**
     * 处理转发连接的密码校验结果
     */
    private fun handleForwardAuthResult(client: Session.HostToClient) {
        // Example: four PASSWORD_ERR results in a row each clear the cached password and re-enable
        // control, and the fifth stops remote control and resets the count. A SUCCESS in between
        // reports the link event and resets the count to 0.
        val result = client.authResult
        LogX.infoWithTag("reqForward66", "todesk==reqForward66==afterResp: ${result.status}" + "result is $client")
        if (Session.AuthResult.Status.SUCCESS == result.status) {
            TechReporterBase.reportEvent("link_tech", "25", hashMapOf("result_code" to 1, "is_center_op" to CenterConnector.centerOpEnable))
            passwordErrorCount = 0
            return
        } else if (Session.AuthResult.Status.PASSWORD_ERR == result.status) {
            passwordErrorCount++
            LogX.infoWithTag("reqForward66", "todesk==ConnectWorker==afterResp0: 密码错误!passWordErrCnt=${passwordErrorCount}")
            // Only PASSWORD_ERR increments the counter; SUCCESS and onDestroy reset it to 0.
            if (passwordErrorCount >= 5) { // 密码错误5次，停止远控
                remoteService?.stopRemoteControl()
                passwordErrorCount = 0
                return
            } else {
                // 清除本地缓存的被控端密码
                RouteServiceManager.findProviderByPath<IDeviceService>(
                    IDeviceService::class.java,
                    "/device_module/service/deviceService"
                )?.saveControlledDevice(ControlledDeviceBean.getBeanForUpdateDeviceConnect(ControlConnector.getInstance().controlledId, "__ClearPassword__"))
            }
            LogX.error("reqForward66 1.密码错误不要断开连接  2.如果没有输入密码弹框，就弹出弹框")
            // Control stays enabled after a wrong password below the limit, so the user can retry
            // in the same connection.
            remoteService?.setControlEnabled(true)
        }
        // Reached for PASSWORD_ERR below five and for any status other than SUCCESS and
        // PASSWORD_ERR; those other statuses change nothing else.
        LogX.infoWithTag("reqForward66", "todesk==ConnectWorker==afterResp0: 密码错误!")
    }

    /**
     * 处理被控端键鼠禁用结果
     */
    private fun handleRemoteBlockResult(result: Session.RemoteBlockResultEvent) {
        val status: Session.RemoteBlockResultEvent.Status? = result.status
        val blockStatus: Int = result.blockStatus
        LogX.infoWithTag("handleForward79KMForbid", "isControlledKMEnable = $controlledKmEnabled" + "   status = $status" + "   blockStatus = $blockStatus")
        // A null status ends handling before any state changes.
        if (status == null) return
        when (status) {
            // For SUCCESS, the outcome depends on the current flag and blockStatus. Enabled with 1
            // blocks input; enabled with 0 reports a refusal; disabled with 0 restores input;
            // disabled with 1, or any other blockStatus, changes nothing. Blocking and restoring
            // both send a 3001 SignalResEvent.
            Session.RemoteBlockResultEvent.Status.SUCCESS -> {
                if (controlledKmEnabled) {
                    if (blockStatus == successBlockStatus) {
                        // 被控端键鼠已禁用
                        controlledKmEnabled = false
                        ToastUtil.showCenterToastResId(R.string.remote_km_forbid_open)
                        BusProvider.getInstance().send("remote_forbid_key_mouse", null)
                        callback?.let { callback ->
                            val eventBuilder = SignalResEvent.Builder()
                            eventBuilder.resStatus = 3001 // 设置事件状态
                            callback.onConfigListener(eventBuilder.build())
                        }
                    } else {
                        // 被控端拒绝禁用
                        if (blockStatus == forbidStatus) {
                            BusProvider.getInstance().send("remote_forbid_key_mouse_failed", null)
                            ToastUtil.showCenterToastResId(R.string.remote_module_reject_forbid_keyboard_mouse)
                        }
                    }
                } else {
                    if (blockStatus == successBlockStatus) {
                    } else {
                        if (blockStatus == forbidStatus) {
                            // 被控端键鼠已恢复
                            BusProvider.getInstance().send("remote_open_key_mouse", null)
                            controlledKmEnabled = true
                            ToastUtil.showCenterToastResId(R.string.remote_km_forbid_close)
                            callback?.let { callback ->
                                val eventBuilder = SignalResEvent.Builder()
                                eventBuilder.resStatus = 3001 // 设置事件状态
                                callback.onConfigListener(eventBuilder.build())
                            }
                        }
                    }
                }
            }

            // Every failure status broadcasts remote_forbid_key_mouse_failed; only UNRECOGNIZED
            // skips the toast.
            Session.RemoteBlockResultEvent.Status.NO_LOGIN -> {
                //通知失败
                BusProvider.getInstance().send("remote_forbid_key_mouse_failed", null)
                ToastUtil.showCenterToastResId(R.string.Alter_Log_No)
            }

            Session.RemoteBlockResultEvent.Status.ACCOUNT_ERR -> {
                //通知失败
                BusProvider.getInstance().send("remote_forbid_key_mouse_failed", null)
                ToastUtil.showCenterToastResId(R.string.Alter_Account_Diff)
            }

            Session.RemoteBlockResultEvent.Status.REFUSE -> {
                //通知失败
                BusProvider.getInstance().send("remote_forbid_key_mouse_failed", null)
                ToastUtil.showCenterToastResId(R.string.remote_module_reject_forbid_keyboard_mouse)
            }

            Session.RemoteBlockResultEvent.Status.UNRECOGNIZED -> {
                BusProvider.getInstance().send("remote_forbid_key_mouse_failed", null)
            }
        }
    }

    /**
     * Left empty; setup runs through initConfig, which also takes the createAudioPlayer flag.
     */
    override fun onInit(activity: Activity?, callback: BaseConfigCallback?) {
    }

    /**
     * 初始化操作，设置传入的 activity 和 callback
     *
     * 1. 通过弱引用取得 Activity 和回调
     * 2. 按参数决定是否创建音频播放器
     * 3. 同步音频启用状态
     * 4. 重置会话相关状态
     * 5. 订阅选中屏幕变化事件
     */
    private fun initialize(activity: Activity?, callback: BaseConfigCallback?, bl: Boolean) {
        // The weak references are read back at once, so activity and callback end up held as
        // ordinary references until onDestroy.
        val activityWeakReference = WeakReference<Activity?>(activity)
        val keyMouseCallbackWeakReference = WeakReference<BaseConfigCallback?>(callback)

        this.activity = activityWeakReference.get()
        this.callback = keyMouseCallbackWeakReference.get()

        // bl 参数控制是否创建音频播放器
        if (bl) {
            // With bl false, the previous player, if any, is kept rather than replaced.
            audioPlayer = AudioPlayerHelper()
        }

        // ========== 同步音频启用状态 ==========
        if (3 == EnumClientType.Client_ToB.type) {
            // ToB builds read the sound switch from base_setting; others read the synced
            // remoteSoundKey that openAudio writes.
            soundEnabled = MmkvManager.getProcessor("base_setting")
                .getBoolean(BaseSettingProcessor.isAudioKey, false)
        } else {
            soundEnabled = RemoteDataFound.getSyncedBoolean("remote",
                RemoteProcessor.remoteSoundKey)
        }

        // ========== 重置会话状态 ==========
        UserPref.setUserIdCache("")      // 清空用户ID缓存
        // These per-session flags are reset here rather than in onDestroy, which resets the other
        // flags.
        hdrEnabled = false
        fdCloseReceived = false
        multiChannelLimited = false
        enterRemoteMode = 0

        // Subscribes for the checked-screen key that onBusEvent handles; onDestroy unsubscribes.
        BusProvider.getInstance().subscribe(this, "bus_set_checked_screen")
    }

    /**
     * 初始化配置、注册回调与响应处理器
     */
    fun initConfig(activity: Activity?, callback: BaseConfigCallback?, createAudioPlayer: Boolean) {
        // Order matters. initialize stores the activity that registerControlCallbacks needs to
        // start remote control, and the handlers must exist before unregisterAllHandlers passes
        // them on.
        initialize(activity, callback, createAudioPlayer)
        registerControlCallbacks()
        unregisterAllHandlers()
    }

    fun destroyConfig() {
        // Does the same teardown as request 3010; the response handlers stay in place until
        // releaseHandlers runs.
        onDestroy()
    }

    /**
     * 请求编码设置
     */
    fun requestEncodeSetting() {
        ProtoHelper.getInstance().sendAsync(
            ReqEncodeSetting(),
            null
        )
    }

    /**
     * 切换采集模式并通知被控端
     */
    private fun toggleCaptureMode() {
        // Any stored value other than 1 counts as off, so the toggle writes 1, and a stored 1
        // writes 0. The toast shows the new state, and ReqCaptureMode is sent after the value is
        // written.
        if (MmkvManager.getProcessor("rtc_config").getInt("cap_mode", 0) == 1) {
            ToastUtil.showCenterText(activity?.getString(R.string.performance_setting_close))
            RemoteDataFound.setInt("rtc_config", "cap_mode", 0)
        } else {
            ToastUtil.showCenterText(activity?.getString(R.string.performance_setting_open))
            RemoteDataFound.setInt("rtc_config", "cap_mode", 1)
        }
        ProtoHelper.getInstance()
            .sendAsync(
                ReqCaptureMode(),
                null
            )
    }

    /**
     * 切换帧率自适应并通知被控端
     */
    fun toggleAutoFrameRate() {
        // Uses the same toggle as toggleCaptureMode on the auto_frame_rate key, followed by
        // ReqFixFrameRate.
        if (MmkvManager.getProcessor("rtc_config").getInt("auto_frame_rate", 0) == 1) {
            ToastUtil.showCenterText(activity?.getString(R.string.fixrate_setting_close))
            RemoteDataFound.setInt("rtc_config", "auto_frame_rate", 0)
        } else {
            ToastUtil.showCenterText(activity?.getString(R.string.fixrate_setting_open))
            RemoteDataFound.setInt("rtc_config", "auto_frame_rate", 1)
        }
        ProtoHelper.getInstance()
            .sendAsync(
                ReqFixFrameRate(),
                null
            )
    }

    /**
     * 先关闭再延时 500ms 重新打开音频
     */
    fun updateAudioStatus() {
        // Check audio permissions
        if (3 == EnumClientType.Client_ToB.type) {
            // Turns audio off and back on without checking or changing soundEnabled. The
            // permission and function checks match openAudio, but a failure only logs, with no
            // toast.
            if (UserPref.isUiLoggedIn() && (UserPref.getDeviceRight() and 0x100) == 0) {
                LogX.debugWithTag(logTag,"no permission...")
                return
            }
        } else {
            if (UserPref.isUiLoggedIn() && (UserPref.getAccountRight() and 0x400000) == 0) {
                LogX.debugWithTag(logTag,"no permission...")
                return
            }
        }

        // Check if audio function is supported
        if (!ProductHelper.isSupportFunction(Center.FunctionID.FUNC_AUDIO_TRANS)) {
            LogX.debugWithTag(logTag,"isSupportFunction, do not support audio function....")
            return
        }

        GlobalScope.launch(Dispatchers.Default) {
            // 发送关闭音频请求（0）
            ProtoHelper.getInstance().sendMessage(ReqAudio(0), null)
            // 释放音频焦点
            AudioFocusUtils.getInstance()?.releaseFocus()

            // 停止音频播放
            audioPlayer?.stopPlayback()
            setAudioPlaying(false)

            if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                ToDeskAdapter.getInstance().enableRemoteAudio(UserPref.getRoomJoinInfo().room, false)
            }
            // The 500 ms pause separates the off and on requests; delay suspends the coroutine
            // without blocking a Default thread.
            delay(500)
            ProtoHelper.getInstance().sendMessage(ReqAudio(1), null)
            // Request audio focus and start playback
            val result = AudioFocusUtils.getInstance()?.requestFocus()
            LogX.infoWithTag(logTag, "updateAudioStatusAfterModeCheck result = $result")

            audioPlayer?.startPlayback()
            setAudioPlaying(true)
            if (UserPref.getRoomJoinInfo().isEnableLiCode) {
                ToDeskAdapter.getInstance().enableRemoteAudio(UserPref.getRoomJoinInfo().room, true)
            }
        }
    }

    /**
     * 释放音频播放器并重置播放状态
     */
    fun destroyAudio() {
        LogX.infoWithTag(logTag, "destroyAudio")
        // soundEnabled is left as it is; only the player and its playing flag are reset.
        audioPlayer?.release()  // 释放音频资源
        audioPlayer = null          // 清空引用
        audioPlaying = false        // 重置播放状态
    }


    /**
     * 销毁方法
     * 清理回调、音频焦点、远程控制服务以及消息订阅
     */
    override fun onDestroy() {
        // Clears the session references and per-user toggles. Response handlers and the audio
        // player are left for releaseHandlers and destroyAudio.
        super.onDestroy()
        remoteService?.let {
            it.freeControl()
        }
        remoteService = null
        activity = null
        callback = null
        // Audio focus is requested only when sound is turned on, so it is released only in that
        // case.
        if (isSoundEnabled()) {
            AudioFocusUtils.getInstance()?.releaseFocus()
        }
        soundEnabled = false
        controlledKmEnabled = true
        privacyScreenOn = false
        passwordErrorCount = 0
        BusProvider.getInstance().unsubscribe(this)
    }

    /**
     * 处理总线事件
     * 选中屏幕变化时，把屏幕坐标与缩放比例通知给回调
     */
    override fun onBusEvent(key: String?, bundle: Bundle?) {
        // Without a checked screen, the offset falls back to 0, 0 and the scale to 1.0. Example: a
        // checked screen at x 1920, y 0 with scale 1.5 sends arg1 1920, arg2 0 and scale_factor
        // 1.5 in a 3003 event.
        if (key == "bus_set_checked_screen") {
            callback?.let { callback ->
                val eventBuilder = SignalResEvent.Builder()
                eventBuilder.resStatus = 3003
                eventBuilder.booleanType = false
                val msg = Message.obtain()
                msg.arg1 = GlobalStat.checkedScreen?.x ?: 0
                msg.arg2 = GlobalStat.checkedScreen?.y ?: 0
                val data = Bundle()
                data.putFloat("scale_factor", GlobalStat.checkedScreen?.scaleFactor ?: 1.0f)
                msg.data = data
                eventBuilder.handlerMsg = msg
                callback.onConfigListener(eventBuilder.build())
            }
        }
    }

    /**
     * 注册光标、音频、剪切板、手柄、Chat 与 Close 响应处理器
     */
    private fun unregisterAllHandlers() {
        // Passes each remaining handler to sendAsync with no request, as registerControlCallbacks
        // does for mainRespHandler; releaseHandlers undoes all seven.
        unregisterCursorHandler()
        unregisterAudioHandler()
        unregisterClipboardHandler()
        ProtoHelper.getInstance().sendAsync(null, joystickRespHandler).also { }
        ProtoHelper.getInstance().sendAsync(null, chatRespHandler).also { }
        ProtoHelper.getInstance().sendAsync(null, closeRespHandler).also { }
    }

    /**
     * 注册光标处理器
     */
    private fun unregisterCursorHandler() {
        ProtoHelper.getInstance().sendAsync(null, cursorRespHandler)
    }

    /**
     * 移除所有响应处理器并释放音频
     */
    fun releaseHandlers() {
        // Each handler is passed to handleResponseAsync before its field is set to null, so the
        // next registerControlCallbacks creates fresh objects. The UPnP handlers are left to
        // releaseRemoteService.
        ProtoHelper.getInstance().handleResponseAsync(clipboardHandler)
        ProtoHelper.getInstance().handleResponseAsync(mainRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(audioRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(cursorRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(joystickRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(chatRespHandler)
        ProtoHelper.getInstance().handleResponseAsync(closeRespHandler)
        clipboardHandler = null
        mainRespHandler = null
        audioRespHandler = null
        cursorRespHandler = null
        joystickRespHandler = null
        chatRespHandler = null
        closeRespHandler = null
        destroyAudio()
    }

    /**
     * Only sets the flag; no request, focus or playback change follows.
     */
    fun setAudioPlaying(j: Boolean) {
        this.audioPlaying = j
    }

    fun isAudioPlaying(): Boolean {
        return audioPlaying
    }

    /**
     * Only sets the flag; no request or persistence follows, unlike the toggle in openAudio.
     */
    fun setSoundEnabled(i: Boolean) {
        this.soundEnabled = i
    }

    fun getAudioPlayer(): AudioPlayerHelper? {
        return audioPlayer
    }

    fun isSoundEnabled(): Boolean {
        return soundEnabled
    }

    /**
     * Returns the same flag as isSoundEnabled.
     */
    fun isAudioOn(): Boolean {
        return soundEnabled
    }

    fun isPrivacyScreenOn(): Boolean {
        return privacyScreenOn
    }

    fun isHdrEnabled(): Boolean {
        return hdrEnabled
    }

    fun isFdCloseReceived(): Boolean {
        return fdCloseReceived
    }

    fun isMultiChannelLimited(): Boolean {
        return multiChannelLimited
    }

    fun getRemoteService(): IRemoteControlService? {
        return remoteService
    }

    /**
     * 统计类型为 0 的屏幕数量
     */
    fun getLocalScreenCount(): Int {
        // Example: screens of types 0, 1 and 0 give 2; with no screen list the count is 0.
        val screenList = GlobalStat.screenList
        var count = 0
        if (screenList != null) {
            for (i in 0..<screenList.screenCount) {
                if (screenList.getScreen(i).type == 0) {
                    count++
                }
            }
        }
        return count
    }

    fun unregisterControlCallbacks() {
        // Called by releaseRemoteService. It only resets the service's control state and does not
        // clear remoteService.
        remoteService?.let { service ->
            service.resetControl()
        }
    }

    fun getBandWidth(): Int {
        // Reads band_width from the remote store; setBandWidth writes the same key.
        return RemoteDataFound.getInt(
            "remote",
            "band_width"
        )
    }

    fun setBandWidth(bandWidth: Int) {
        RemoteDataFound.setInt(
            "remote",
            "band_width", bandWidth
        )
    }

    fun getAutoLockEvent(): Session.AutoLockScreenEvent? {
        return autoLockEvent
    }

    fun isControlledKmEnabled(): Boolean {
        return controlledKmEnabled
    }

    /**
     * Read by switchScreen; initialize resets it to 0.
     */
    fun setEnterRemoteMode(enterRemoteMode: Int) {
        this.enterRemoteMode = enterRemoteMode
    }

    /**
     * 通知并发溢出事件
     *
     * @param functionID - 功能ID
     * @param overrunPlugIn - 溢出的插件列表
     */
    fun notifyConcurrentOverrun(functionID: Center.FunctionID, overrunPlugIn: List<PluginConcurrentOverrunBean>?) {
        // A null list is ignored. A non-null one is copied into a new mutable list before the
        // service sees it, and nothing happens without a service.
        if (overrunPlugIn != null) {
            remoteService?.reportPluginOverrun(overrunPlugIn.toMutableList(), functionID)
        }
    }
}
