/*
 * Drives the phone-side remote-control session: it starts and stops the outgoing control state
 * machine and the incoming accept state machine, tracks the activities hosting them, handles the
 * controlled-id password dialog, and keeps the globally selected remote screen in step with host
 * messages. initControl builds both helpers, pushes the activity, subscribes to the bus and
 * registers forward71RespHandler; freeControl pops activities and, on the last one, unsubscribes
 * and hands the handler back. Encrypted host packets flow through forward71RespHandler into the
 * three screen handlers, which write GlobalStat and broadcast "bus_remote_screen_change". Nearly
 * every public method reads the two companion helpers, so startRemoteControl must run first.
 */
package com.valdeto.desktop.host_module.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.AppExecutor
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.event.SignalReqEvent
import com.valdeto.desktop.common_module.event_track.core.tech.TechConstant
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor
import com.valdeto.desktop.common_module.mousecursor.CursorDecoder
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.req.SecureConnectReq
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IFileTransportService
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IRemoteControlService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.secureConnect.SecureConnectDialogUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.airacceptstatemachine.AirAcceptStateMachineHelper
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteSignalConfig
import com.valdeto.desktop.host_module.statemachine.ControlStateMachineHelper
import com.valdeto.desktop.module_mmkv.MmkvManager
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.dialog.PluginConcurrentOverrunDialog
import com.valdeto.desktop.product_module.utils.ProductPayUtil
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.nio.ByteBuffer
import java.util.Stack
import belvitec.android.todesk.proto.Session

/**
 * Routed provider for IRemoteControlService that also listens on the event bus, so one instance
 * both serves callers and reacts to "bus_event_start_xp".
 */
@Route(path = "/host_module/service/remoteService")
class RemoteControlServiceImplNew : IRemoteControlService, IBus.OnBusEventListener {

    private val tag: String = "RemoteControlServiceImpl"
    /**
     * Guards activityStack and the currentActivity writes made alongside it in initControl and
     * freeControl.
     */
    private val lock = Any()

    companion object {

        // Kept in the companion, so every instance shares the same two helpers; they are lateinit,
        // and touching either before initControl has run throws
        // UninitializedPropertyAccessException.
        private lateinit var stateMachineHelper: ControlStateMachineHelper
        private lateinit var airAcceptStateMachineHelper: AirAcceptStateMachineHelper
    }

    /**
     * Activities that called startRemoteControl, most recent on top; freeControl removes entries
     * and re-points currentActivity at the new top.
     */
    private val activityStack: Stack<Activity?> = Stack()
    private var currentActivity: Activity? = null
    /**
     * At most one password dialog exists at a time; null means none is built, and setInputEnabled
     * builds a fresh one only in that case, so every path that dismisses it also clears it.
     */
    var passwordDialog: Dialog? = null
    private var overrunDialog: Dialog? = null
    private var clientType: EnumClientType = EnumClientType.Client_ToC
    /**
     * Evaluated once from the enum constant alone, not from the clientType field, so it is the
     * same for the whole lifetime of the instance.
     */
    private val isDeskInClient = 3 == EnumClientType.Client_ToDeskIn.type

    /**
     * 连接来源
     */
    private var connectFrom: ConnectFrom = ConnectFrom.CONNECT_FROM_NONE

    /**
     * 记录上次打开的屏幕ID
     */
    private var checkedScreenId: Int = -1


    /**
     * Public entry point; all set-up work happens in initControl.
     */
    override fun startRemoteControl(
            activity: Activity,
            callback: IConnectCallback?,
            forwardCallback: IForwardConnectCallback?,
            pwdVerifyCallback: IPwdVerifyCallback?
    ) {
        initControl(
                activity,
                callback,
                forwardCallback,
                pwdVerifyCallback
        )
    }

    /**
     * Resumes the control state machine, confirms a pending accept if one is in progress, and
     * forgets the connection source so later checks on connectFrom see CONNECT_FROM_NONE.
     */
    override fun stopRemoteControl() {
        stateMachineHelper.resumeControl()
        if (airAcceptStateMachineHelper.isAccepting()) {
            airAcceptStateMachineHelper.confirmAccept()
        }
        connectFrom = ConnectFrom.CONNECT_FROM_NONE
    }

    /**
     * Pushes a signal request with reqStatus 3009 through RemoteSignalConfig rather than calling a
     * state machine directly.
     */
    override fun pauseRemoteControl() {
        LogX.e(tag, "addRemoteSignalCallback")
        RemoteSignalConfig.getInstance()
                .onReq(SignalReqEvent.Builder().apply { reqStatus = 3009 }.build())
    }

    /**
     * Stops the control state machine but leaves the accept helper, dialogs and activity stack
     * untouched.
     */
    override fun resetControl() {
        stateMachineHelper.stopControl()
    }

    /**
     * Undoes one initControl. The state machine gets the activity, the accept helper is released
     * and the password dialog dropped before the stack is touched.
     */
    override fun freeControl(activity: Activity?) {
        LogX.i(tag, "freeControl execute ")
        stateMachineHelper.setActivity(activity)
        airAcceptStateMachineHelper.release()
        passwordDialog?.dismiss()
        passwordDialog = null
        synchronized(lock) {

            // If the given activity is on the stack it is removed wherever it sits; otherwise the
            // top entry is popped. Example: stack [A, B] and freeControl(C) pops B and leaves A
            // current, while freeControl(A) removes A and leaves B current.
            if (!activityStack.empty()) {
                if (activityStack.contains(activity)) {
                    activityStack.remove(activity)
                } else {
                    activityStack.pop()
                }
            }
            LogX.i(tag, "reqForward66 execute 栈内数量${activityStack.size}")
            // 设置当前页为空
            if (activityStack.size == 0) {
                // 移除订阅
                BusProvider.getInstance().unsubscribe(this)
                // The stack is empty, so the bus subscription made in initControl is dropped and
                // forward71RespHandler is passed back to ProtoHelper through handleResponseAsync.
                ProtoHelper.getInstance().handleResponseAsync(forward71RespHandler)
                currentActivity = null
            } else {
                currentActivity = null
                // Otherwise the activity now on top becomes the one used for dialogs and UI-thread
                // work.
                currentActivity = activityStack.peek()
            }
        }
    }

    /**
     * Handles control responses whose type byte is 113 and routes their decrypted HostToClient
     * payload to the screen handlers; initControl registers it with sendAsync.
     */
    private val forward71RespHandler = object : IControlResp() {
        override fun getType(): Byte {
            return 113
        }

        // The payload is a four-byte int prefix followed by a body sealed with the connector key.
        override fun onResp(controlRes: ControlRes) {
            val bytes = controlRes.data
            val wrapped = ByteBuffer.wrap(bytes)
            // Reads and discards the four-byte prefix so the buffer position sits at the start of
            // the body.
            wrapped.int
            // Body length is everything after the prefix; a 20-byte payload yields a 16-byte body.
            val body = ByteArray(bytes.size - 4)
            wrapped.get(body)
            // Decryption happens outside the try block, so only parsing and dispatch failures are
            // caught and logged below.
            val buff = MySodiumUtil.decrypt(body, ControlConnector.getInstance().getKey())
            try {
                val event = Session.HostToClient.parseFrom(buff)
                // Cursor decoding only feeds a verbose log and runs on the IO executor, so it
                // never delays the screen handling that follows.
                AppExecutor.runInIO {
                    if (!CursorDecoder.isEmptyShape(event.cursorShape)) {
                        LogX.v("cursor_shape", "MouseCursor is ${CursorDecoder.decode(event.cursorShape)}")
                    }
                }
                // The checks are exclusive: a message carrying both a screen list and a notify is
                // handled as a screen list only.
                if (event.hasScreenListEvent()) {
                    handleScreenList(event.screenListEvent)
                } else if (event.hasSelectscreenNotify()) {
                    handleSelectScreenNotify(event.selectscreenNotify)
                } else if (event.hasOpenscreenNotify()) {
                    handleOpenScreenNotify(event.openscreenNotify)
                }
            } catch (e: Exception) {
                LogX.e(e)
            }
        }
    }

    /**
     * Applies a host notice that a screen was opened, but only when the notice names this client's
     * id. It caches the source id, records the screen id for later screen lists, then selects the
     * matching screen or falls back to the first.
     */
    private fun handleOpenScreenNotify(openscreenNotify: Session.OpenScreenNotifyEvent) {
        LogX.i(tag, "ScreenListTAG,  handleOpenScreenNotifyEvent,  getId = ${UserPref.getId()}   event = ${openscreenNotify}")
        if (UserPref.getId() == openscreenNotify.clientId) {
            UserPref.setUserIdCache(openscreenNotify.sourceId)
            this.checkedScreenId = openscreenNotify.screenId
            // Reads the list stored by the last handleScreenList; if none has arrived yet, neither
            // the search nor the fallback can select anything.
            val allScreenList = GlobalStat.screenList
            var isSetScreen = false
            if (allScreenList != null && allScreenList.screenList != null) {
                // Linear scan by id; the bus event is sent inside the loop, so one event goes out
                // per matching screen.
                for (screen in allScreenList.screenList) {
                    if (screen.id.toInt() == openscreenNotify.screenId) {
                        GlobalStat.checkedScreen = screen
                        isSetScreen = true
                        BusProvider.getInstance().send("bus_remote_screen_change", null)
                    }
                }
            }
            // Fallback when no id matched: the first entry of the list becomes the checked screen.
            // Example: ids 0, 1, 2 with screenId 5 selects the screen at index 0.
            if (!isSetScreen) {
                val firstScreen = GlobalStat.screenList?.getScreen(0)
                if (firstScreen != null) {
                    GlobalStat.checkedScreen = GlobalStat.screenList?.getScreen(0)
                    BusProvider.getInstance().send("bus_remote_screen_change", null)
                }
            }
            LogX.i(tag, "ScreenListTAG,  handleOpenScreenNotifyEvent,  checkedScreen = ${GlobalStat.checkedScreen}")
        }
    }

    /**
     * Stores the new screen list globally and makes sure a screen is checked. A recorded
     * checkedScreenId wins when nothing is checked yet; a Mac scale-factor change refreshes the
     * checked screen; as a last resort the list's own current screen id is used. A change event is
     * always broadcast once at the end.
     */
    private fun handleScreenList(screenListEvent: Session.ScreenList?) {
        GlobalStat.screenList = screenListEvent
        LogX.i(tag, "ScreenListTAG,  handleScreenListEvent,  allScreenList = ${GlobalStat.screenList}")
        // 有记录的屏幕ID时，优先选中该屏幕
        if (this.checkedScreenId != -1) {
            // Only fills an empty selection; an existing checkedScreen is left as is, even if its
            // id differs from checkedScreenId.
            if (GlobalStat.checkedScreen == null) {
                val allScreenList = GlobalStat.screenList
                var isSetScreen = false
                if (allScreenList != null && allScreenList.screenList != null) {
                    for (screen in allScreenList.screenList) {
                        if (screen.id.toInt() == this.checkedScreenId) {
                            GlobalStat.checkedScreen = screen
                            isSetScreen = true
                        }
                    }
                }
                if (!isSetScreen) {
                    val firstScreen = GlobalStat.screenList?.getScreen(0)
                    if (firstScreen != null) {
                        GlobalStat.checkedScreen = GlobalStat.screenList?.getScreen(0)
                    }
                }
            }
        }
        // mac缩放因子更改,更新checkedScreen
        if (Session.DevType.Dev_Mac.number == UserPref.getControlledCount()
                && screenListEvent != null
                && GlobalStat.checkedScreen != null
        ) {
            // Finds the screen the list marks as current; if several entries share that id, the
            // last one wins.
            val curScreen = GlobalStat.checkedScreen
            var refScreen: Session.Screen? = null
            screenListEvent.screenList.forEach { s ->
                if (s.id == screenListEvent.screenid) {
                    refScreen = s
                }
            }
            // Replaces the checked screen only when it is the same screen by id but carries a
            // different scale factor, so its geometry matches the host's.
            if (refScreen?.id == curScreen?.id && refScreen?.scaleFactor != curScreen?.scaleFactor) {
                GlobalStat.checkedScreen = refScreen
                LogX.i(tag, "ScreenListTAG,  缩放因子不同, 更新checkedScreen,  checkedScreen = ${GlobalStat.checkedScreen}")
            }
        }
        // Still nothing selected, for example when no screen id was recorded: picks the entry
        // whose id equals the list's screenid, and leaves it null if none matches.
        if (GlobalStat.checkedScreen == null) {
            // 仍未选中屏幕时，选中屏幕列表标记的当前屏幕
            LogX.i(tag, "ScreenListTAG,  handleScreenListEvent,  兜底处理checkedScreen还是空的情况")
            GlobalStat.screenList?.screenList?.forEach { v ->
                if (v.id == GlobalStat.screenList?.screenid) {
                    GlobalStat.checkedScreen = v
                }
            }
        }
        LogX.i(tag, "ScreenListTAG,  handleScreenListEvent,  checkedScreen = ${GlobalStat.checkedScreen}")
        // Sent unconditionally, even when the selection did not change, so listeners always
        // re-read GlobalStat after a new list.
        BusProvider.getInstance().send("bus_remote_screen_change", null)
    }

    /**
     * Same flow as handleOpenScreenNotify for a screen switch, except it matches newScreenId and
     * does not update checkedScreenId.
     */
    private fun handleSelectScreenNotify(selectScreenNotify: Session.SelectScreenNotifyEvent) {
        LogX.i(tag, "ScreenListTAG,  handleSelectScreenNotifyEvent,  getId = ${UserPref.getId()}   event = ${selectScreenNotify}")
        if (UserPref.getId() == selectScreenNotify.clientId) {
            UserPref.setUserIdCache(selectScreenNotify.sourceId)
            val allScreenList = GlobalStat.screenList
            var isSetScreen = false
            if (allScreenList != null && allScreenList.screenList != null) {
                for (screen in allScreenList.screenList) {
                    if (screen.id.toInt() == selectScreenNotify.newScreenId) {
                        GlobalStat.checkedScreen = screen
                        isSetScreen = true
                        BusProvider.getInstance().send("bus_remote_screen_change", null)
                    }
                }
            }
            if (!isSetScreen) {
                val firstScreen = GlobalStat.screenList?.getScreen(0)
                if (firstScreen != null) {
                    GlobalStat.checkedScreen = GlobalStat.screenList?.getScreen(0)
                    BusProvider.getInstance().send("bus_remote_screen_change", null)
                }
            }
            LogX.i(tag, "ScreenListTAG,  handleSelectScreenNotifyEvent,  checkedScreen = ${GlobalStat.checkedScreen}")
        }
    }

    /**
     * Refused while control is ready. Otherwise it stores the id with an empty password, saves
     * client type 1, and starts the connection through the accept helper with a fixed argument of
     * 7 instead of the control state machine.
     */
    override fun setRemoteId(controlledId: String) {
        if (stateMachineHelper.isControlReady()) {
            LogX.e(tag, "正在显示远控，无法进行此操作")
            return
        }
        ControlConnector.getInstance().setControlledId(controlledId)

        ControlConnector.getInstance().setControlledPass("")
        UserPref.saveClientType(1)
        // Goes through the accept helper, so isAccepting and the accept callbacks given to
        // initControl are involved rather than the control flow.
        airAcceptStateMachineHelper.sendConnectMessage(
                controlledId,
                "",
                7
        )
    }

    /**
     * Refused while the accept helper is accepting. Otherwise it records the source and
     * credentials and asks the control state machine to connect with that source.
     */
    override fun connectWithSource(
            controlledId: String,
            controlledPass: String,
            connectFrom: ConnectFrom
    ) {
        if (airAcceptStateMachineHelper.isAccepting()) {
            LogX.e(tag, "正在显示镜像屏，无法进行此操作")
            return
        }
        // Stored before the request because setControlEnabled and setInputEnabled branch on it
        // while the connection is in progress.
        this.connectFrom = connectFrom
        ControlConnector.getInstance().setControlledId(controlledId)
        ControlConnector.getInstance().setControlledPass(controlledPass)

        UserPref.saveClientType(1)

        stateMachineHelper.requestControlFrom(controlledId, controlledPass, this.connectFrom)
    }


    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * Shows or re-shows the password prompt after a control-enable decision.
     */
    override fun setControlEnabled(enabled: Boolean) {
        // Does nothing only when enabled is true, the source is CONNECT_FROM_CONNECT and
        // isDeskInClient is false. Example: enabled=false always proceeds, whatever the source.
        if (!(enabled && connectFrom == ConnectFrom.CONNECT_FROM_CONNECT && !isDeskInClient)) {
            // With no dialog built, enabled is passed on as isError, so enabled=true builds a
            // dialog showing the error text.
            runInMain {
                if (null == passwordDialog) {
                    setInputEnabled(false, enabled)
                } else {
                    passwordDialog?.show()
                    KeyboardUtil.showKeyboard(
                            currentActivity,
                            passwordDialog?.findViewById(R.id.password)
                    )
                }
            }
        }
    }


    /**
     * Order matters: both helpers are created and started before the activity is pushed, and the
     * response handler is registered last, so screen messages arriving afterwards find the helpers
     * and currentActivity ready.
     */
    private fun initControl(
            activity: Activity,
            callback: IConnectCallback?,
            forwardCallback: IForwardConnectCallback?,
            pwdVerifyCallback: IPwdVerifyCallback?
    ) {
        //远控服务
        stateMachineHelper = ControlStateMachineHelper.getOrCreate(activity)
        // getOrCreate may return a helper already bound to an earlier activity; it is connected
        // again with the new callbacks each time.
        stateMachineHelper.connect(activity, callback, forwardCallback, pwdVerifyCallback)
        //被控服务
        airAcceptStateMachineHelper = AirAcceptStateMachineHelper.getOrCreate(activity as FragmentActivity)
        // Casts to FragmentActivity, so callers must pass one or this throws ClassCastException.
        airAcceptStateMachineHelper.startAccept(activity, callback, forwardCallback, pwdVerifyCallback)

        // Pushed even if the same activity is already on the stack, so two starts from one
        // activity need two freeControl calls to empty it.
        synchronized(lock) {
            activityStack.push(activity)
            currentActivity = activity
        }
        // Subscribes again on every start; freeControl unsubscribes only once the stack is empty.
        BusProvider.getInstance().subscribe(this, "bus_event_start_xp")
        // Sends no request body; passing the handler here is what lets forward71RespHandler
        // receive type-113 responses.
        ProtoHelper.getInstance().sendAsync(null, forward71RespHandler)
    }

    /**
     * Only "bus_event_start_xp" is acted on: it finishes control and cancels any accept in
     * progress; other names are ignored.
     */
    override fun onBusEvent(eventName: String?, bundle: Bundle?) {

        LogX.i("onBusEvent  BUS_REMOTE_START_XP_SYSTEM")
        when (eventName) {
            "bus_event_start_xp" -> {
                stateMachineHelper.finishControl()
                airAcceptStateMachineHelper.cancelAccept()
            }
        }
    }

    /**
     * Reacts to a plugin concurrency limit being hit for functionId. It needs a current activity,
     * and all work runs on its UI thread.
     */
    override fun reportPluginOverrun(
            deviceList: MutableList<PluginConcurrentOverrunBean>,
            functionId: Center.FunctionID
    ) {
        // When currentActivity is null, for example after the last freeControl, the report is
        // dropped silently.
        currentActivity?.run {
            runOnUiThread {
                //deskin 特殊处理
                if (3 == EnumClientType.Client_ToDeskIn.type) {
                    // In this branch no dialog is shown; payment starts directly for the mapped
                    // product, or an error is logged when there is no mapping.
                    val productId = ProductHelper.functionIdToProductIdForDeskin(functionId)
                    if (productId != null) {
                        ProductPayUtil.startPayment(this, productId, functionId)
                    } else {
                        LogX.e(tag, "functionIdToProductIdForDeskin, find ProductId null...")
                    }
                } else {
                    // Any earlier overrun dialog is closed and cleared first, so at most one is
                    // ever showing.
                    overrunDialog?.apply {
                        if (isShowing) {
                            dismiss()
                        }
                    }
                    overrunDialog = null
                    // Only function ids listed in
                    // PluginConcurrentOverrunDialog.concurrentFunctionIds get a dialog; others are
                    // logged and the old dialog stays cleared.
                    if (!PluginConcurrentOverrunDialog.concurrentFunctionIds.contains(functionId)) {
                        LogX.e(tag, "PluginConcurrentOverrunDialog,   not support function,  functionId = $functionId")
                    } else {
                        // Built with this activity's context and the device list; tapping outside
                        // does not cancel it.
                        overrunDialog = PluginConcurrentOverrunDialog(
                                this,
                                functionId,
                                deviceList,
                                object : PluginConcurrentOverrunDialog.OnCallback {
                                    // Chooses the page to open: the server-given URL if not blank,
                                    // else a URL formatted from the product number, else the
                                    // loading address.
                                    override fun onConfigure(configureUrl: String) {
                                        LogX.i(tag, "PluginConcurrentOverrunDialog,   configureUrl = $configureUrl")
                                        if (configureUrl.isNotBlank()) {
                                            JsUtil.startH5Pay(configureUrl, "")
                                        } else {
                                            val productId = ProductHelper.functionIdToProductId(functionId)
                                            if (productId != null) {
                                                // Fills URL_PLUIN_COMMON_URL with the product number
                                                // and a fixed 4.
                                                val url = String.format(
                                                        JsUtil.URL_PLUIN_COMMON_URL, productId.number,
                                                        4
                                                )
                                                JsUtil.startH5Pay(url, "")
                                            } else {
                                                LogX.e(tag, "PluginConcurrentOverrunDialog,   Unable to find corresponding product id...")
                                                JsUtil.startH5Pay(JsUtil.ADDRESS_TODESK_LOADING, "")
                                            }
                                        }
                                    }
                                })
                        overrunDialog?.setCanceledOnTouchOutside(false)
                        overrunDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * Like connectWithSource with an empty password, but without the isAccepting check, so it
     * proceeds even while an accept is in progress.
     */
    override fun connectTo(controlledId: String, connFrom: ConnectFrom) {
        ControlConnector.getInstance().setControlledId(controlledId)

        ControlConnector.getInstance().setControlledPass("")
        UserPref.saveClientType(1)
        connectFrom = connFrom
        stateMachineHelper.requestControlFrom(controlledId, "", connectFrom)
    }


    /**
     * Shows the controlled-device password dialog on the main thread, building it on first use.
     * isFirst picks what the connect button does; isError shows the error label when the dialog is
     * built.
     */
    override fun setInputEnabled(isFirst: Boolean, isError: Boolean) {
        runInMain {
            LogX.e("reqForward66 showConnectDialog=" + (passwordDialog == null) + ",isFirst=" + isFirst + ",isError=" + isError)

            // A wrong password on a CONNECT_FROM_CONNECT connection, outside the DeskIn client, is
            // reported through the bus instead of a dialog.
            if (isError && !isDeskInClient && connectFrom == ConnectFrom.CONNECT_FROM_CONNECT) {
                //受控端密码错误
                BusProvider.getInstance().send("remote_connect_password_err", null)
                return@runInMain
            }
            // Without a top activity there is nothing to attach the dialog to, so the call ends
            // here.
            val activity = BaseActivity.getTopActivity() ?: return@runInMain
            // File transport is turned off whenever the prompt is reached, dialog reused or not.
            RouteServiceManager.findProviderByPath<IFileTransportService>(
                    IFileTransportService::class.java,
                    "/filetransport_module/service/filetransportService"
            )?.setTransportEnabled(false)
            // Defaults to true, so the no-secret tips show the first time; once shown, the flag is
            // written false below.
            var isShowNoSecretConnectTips =
                    MmkvManager.getProcessor("remote").getBoolean(RemoteProcessor.showNoSecretConnectTipsKey, true)
            //密码输入框
            if (passwordDialog == null) {
                val clientType = EnumClientType.Client_ToDeskIn
                // Layout depends only on the enum constant's type being 3; the local clientType
                // hides the field of the same name.
                passwordDialog = DialogUtil.createDialog(
                        activity,
                        if (3 == clientType.type) R.layout.block_connect else R.layout.block_secure_connect,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        "remote_password_input"
                )
                passwordDialog?.window?.setGravity(Gravity.BOTTOM)
                passwordDialog?.window?.setWindowAnimations(R.style.WindowAnimBottomToTop)

                val passwordEditText =
                        passwordDialog?.findViewById<EditText>(R.id.password)
                val tvErrPassword =
                        passwordDialog?.findViewById<TextView>(R.id.tv_err_password)
                // Set only while building; a reused dialog keeps the error visibility chosen when
                // it was created.
                tvErrPassword?.visibility = if (isError) View.VISIBLE else View.GONE
                // Clears the typed password on every dismiss, so reopening never shows an old
                // value.
                passwordDialog?.setOnDismissListener {
                    passwordEditText?.setText("")
                }
                // Back with repeatCount 0 closes the dialog, clears the field and stops control;
                // returning false leaves the key event to normal handling.
                passwordDialog?.setOnKeyListener { dialog, keyCode, event ->
                    LogX.w("reqForward66", (event.action).toString())
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                        // 处理返回键事件
                        dialog.dismiss()
                        passwordDialog = null

                        stopRemoteControl()
                    }
                    return@setOnKeyListener false
                }

                // Whether password-free connect has been used before; it hides the arrow and
                // secure-connect tips only in the layout picked for type 3.
                val isBind = UserPref.isKeyPasswordFreeGuid()
                if (3 == clientType.type) {
                    passwordDialog?.findViewById<View>(R.id.iv_arrow)?.visibility = if (isBind) View.GONE else View.VISIBLE
                    passwordDialog?.findViewById<View>(R.id.tvSecureConnectTips)?.visibility =
                            if (isBind) View.GONE else View.VISIBLE
                }

                // The close icon also stops control, and additionally records error code 405 on
                // TechConstant.LinkStateTech.
                passwordDialog?.findViewById<View>(R.id.ic_close)?.setOnClickListener {
                    KeyboardUtil.hideKeyboardForView(passwordDialog?.findViewById(R.id.password))
                    passwordDialog?.dismiss()
                    passwordDialog = null

                    stopRemoteControl()
                    // Recorded after stopRemoteControl, so it is the last link-state value set by
                    // a user cancel.
                    TechConstant.LinkStateTech.errorCode = 405 //取消连接
                }
                // The two layouts use different ids for the connect button, chosen by the same
                // type-3 test as the layout.
                val btnConnect =
                        if (3 == clientType.type) passwordDialog?.findViewById<View>(R.id.block_connect) else passwordDialog?.findViewById<View>(
                                R.id.btnNormalConnect
                        )
                // Keeps the connect button enabled only while the field holds text.
                passwordEditText?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        updateButtonState(s?.toString(), btnConnect)
                    }
                })
                // Applies the initial state once, since the watcher fires only on later edits.
                updateButtonState(passwordEditText?.text.toString(), btnConnect)
                // Empty input shows a toast and keeps the dialog open; a non-empty password is
                // stored on the connector before navigation or reconnect.
                btnConnect?.setOnClickListener {
                    val password: String = passwordEditText?.text.toString()
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showCenterToastResId(R.string.Home_Text_Password)
                        return@setOnClickListener
                    }
                    // A double tap is ignored so one click cannot open the remote page or reset
                    // the connection twice.
                    if (ClickUtil.isDoubleClick()) {
                        return@setOnClickListener
                    }
                    UserPref.setRecording(false)

                    ControlConnector.getInstance().setControlledPass(password)
                    // First attempt opens the remote activity; later attempts reuse the connection
                    // through refreshControl.
                    if (isFirst) {
                        ToDeskRouter.navigate("/remote_module/activity/remote", null)
                    } else {
                        //重连
                        refreshControl()
                    }
                    KeyboardUtil.hideKeyboardForView(passwordDialog?.findViewById(R.id.password))
                    passwordDialog?.dismiss()
                    passwordDialog = null
                }
                // Looks up the no-secret connect button, which each layout may or may not contain.
                val btnNoSecretConnect =
                        passwordDialog?.findViewById<Button>(R.id.btnNoSecretConnect)
                if (3 != clientType.type) {
                    // Outside type 3 the button is styled as active only when
                    // UserPref.getPendingCount() is 1, matching the only value the click handler
                    // accepts.
                    if (UserPref.getPendingCount() == 1) {
                        btnNoSecretConnect?.setBackgroundResource(R.drawable.sshape_e5f1fe)
                        btnNoSecretConnect?.setTextColor(
                                ContextCompat.getColor(
                                        activity,
                                        R.color.ff0070F9
                                )
                        )
                    } else {
                        btnNoSecretConnect?.setBackgroundResource(R.drawable.shape_r23_80e5f1fe)
                        btnNoSecretConnect?.setTextColor(
                                ContextCompat.getColor(
                                        activity,
                                        R.color.col800070F9
                                )
                        )
                    }
                }
                // Password-free connect: works only when UserPref.getPendingCount() is 1; any
                // other value shows a version toast and keeps the dialog open.
                btnNoSecretConnect?.setOnClickListener {
                    LogX.i(tag, "SecureConnectTag, 免密连接点击,  getSupportSecureConnectStatus = ${UserPref.getPendingCount()}")
                    // A count of 3 gets the old-version message, any other non-1 value the
                    // secure-connect-unsupported message, each with client-specific version text.
                    if (UserPref.getPendingCount() != 1) {
                        if (UserPref.getPendingCount() == 3) {
                            if (3 == clientType.type) {
                                ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                                R.string.common_no_secret_connect_not_support_old_version_connecting,
                                                "V2.9.0"
                                        )
                                )
                            } else {
                                ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                                R.string.common_no_secret_connect_not_support_old_version_connecting,
                                                "V4.6.2"
                                        )
                                )
                            }
                        } else {
                            if (3 == clientType.type) {
                                ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                                R.string.common_no_secret_connect_not_support_secure_connect_controlled,
                                                if (RemotePageConfig.getInstance().isWindowsDevice()) "V3.0.0.0" else "V2.9.0"
                                        )
                                )
                            } else {
                                ToastUtil.showToast(
                                        BaseAppUtil.getAppContext().getString(
                                                R.string.common_no_secret_connect_not_support_secure_connect_controlled,
                                                "V4.6.2"
                                        )
                                )
                            }
                        }
                        return@setOnClickListener
                    }
                    // Checked after the support test, so unsupported taps always show their toast.
                    if (ClickUtil.isDoubleClick()) {
                        return@setOnClickListener
                    }
                    UserPref.saveKeyPasswordFreeGuid(true)
                    UserPref.setRecording(true)
                    KeyboardUtil.hideKeyboardForView(passwordDialog?.findViewById(R.id.password))
                    // The request's first argument is 2 when the bind flag is set and 1 otherwise,
                    // followed by this client's id and the controlled id.
                    ProtoHelper.getInstance().sendAsync(
                            SecureConnectReq(
                                    if (UserPref.isBindFlag()) 2 else 1,
                                    UserPref.getId(),
                                    ControlConnector.getInstance().getControlledId(),
                                    1,
                                    ""
                            ), null
                    )
                    // The follow-up dialog depends on the control state machine's risk-warning
                    // flag: the connecting dialog normally, or the safety-confirmation wait
                    // dialog.
                    if (!stateMachineHelper.isRiskWarning()) {
                        SecureConnectDialogUtil.showConnectingDialog(
                                if (UserPref.isBindFlag()) 2 else 1,
                                ControlConnector.getInstance().getControlledId()
                        )
                    } else {
                        DeviceConnectDialogUtil.showWaitingSafetyConfirmDialogOnUi(
                                if (UserPref.isBindFlag()) 2 else 1,
                                ControlConnector.getInstance().getControlledId(), true
                        )
                    }
                    passwordDialog?.dismiss()
                    passwordDialog = null
                }

                val ivPlaceholder =
                        passwordDialog?.findViewById<View>(R.id.ivPlaceholder)
                val clTipsLayout =
                        passwordDialog?.findViewById<View>(R.id.clTipsLayout)
                // The tips area is shown only on the first build after the flag is true, and the
                // flag is written false right away, so later builds hide it.
                if (isShowNoSecretConnectTips) {
                    ivPlaceholder?.visibility = View.VISIBLE
                    clTipsLayout?.visibility = View.VISIBLE
                    passwordDialog?.findViewById<View>(R.id.ivTipsClose)
                            ?.setOnClickListener {
                                ivPlaceholder?.visibility = View.GONE
                                clTipsLayout?.visibility = View.GONE
                            }
                    MmkvManager.getProcessor("remote").putBoolean(RemoteProcessor.showNoSecretConnectTipsKey, false)
                } else {
                    ivPlaceholder?.visibility = View.GONE
                    clTipsLayout?.visibility = View.GONE
                }
            }
            // While the tips show, the keyboard stays hidden so it does not cover them; otherwise
            // it opens on the password field. A reused dialog uses the flag read from storage, now
            // false.
            if (isShowNoSecretConnectTips) {
                KeyboardUtil.hideKeyboardForView(
                        passwordDialog?.findViewById(R.id.password)
                )
            } else {
                KeyboardUtil.showKeyboard(activity, passwordDialog?.findViewById(R.id.password))
            }

            LogX.e("reqForward66 showConnectDialog1111=" + (passwordDialog == null))
            passwordDialog?.show()
        }
    }

    /**
     * Treats null and "" alike: both disable the button at half opacity; any text enables it at
     * full opacity.
     */
    private fun updateButtonState(
            text: String?,
            btn: View?
    ) {
        if (text != null && text.isNotEmpty()) {
            btn?.alpha = 1.0f
            btn?.isEnabled = true
        } else {
            btn?.alpha = 0.5f
            btn?.isEnabled = false
        }
    }

    /**
     * Acts only if the password dialog is showing: it is dismissed and cleared, and with
     * isShowNewDialog the control connection is also dropped with a disconnect toast.
     */
    override fun setFullScreen(isShowNewDialog: Boolean) {
        // 关闭弹窗
        if (passwordDialog != null && passwordDialog!!.isShowing) {
            LogX.i(tag, "SecureConnectTag, remote 取消密码输入框展示...")
            passwordDialog?.dismiss()
            passwordDialog = null
            if (isShowNewDialog) {
                ControlConnector.getInstance().disconnectTdControl()
                ToastUtil.showCenterToastRes(R.string.Alert_Disconnect)
            }
        }
    }

    /**
     * Reports the control state machine's raw state value.
     */
    override fun getControlState(): Int {
        return stateMachineHelper.state
    }

    /**
     * Returns the accept helper's status, not the outgoing control state.
     */
    override fun isControlling(): Boolean {
        // 判断是否被控
        return airAcceptStateMachineHelper.isAccepting()
    }

    /**
     * Same guard and credential storage as connectWithSource, but uses requestControl with no
     * source and leaves connectFrom unchanged.
     */
    override fun setConnectInfo(controlledId: String, controlledPass: String) {
        if (airAcceptStateMachineHelper.isAccepting()) {
            LogX.e(tag, "正在显示镜像屏，无法进行此操作")
            return
        }
        ControlConnector.getInstance().setControlledId(controlledId)
        ControlConnector.getInstance().setControlledPass(controlledPass)
        UserPref.saveClientType(1)
        stateMachineHelper.requestControl(controlledId, controlledPass)
    }

    /**
     * Restarts the current connection through the state machine; the connect button calls this for
     * attempts after the first.
     */
    override fun refreshControl() {
        LogX.i(tag, "reqForward66 execute remoteControl=" + (stateMachineHelper == null))
        stateMachineHelper.resetConnection()
    }

    /**
     * Closes any overrun dialog and resets the cursor decoder before sending the signal request
     * with reqStatus 3010.
     */
    override fun disconnectControl() {
        overrunDialog?.dismiss()
        overrunDialog = null
        CursorDecoder.reset()
        RemoteSignalConfig.getInstance()
                .onReq(SignalReqEvent.Builder().apply { reqStatus = 3010 }.build())
    }

}
