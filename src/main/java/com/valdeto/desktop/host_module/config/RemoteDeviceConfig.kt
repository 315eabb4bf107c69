/*
 * Keeps one shared state for local input hardware: it detects external keyboards, mice and
 * gamepads, reports their connection through the callback and a status popup, and turns key and
 * gamepad input into keyboard and joystick messages for the peer. init is expected first, because
 * it stores the activity and callback, creates both handlers and the joystick manager and
 * subscribes to the bus; before that, calls through those null fields do nothing. Request 8192
 * then registers the Bluetooth receiver and the InputManager listener and runs the first scans.
 * Gamepad mapping is a chain: a function check, then a mapping request with a five-second timeout,
 * then a bus response that sets the pad's mappingState.
 */
package com.valdeto.desktop.host_module.config

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.hardware.input.InputManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.InputDevice
import android.view.KeyEvent
import android.view.PointerIcon
import android.view.View
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.common.remote.BaseConfig
import com.valdeto.desktop.common_module.common.remote.BaseConfigCallback
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.RemoteModuleConstant
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.event.DialogReqEvent
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.receiver.BluetoothMonitorReceiver
import com.valdeto.desktop.common_module.setting.external_device.ExternalDeviceSetting
import com.valdeto.desktop.common_module.setting.getExternalDeviceSetting
import com.valdeto.desktop.common_module.statemachine.BaseStateCallback
import com.valdeto.desktop.common_module.utils.DeviceUtils
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.runSafely
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.desktop.host_module.event.DeviceReqEvent
import com.valdeto.desktop.host_module.event.DeviceResEvent
import com.valdeto.desktop.host_module.event.TouchReqEvent
import com.valdeto.desktop.host_module.model.JoystickMappingBean
import com.valdeto.desktop.host_module.model.joystick.GetStateResponse
import com.valdeto.desktop.host_module.model.joystick.MappingRequest
import com.valdeto.desktop.host_module.model.joystick.MappingResponse
import com.valdeto.desktop.host_module.model.joystick.XINPUT_GAMEPAD
import com.valdeto.desktop.host_module.model.joystick.XINPUT_STATE
import com.valdeto.desktop.host_module.req.ReqJoystick
import com.valdeto.desktop.host_module.req.ReqJoystickMapping
import com.valdeto.desktop.host_module.req.ReqKeyboard
import com.valdeto.desktop.host_module.utils.KeyboardHelper
import com.valdeto.desktop.host_module.utils.RemoteJoystickManager
import com.valdeto.desktop.host_module.utils.RemoteMouseEventManager
import com.valdeto.desktop.host_module.view.DeviceStatusPopupWindow
import com.valdeto.desktop.host_module.view.ExternalDeviceBean
import com.valdeto.desktop.host_module.view.MouseController
import com.valdeto.desktop.host_module.view.MySurfaceView
import com.valdeto.desktop.host_module.viewcomp.JoystickMappingViewComp
import com.valdeto.desktop.product_module.ProductHelper
import com.valdeto.desktop.product_module.config.ProductProtoConfig
import com.valdeto.desktop.product_module.model.FunctionCheckOverTimeBean
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session
import java.lang.ref.WeakReference

/**
 * A single instance serves the whole process, because the constructor is private. It implements
 * the joystick listener so that RemoteJoystickManager callbacks land here, and the bus listener
 * for the mapping and plugin topics that initInternal subscribes.
 */
class RemoteDeviceConfig private constructor() : BaseConfig<BaseConfigCallback, BaseStateCallback.IScreenRecordStateCallBack>(),
    RemoteJoystickManager.RemoteJoystickListener, IBus.OnBusEventListener {

    companion object {
        /**
         * Without this rename, Java would see the property getter as getInstance(), which would
         * clash with the explicit static getInstance() below. Java callers therefore get
         * instanceValue() for the property and getInstance() for the function.
         */
        @get:JvmName("instanceValue")
        val instance: RemoteDeviceConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDeviceConfig() }

        @JvmStatic
        fun getInstance(): RemoteDeviceConfig = instance
    }

    private val TAG = "RemoteDeviceConfig"

    /**
     * The what code of the delayed shift-release message, used only on mainHandler.
     * JoystickMappingHandler uses pad userIndex values as its what codes, but it is a separate
     * handler, so the numbers cannot collide.
     */
    private val msgShiftKey = 0x100
    /**
     * How long a shift key-down waits, on the two RemotePageConfig model checks, before
     * MainHandler sends its key-up on its own.
     */
    private val keyDelayMs = 200L
    var mouseEventManager: RemoteMouseEventManager? = null
        private set

    /**
     * Holds the previous non-gamepad key-down. handleMiuiEscape reads it before handleRemoteKey
     * overwrites it with the current key.
     */
    private var lastKeyCode = 0
    /**
     * Set from the Bluetooth receiver's flag for type 1 events. While it is true, the hover
     * listener stops forcing the mouse-connected state.
     */
    private var isBluetoothMouse = false
    private var bluetoothReceiver: BluetoothMonitorReceiver? = null
    //是否有鼠标移动事件
    private var hasMouseMove = false
    //是否使用了外接键盘
    private var useExternalKeyboard = false
    //记录鼠标名称
    private var mouseDeviceName: String? = null
    //记录键盘名称
    private var keyboardDeviceName: String? = null
    /**
     * Name matching uses plain contains with exactly these two spellings. "MOUSE" in capitals
     * would not match by name, but a device can still qualify through its source bits.
     */
    private val keyboardKeyword = "Keyboard"
    private val keyboardKeywordLower = "keyboard"
    private val mouseKeyword = "Mouse"
    private val mouseKeywordLower = "mouse"
    /**
     * Read by reflection in isExternalDevice on platforms below API 29, where the public
     * isExternal getter cannot be used.
     */
    private val isExternalFieldName = "mIsExternal"
    private val uinputNavName = "uinput_nav"
    //手柄映射超时检测
    private val mappingTimeoutMs = 5000L

    private var externalDeviceSetting: ExternalDeviceSetting? = null
    private var inputManager: InputManager? = null
    /**
     * Maps device id to InputDevice for every keyboard or mouse accepted by a scan.
     * onInputDeviceRemoved falls back to it when InputDevice.getDevice no longer returns the
     * removed id, and that fallback is the only place entries are dropped.
     */
    private var inputDeviceMap: MutableMap<Int, InputDevice> = LinkedHashMap()
    /**
     * The decor view's pointer icon as found at init, on API 24 and later. onDestroy puts it back.
     */
    private var pointerIcon: PointerIcon? = null
    private var mouseController: MouseController? = null

    var joystickManager: RemoteJoystickManager? = null
        private set

    /**
     * Each joystick callback overwrites this with the id of the pad that produced the event.
     * sendJoystickState looks for a bean whose id matches; when none does, it sends userIndex 0.
     */
    private var joystickIndex = 0 //手柄索引

    /**
     * The stick, trigger and button fields hold the last reported state of the current pad. Every
     * send carries all of them, so a single button change also resends the current stick
     * positions.
     */
    private var leftRockerX: Short = 0
    private var leftRockerY: Short = 0
    private var rightRockerX: Short = 0
    private var rightRockerY: Short = 0
    private var leftTrigger = 0
    private var rightTrigger = 0
    private var aPressed = false
    private var bPressed = false
    private var xPressed = false
    private var yPressed = false
    private var leftShoulderPressed = false
    private var rightShoulderPressed = false
    private var dpadUpPressed = false
    private var dpadDownPressed = false
    private var dpadLeftPressed = false
    private var dpadRightPressed = false
    private var startPressed = false
    private var backPressed = false
    private var leftThumbPressed = false
    private var rightThumbPressed = false
    private var activity: Activity? = null
    /**
     * Holds one bean per detected pad, in order of detection. When a bean is added, its userIndex
     * is the list size at that moment. Duplicates are filtered with contains, so what counts as
     * the same pad depends on JoystickMappingBean's equality.
     */
    private val joystickMappingList = mutableListOf<JoystickMappingBean>()
    private var callback: BaseConfigCallback? = null
    /**
     * The last known availability of the game-controller function. PLUGIN_STATE_CHANGED starts
     * auto-mapping only when this goes from false to true, and only init sets it back from a fresh
     * read.
     */
    private var hasGamePlugin = false
    private var surfaceView: MySurfaceView? = null
    private var joystickMappingHandler: JoystickMappingHandler? = null
    private var mainHandler: MainHandler? = null
    private var deviceStatusPlaceholderView: View? = null
    private var joystickMappingViewComp: JoystickMappingViewComp? = null
    private var secondJoystickMappingViewComp: JoystickMappingViewComp? = null
    /**
     * Key-downs seen on the two RemotePageConfig model checks, keyed by key code. The delayed
     * key-up uses them to decide whether it should send a plain release or a synthetic full press.
     */
    private val pendingKeyEvents = mutableMapOf<Int, KeyEvent>()
    /**
     * Set when a map1, map2 or map3 result starts a mapping request. It is cleared on success or
     * on timeout, and it decides whether a successful response shows the auto-connect toast.
     */
    private var autoMappingInProgress = false

    /**
     * The public entry point; onInit is empty, so setup happens only through this call.
     */
    fun init(
        activity: Activity?,
        surfaceView: MySurfaceView,
        deviceStatusPlaceholderView: View,
        controller: MouseController?,
        callback: BaseConfigCallback
    ) {
        initInternal(activity, surfaceView, deviceStatusPlaceholderView, controller, callback)
    }

    //是否可用手柄功能
    fun isGameControllerSupported(): Boolean {
        // This asks ProductHelper each time for the current connect id and keeps no cached result,
        // apart from hasGamePlugin.
        return ProductHelper.isFunctionAvailable(Center.FunctionID.FUNC_GAME_CONTROLLER, UserPref.getConnectId())
    }

    fun isMouseConnected(): Boolean {
        return hasMouseMove
    }

    /**
     * True when any pad has mappingState 2, the state that onBusEvent writes when a mapping
     * request comes back with result 1.
     */
    fun hasGamepadMapped(): Boolean {
        for (item in joystickMappingList) {
            if (item.mappingState == 2) {
                return true
            }
        }
        return false
    }

    fun isKeyboardConnected(): Boolean {
        return useExternalKeyboard
    }

    //解析规则：先在黑名单看, 如果在黑名单则不处理
    private fun isWireKeyboardBlackListed(name: String?): Boolean {
        // An entry applies only when its brandModel equals this device's full brand-model string
        // or its brand alone. Its name must then equal the device name exactly. A missing setting
        // or a missing list gives false.
        externalDeviceSetting?.wire?.blackList?.keyboard?.deviceList?.forEach { item ->
            LogX.d(TAG, "initExternalDevice, isWireKeyboardBlackList   brandModel = " +
                    "${item.brandModel}      externalDeviceName = ${item.externalDeviceName}")
            if (item.brandModel == DeviceUtils.getDeviceBrandModel() || item.brandModel == DeviceUtils.getDeviceBrand()) {
                if (item.externalDeviceName == name) {
                    return true
                }
            }
        }
        return false
    }

    private fun isExternalDevice(device: InputDevice?): Boolean {
        // On API 29 and later the public getter is used, and a null device gives false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return device?.isExternal ?: false
        } else {
            //Android 10 以下 isExternal 不可用, 通过反射读取字段
            try {
                // A null device throws at the non-null assertion; the catch below handles that, so
                // the method returns false. The same happens when the field is missing or is not a
                // Boolean.
                device!!.javaClass.getDeclaredField(isExternalFieldName).run {
                    isAccessible = true
                    return get(device) as Boolean
                }
            } catch (e: Exception) {
                LogX.d(TAG, "RemoteOnKey, isExternal error, msg = $e")
            }
        }
        return false
    }

    //解析规则：先在黑名单看, 如果在黑名单则不处理
    private fun isWireMouseBlackListed(name: String?): Boolean {
        externalDeviceSetting?.wire?.blackList?.mouse?.deviceList?.forEach { item ->
            LogX.i(TAG, "initExternalDevice, isWireMouseBlackList   brandModel = " +
                    "${item.brandModel}      externalDeviceName = ${item.externalDeviceName}")
            if (item.brandModel == DeviceUtils.getDeviceBrandModel() || item.brandModel == DeviceUtils.getDeviceBrand()) {
                if (item.externalDeviceName == name) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Handles key-down and always returns true, so the caller treats the event as consumed.
     * Joystick and gamepad sources go to joystickManager. BACK is split into mouse, system and
     * external-keyboard cases. Every other key is sent to the peer as a key-down.
     */
    fun handleRemoteKey(keyCode: Int, keyEvent: KeyEvent): Boolean {
        LogX.i(TAG, "RemoteOnKey, isSystem = ${keyEvent.isSystem}  isExternal = ${isExternalDevice(keyEvent.device)}  isNumLockOn = ${keyEvent.isNumLockOn}")
        // An event counts as gamepad input if it carries either the joystick or the gamepad
        // source.
        if (!keyEvent.isFromSource(InputDevice.SOURCE_JOYSTICK) && !keyEvent.isFromSource(InputDevice.SOURCE_GAMEPAD)) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    //处理鼠标右击
                    val deviceName = keyEvent.device?.name
                    LogX.i(TAG, "RemoteOnKey, KEYCODE_BACK,  device = ${keyEvent.device}")
                    LogX.i(TAG, "RemoteOnKey, KEYCODE_BACK,  SOURCE_MOUSE = ${keyEvent.isFromSource(InputDevice.SOURCE_MOUSE)}")
                    // A BACK counts as a mouse button if the event has a mouse or relative-mouse
                    // source, or if the device name contains a mouse keyword. Nothing is sent to
                    // the keyboard channel in this case.
                    if (keyEvent.isFromSource(InputDevice.SOURCE_MOUSE) || keyEvent.isFromSource(InputDevice.SOURCE_MOUSE_RELATIVE)
                        || deviceName?.contains(mouseKeyword) == true || deviceName?.contains(mouseKeywordLower) == true) {
                        LogX.i(TAG, "RemoteOnKey, KEYCODE_BACK,  handle mouse right button ..")
                        handleGuaranteedMouseEvent()
                        // Marks the mouse as connected first, so that the callback hears of the
                        // mouse before RemoteTouchConfig receives the touch request with status
                        // 7002.
                        RemoteTouchConfig.instance.onReq(TouchReqEvent.Builder().setStatus(7002).build())
                    } else if (deviceName?.contains(keyboardKeyword) != true && deviceName?.contains(keyboardKeywordLower)
                        != true && !isExternalDevice(keyEvent.device)) { //系统按键
                        LogX.i(TAG, "RemoteOnKey, KEYCODE_BACK  system handle ..")
                        // While RemoteActivity shows its soft keyboard, BACK only reports status
                        // 5003 and returns. That skips the end dialog and the pendingKeyEvents
                        // record, so lastKeyCode must be set here.
                        if ((activity as? RemoteActivity)?.isKeyboardShown == true) {
                            callback?.onConfigListener(DeviceResEvent.Builder().setStatus(5003).build())
                            lastKeyCode = keyCode
                            return true
                        }
                        // Otherwise the BACK asks RemoteDialogConfig for a dialog with the
                        // Alert_End text and the Keyboard_Button_Confirm button. The request and
                        // confirm codes are passed through unchanged.
                        RemoteDialogConfig.instance.onReq(
                            DialogReqEvent.Builder().apply {reqStatus = 4001
                                dialogMsg = activity?.getString(R.string.Alert_End).toString()
                                dialogPositiveMsgRes = R.string.Keyboard_Button_Confirm
                                reqConfirmType = 4002}.build()
                        )
                    } else { //外接键盘按键
                        LogX.d(TAG, "RemoteOnKey, KEYCODE_BACK is from external keyboard, consume this ...")
                        // A BACK from an external keyboard is not sent as a key-down here. It
                        // marks the keyboard as connected and may add a synthetic ESCAPE press.
                        handleGuaranteedKeyboardEvent()
                        handleMiuiEscape(keyEvent)
                    }
                }
                else -> {
                    when (keyCode) {
                        // On the two RemotePageConfig model checks, a shift key-down also
                        // schedules its own release after keyDelayMs. Any earlier pending shift
                        // message is removed first, so only one release timer exists at a time.
                        KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                            if (RemotePageConfig.instance.isHuaweiTasDevice() || RemotePageConfig.instance.isHuaweiScmDevice()) {
                                LogX.i(TAG, "RemoteOnKey, this is huawei mate30 ...")
                                val message = Message.obtain().apply {
                                    what = msgShiftKey
                                    obj = keyEvent
                                }
                                if (mainHandler?.hasMessages(message.what) == true) {
                                    mainHandler?.removeMessages(msgShiftKey)
                                }
                                mainHandler?.sendMessageDelayed(message, keyDelayMs)
                            }
                        }
                        KeyEvent.KEYCODE_CAPS_LOCK -> {
                            // Caps Lock is forwarded below like any other key.
                        }
                    }
                    // The key-down is sent for every non-BACK key, shift and Caps Lock included,
                    // before the external-keyboard check.
                    KeyboardHelper.sendKey(ReqKeyboard(true, keyEvent.isNumLockOn, keyCode))
                    // Only non-system keys from an external device switch the keyboard state on,
                    // so built-in keys never mark a keyboard as connected.
                    if (!keyEvent.isSystem && isExternalDevice(keyEvent.device)) {
                        handleGuaranteedKeyboardEvent()
                    }
                }
            }
            lastKeyCode = keyCode
            // Records the key-down so that the delayed key-up on these models can tell a real
            // press from a key-up that arrives without one.
            if (RemotePageConfig.instance.isHuaweiTasDevice() || RemotePageConfig.instance.isHuaweiScmDevice()) {
                pendingKeyEvents[keyCode] = keyEvent
            }
        } else {
            joystickManager?.dispatchKeyDown(keyEvent)
        }
        return true
    }

    /**
     * Handles key-up and always returns true. For non-gamepad keys it clears any pending shift
     * timer and then sends the release 5 ms later through mainHandler. If mainHandler is null,
     * before init or after onDestroy, no key-up is sent at all.
     */
    fun handleRemoteKeyDelayed(keyCode: Int, keyEvent: KeyEvent) : Boolean {
        if (keyEvent.isFromSource(InputDevice.SOURCE_JOYSTICK) || keyEvent.isFromSource(InputDevice.SOURCE_GAMEPAD)) {
            joystickManager?.dispatchKeyUp(keyEvent)
            return true
        }
        // This removes the shift timer on every key-up, not only on shift. Example: shift pressed
        // and released within 100 ms cancels the 200 ms timer, and the pending entry then leads to
        // a normal release.
        mainHandler?.takeIf { it.hasMessages(msgShiftKey) }?.removeMessages(msgShiftKey)
        mainHandler?.postDelayed({
            if ( RemotePageConfig.instance.isHuaweiTasDevice() || RemotePageConfig.instance.isHuaweiScmDevice() ) {
                // When no key-down was recorded, for example because the shift timer already fired
                // and removed it, the key-up becomes a full synthetic down-and-up. The exceptions
                // are Enter and Delete, which then send nothing.
                if ( pendingKeyEvents[keyCode] == null ) {
                    if ( keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_DEL ) {
                        LogX.d(TAG, "RemoteOnKey, Send a virtual keyEvent to PC,  event = $keyEvent")
                        KeyboardHelper.sendKey(ReqKeyboard(true, keyEvent.isNumLockOn, keyCode))
                        KeyboardHelper.sendKey(ReqKeyboard(false, keyEvent.isNumLockOn, keyCode))
                    }
                } else {
                    pendingKeyEvents.remove(keyCode)
                    KeyboardHelper.sendKey(ReqKeyboard(false, keyEvent.isNumLockOn, keyCode))
                }
            } else {
                KeyboardHelper.sendKey(ReqKeyboard(false, keyEvent.isNumLockOn, keyCode))
            }
        }, 5)
        return true
    }

    //处理小米手机短按 escape
    private fun handleMiuiEscape(keyEvent: KeyEvent){
        if (lastKeyCode == KeyEvent.KEYCODE_ESCAPE || !RemotePageConfig.instance.isXiaomiDevice()) return
        LogX.i(TAG, "RemoteOnKey, Send a virtual KEYCODE_ESCAPE from miui ..")
        KeyboardHelper.sendKey(ReqKeyboard(true, keyEvent.isNumLockOn, KeyEvent.KEYCODE_ESCAPE))
        KeyboardHelper.sendKey(ReqKeyboard(false, keyEvent.isNumLockOn, KeyEvent.KEYCODE_ESCAPE))
    }

    /**
     * Packs the current button flags into one 16-bit mask and sends it, with the triggers and
     * sticks, as a GetStateResponse for the pad's userIndex. Example: A, dpad up and Y give 0x1000
     * | 0x0001 | 0x8000 = 0x9001, and toShort turns that into -28671. Trigger values above 127
     * become negative bytes, with the low eight bits kept; 255 becomes -1.
     */
    fun sendJoystickState() {
        //状态 DPAD + 按钮
        val buttons = ((if (leftShoulderPressed) 0x0100 else 0) or
                (if (rightShoulderPressed) 0x0200 else 0) or (if (xPressed) 0x4000 else 0) or
                (if (yPressed) 0x8000.toUShort().toInt() else 0) or (if (aPressed) 0x1000 else 0) or
                (if (bPressed) 0x2000 else 0) or (if (dpadUpPressed) 0x0001 else 0) or
                (if (dpadDownPressed) 0x0002 else 0) or (if (dpadLeftPressed) 0x0004 else 0) or
                (if (dpadRightPressed) 0x0008 else 0) or (if (startPressed) 0x0010 else 0) or
                (if (backPressed) 0x0020 else 0) or (if (leftThumbPressed) 0x0040 else 0) or
                (if (rightThumbPressed) 0x0080 else 0)).toShort()
        //映射成 windows key event
        val bean = XINPUT_GAMEPAD(
            buttons, leftTrigger.toByte(), rightTrigger.toByte(), leftRockerX, leftRockerY, rightRockerX, rightRockerY
        )
        // Falls back to userIndex 0 when no bean's id matches the pad that produced the event, for
        // example a pad that is not yet listed.
        var userIndex = 0
        for (item in joystickMappingList) {
            if (joystickIndex == item.id) {
                userIndex = item.userIndex
                break
            }
        }
        ProtoHelper.getInstance().sendMessage(ReqJoystick(GetStateResponse(userIndex, XINPUT_STATE(bean))), null)
    }

    /**
     * Sends one key state named by a string tag, through the ReqKeyboard overload that takes a tag
     * instead of a key code.
     */
    fun sendKeyboardTag(tag: String, isDown: Boolean) {
        KeyboardHelper.sendKey(ReqKeyboard(isDown, tag))
    }

    fun setJoystickMappingViewComps(
        joystickMappingViewComp: JoystickMappingViewComp?,
        secondJoystickMappingViewComp: JoystickMappingViewComp?
    ) {
        this.joystickMappingViewComp = joystickMappingViewComp
        this.secondJoystickMappingViewComp = secondJoystickMappingViewComp
    }

    /**
     * Each popup needs both the connected flag and a remembered name. A mouse reported only
     * through handleGuaranteedMouseEvent has no name and shows nothing. With both devices present,
     * the mouse popup is requested before the keyboard popup.
     */
    fun showConnectedDevices(anchorView: View?) {
        //显示鼠标连接信息
        if (hasMouseMove && mouseDeviceName != null) {
            LogX.i(TAG, "initExternalDevice, show mouse connected ...")
            showDeviceStatus(anchorView, true, true, mouseDeviceName)
        }
        //显示键盘连接信息
        if (useExternalKeyboard && keyboardDeviceName != null) {
            LogX.i(TAG, "initExternalDevice, show keyboard connected ...")
            showDeviceStatus(anchorView, false, true, keyboardDeviceName)
        }
    }

    /**
     * Checks the gates in order: at least one pad, a peer type equal to Dev_Win, Gamepad2 support,
     * and a minimum peer version. It then sends a function check for each unmapped pad until the
     * mapped-or-mapping count reaches the product limit. Example: limit 2 and states [2, 0, 0]
     * give a count of 1, so the second pad is checked and the third is skipped. It returns true if
     * it sent any check.
     */
    fun autoMapJoystick(tag: String): Boolean {
        var isMapping = false
        // getJoystickList also adds any newly seen external pads, so the mapping loop below can
        // include pads that the device listener never reported.
        val list = getJoystickList()
        if (list.isEmpty()) {
            LogX.d(TAG,"No handle detected ...")
            return isMapping
        }
        if (Session.DevType.Dev_Win.number != UserPref.getControlledCount()) {
            LogX.d(TAG,"autoMappingJoystickEvent,   the controlled system is not win ...")
            return isMapping
        }
        // The support check blocks only while getSessionFlags() is at least 0; a negative flags
        // value lets the request through even without Gamepad2 support.
        if (!RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.number)
            && UserPref.getSessionFlags() >= 0) {
            LogX.d(TAG,"autoMappingJoystickEvent,   the controlled system is lower than win10 ...")
            return isMapping
        }
        // The client-type check chooses the minimum peer version: 1.0.0 when it holds, 4.6.0
        // otherwise.
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            if (!StringUtil.isVersionAtLeast(UserPref.getUserCode(), "1.0.0")) {
                LogX.d(TAG,"autoMappingJoystickEvent,   the controlled version is lower than 100 ...")
                return isMapping
            }
        } else {
            if (!StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.6.0")) {
                LogX.d(TAG,"autoMappingJoystickEvent,   the controlled version is lower than 460 ...")
                return isMapping
            }
        }
        var mappingNum = 0
        joystickMappingList.forEachIndexed { index, bean ->
            if (bean.mappingState == 1 || bean.mappingState == 2) {
                mappingNum++
            }
        }
        val joystickNum = ProductHelper.getJoystickNum(UserPref.getConnectId())
        LogX.d(TAG,"autoMappingJoystickEvent,   mappingNum = $mappingNum  joystickNum = $joystickNum")
        // Sends a function check for each listed pad not yet mapped or mapping, until the
        // mapped-plus-in-progress count reaches the product limit.
        joystickMappingList.forEachIndexed { index, bean ->
            if (mappingNum < joystickNum && bean.mappingState != 1 && bean.mappingState != 2) {
                LogX.i(TAG,"getJoystickMappingResult, 手柄自动映射开始...")
                ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_GAME_CONTROLLER,
                    UserPref.getConnectId(), "$tag|${bean.userIndex}", 1, UserPref.getIdentify(), 0)
                mappingNum++
                isMapping = true
            }
        }
        return isMapping
    }

    //手柄接入后自动映射
    private fun autoMappingJoystickEvent(device: InputDevice) {
        if (Session.DevType.Dev_Win.number != UserPref.getControlledCount()) {
            LogX.d(TAG, "autoMappingJoystickEvent, onInputDeviceAdded,   the controlled system is not win ...")
            return
        }
        if (!RemoteModuleConstant.getInstance().isControlledSupport(
                Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Gamepad2.number)
            && UserPref.getSessionFlags() >= 0) {
            LogX.d(TAG, "autoMappingJoystickEvent, onInputDeviceAdded,   the controlled system is lower than win10 ...")
            return
        }
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            if (!StringUtil.isVersionAtLeast(UserPref.getUserCode(), "1.0.0")) {
                LogX.d(TAG, "autoMappingJoystickEvent, onInputDeviceAdded,   the controlled version is lower than 100 ...")
                return
            }
        } else {
            if (!StringUtil.isVersionAtLeast(UserPref.getUserCode(), "4.6.0")) {
                LogX.d(TAG, "autoMappingJoystickEvent, onInputDeviceAdded,   the controlled version is lower than 460 ...")
                return
            }
        }
        val mappingNum = getJoystickMappingCount()
        val joystickNum = ProductHelper.getJoystickNum(UserPref.getConnectId())
        LogX.i(TAG, "initExternalDevice, onInputDeviceAdded,  mappingNum = $mappingNum  joystickNum = $joystickNum")
        val bean = JoystickMappingBean(
            device.descriptor,
            device.id,
            device.name,
            if (mappingNum >= joystickNum) 5 else 0,
            joystickMappingList.size
        )
        // The check below is sent even when an equal bean was already listed, because it depends
        // only on the count taken before the add.
        if (!joystickMappingList.contains(bean)) {
            joystickMappingList.add(bean)
        }
        if ( mappingNum < joystickNum ) {
            LogX.i(TAG, "initExternalDevice, onInputDeviceAdded, start mapping ...")
            ProductProtoConfig.sendFunctionCheck(Center.FunctionID.FUNC_GAME_CONTROLLER, UserPref.getConnectId(), "joy_stick_auto_map1|${bean.userIndex}", 1, UserPref.getIdentify(), 0)
        }
        // The connect event is posted whenever the gates pass, whether or not a check was sent.
        BusProvider.getInstance().send("bus_joystick_connect", null)
    }

    //处理手柄功能检测结果
    fun handleJoyStickMessage(msgStr:String) {
        val split = msgStr.split("|")
        var type = msgStr
        var idx = 0
        if(split.size == 2){
            type = split[0]
            idx = split[1].toInt()
        }
        LogX.i(TAG, "checkFunctionJoyStickSuccess,  msgStr=$msgStr,type=$type,idx=$idx")
        when (type) {
            "joy_stick_auto_map1" -> {
                // map1 and map2 mark an auto-mapping in progress, send a mapping request of type 1
                // for the pad, and arm its timeout. The timeout message's what is idx, so idx must
                // equal the bean's userIndex for a success response to cancel it.
                autoMappingInProgress = true
                ProtoHelper.getInstance().sendMessage(ReqJoystickMapping(MappingRequest(idx, 1)), null)
                joystickMappingHandler?.sendEmptyMessageDelayed(idx, mappingTimeoutMs)
            }
            "joy_stick_auto_map2" -> {
                autoMappingInProgress = true
                ProtoHelper.getInstance().sendMessage(ReqJoystickMapping(MappingRequest(idx, 1)), null)
                joystickMappingHandler?.sendEmptyMessageDelayed(idx, mappingTimeoutMs)
            }
            "joy_stick_auto_map3" -> {
                // map3 does the same work but on the main thread through runInMain.
                runInMain {
                    autoMappingInProgress = true
                    ProtoHelper.getInstance().sendMessage(ReqJoystickMapping(MappingRequest(idx, 1)), null)
                    joystickMappingHandler?.sendEmptyMessageDelayed(idx, mappingTimeoutMs)
                }
            }
            "joy_stick_auto_map4" -> {
                // map4 does not set autoMappingInProgress, so a later success for this request
                // shows no auto-connect toast.
                ProtoHelper.getInstance().sendMessage(ReqJoystickMapping(MappingRequest(idx, 1)), null)
                joystickMappingHandler?.sendEmptyMessageDelayed(idx, mappingTimeoutMs)
            }
        }
    }

    //检测被移除的 joystick 设备
    private fun checkRemoveJoystickDevice() {
        val temList = ArrayList<JoystickMappingBean>()
        temList.addAll(joystickMappingList)
        joystickMappingList.clear()
        val deviceIds = InputDevice.getDeviceIds()
        LogX.i(TAG, "checkRemoveJoystickDevice,    tempList.size = ${temList.size}")
        deviceIds.forEach { deviceId ->
            val joystickDevice = InputDevice.getDevice(deviceId)
            for (bean in temList) {
                if (bean.descriptor == joystickDevice?.descriptor) {
                    joystickMappingList.add(bean)
                    break
                }
            }
        }
        LogX.i(TAG, "checkRemoveJoystickDevice,    joystickMappingList.size = ${joystickMappingList.size}")
        // A size difference is the only sign of removal, so the cancel requests, the function
        // check and the disconnect event are all skipped when nothing was dropped.
        if (temList.size != joystickMappingList.size) {
            temList.removeAll(joystickMappingList)
            LogX.i(TAG, "checkRemoveJoystickDevice,    removeList.size = ${temList.size}")
            temList.forEach { bean ->
                ProtoHelper.getInstance().sendMessage(ReqJoystickMapping(MappingRequest(bean.userIndex, 0)), null)
            }
            ProductProtoConfig.sendFunctionCheck(
                Center.FunctionID.FUNC_GAME_CONTROLLER,
                UserPref.getConnectId(),
                "",
                -1, UserPref.getIdentify(), 0
            )
            BusProvider.getInstance().send("bus_joystick_disconnect", null)
        }
    }

    //通过 id 判断外接键盘是否存在, 根据 sources & SOURCE_KEYBOARD 判断外接键盘
    private fun ergodicKeyboardDevices(){
        // useExternalKeyboard is cleared before the scan and set when any matching device is
        // found; the whitelist below can still force it to true.
        useExternalKeyboard = false
        // A device is a candidate when it is external and not virtual, and either its name has a
        // keyboard keyword or its sources contain every SOURCE_KEYBOARD bit. Bluetooth,
        // blacklisted, mouse-capable and joystick or gamepad devices are then skipped, because
        // gamepads often report keyboard bits as well.
        InputDevice.getDeviceIds().forEach { firstId ->
            val firstDevice = InputDevice.getDevice(firstId)
            if (firstDevice != null && isExternalDevice(firstDevice) && !firstDevice.isVirtual) {
                val name = firstDevice.name
                if (name?.contains(keyboardKeyword) != true && name?.contains(keyboardKeywordLower) != true
                    && firstDevice.sources and InputDevice.SOURCE_KEYBOARD != InputDevice.SOURCE_KEYBOARD) {
                    return@forEach
                }
                //有线键盘
                if (BluetoothMonitorReceiver.isBlueDevice(firstDevice) || isWireKeyboardBlackListed(firstDevice.name)) {
                    LogX.d(TAG, "initExternalDevice, ergodicKeyboardDevice,  continue loop ...")
                    return@forEach
                }
                LogX.i(TAG, "initExternalDevice, ergodicKeyboardDevice,   device = $firstDevice")
                if (firstDevice.sources and InputDevice.SOURCE_MOUSE == InputDevice.SOURCE_MOUSE) {
                    LogX.d(TAG, "initExternalDevice, ergodicKeyboardDevice,  continue loop mouse...")
                    return@forEach
                }
                if ( firstDevice.sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
                    || firstDevice.sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD ) {
                    LogX.d(TAG, "initExternalDevice, ergodicKeyboardDevice,  continue loop by joystick...")
                    return@forEach
                }
                //把所有键盘存入, 断开连接时进行移除
                inputDeviceMap[firstId] = firstDevice
                keyboardDeviceName = firstDevice.name
                useExternalKeyboard = true
            }
        }
        // A whitelist entry for this model sets the keyboard as present, with that name, even when
        // the scan above found no matching device. The last listed name wins.
        getWireKeyboardWhiteList().forEach { name ->
            LogX.i(TAG, "initExternalDevice, getWireKeyboardWhiteList    name =  $name")
            keyboardDeviceName = name
            useExternalKeyboard = true
        }
        LogX.i(TAG, "initExternalDevice, mIsUseExternalKeyboard =  $useExternalKeyboard")
    }

    //通过 id 判断外接鼠标是否存在, 根据 sources & SOURCE_MOUSE 判断外接鼠标
    private fun ergodicMouseDevices(){
        // Same rule as the keyboard scan: hasMouseMove is cleared before the scan and set when
        // any matching mouse is found.
        hasMouseMove = false
        // Applies the same candidate rules as the keyboard scan, with mouse keywords and
        // SOURCE_MOUSE bits instead. Mouse-capable devices that also report keyboard bits are not
        // excluded here.
        InputDevice.getDeviceIds().forEach { firstId ->
            val firstDevice = InputDevice.getDevice(firstId)
            if (firstDevice != null && isExternalDevice(firstDevice) && !firstDevice.isVirtual) {
                val name = firstDevice.name
                if (name?.contains(mouseKeyword) != true && name?.contains(mouseKeywordLower) != true
                    && firstDevice.sources and InputDevice.SOURCE_MOUSE != InputDevice.SOURCE_MOUSE) {
                    return@forEach
                }
                //有线鼠标
                if (BluetoothMonitorReceiver.isBlueDevice(firstDevice) || isWireMouseBlackListed(firstDevice.name)) {
                    LogX.i(TAG,"initExternalDevice, continue,   deviceName = ${firstDevice.name}")
                    return@forEach
                }
                if ( firstDevice.sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
                    || firstDevice.sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD ) {
                    LogX.d(TAG, "initExternalDevice, ergodicKeyboardDevice,  continue loop by joystick...")
                    return@forEach
                }
                LogX.i(TAG,"initExternalDevice, ergodicMouseDevice(),   device = $firstDevice")
                inputDeviceMap[firstId] = firstDevice
                mouseDeviceName = firstDevice.name
                hasMouseMove = true
            }
        }
        //处理白名单
        getWireMouseWhiteList().forEach { name ->
            LogX.i(TAG, "initExternalDevice, getWireMouseWhiteList    name =  $name")
            mouseDeviceName = name
            hasMouseMove = true
        }
        LogX.i(TAG, "initExternalDevice, mIsHasMouseMove =  $hasMouseMove")
    }

    /**
     * Picks the mouse or keyboard icon and the connected or disconnected text. The popup receives
     * a null bean when the name or the text is missing, for example after onDestroy has cleared
     * the activity. Nothing is shown when anchorView is null.
     */
    private fun showDeviceStatus(anchorView: View?, isMouse: Boolean, isConnected: Boolean, deviceName: String?) {
        val ic = if (isMouse) R.drawable.remote_icon_device_mouse else R.drawable.remote_icon_device_keyboard
        val status = if (isConnected) activity?.getString(R.string.remote_device_status_connected)
        else activity?.getString(R.string.remote_device_status_disconnected)
        anchorView?.let { DeviceStatusPopupWindow.getInstance().show(it, if (deviceName != null && status != null) ExternalDeviceBean(ic, deviceName, status) else null ) }
    }

    //刷新手柄列表
    fun getJoystickList(): List<JoystickMappingBean> {
        val deviceIds = InputDevice.getDeviceIds()
        LogX.i(TAG, "getJoystickList,    deviceIds.size = ${deviceIds.size}   joystickMappingList.size = ${joystickMappingList.size}")
        deviceIds.forEach { firstId ->
            val joystickDevice = InputDevice.getDevice(firstId)
            if (joystickDevice != null && isExternalDevice(joystickDevice) && !joystickDevice.isVirtual
                && joystickDevice.sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
                && joystickDevice.sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD) {
                LogX.i(TAG, "getJoystickList,    joystickDevice = $joystickDevice")
                var mappingNum = 0
                joystickMappingList.forEachIndexed { index, bean ->
                    if (bean.mappingState == 1 || bean.mappingState == 2) {
                        mappingNum++
                    }
                }
                val bean = JoystickMappingBean(
                    joystickDevice.descriptor,
                    joystickDevice.id,
                    joystickDevice.name,
                    if (mappingNum >= 2) 5 else 0,
                    joystickMappingList.size
                )
                if (!joystickMappingList.contains(bean)) {
                    joystickMappingList.add(bean)
                }
            }
        }
        LogX.i(TAG, "getJoystickList, after,   joystickMappingList.size = ${joystickMappingList.size}")
        return joystickMappingList
    }

    /* 手柄按键回调 */
    override fun onKeyDown(id: Int, event: KeyEvent) {
        LogX.i(TAG, "RemoteJoystickManager,onJoystickKeyDown,  event = $event")
        joystickIndex = id
        when (event.keyCode) {
            KeyEvent.KEYCODE_BUTTON_A -> {
                aPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_B -> {
                bPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_X -> {
                xPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_Y -> {
                yPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_L1 -> {
                leftShoulderPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_R1 -> {
                rightShoulderPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_THUMBL -> {
                leftThumbPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_THUMBR -> {
                rightThumbPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_START -> {
                startPressed = true
            }
            KeyEvent.KEYCODE_BUTTON_SELECT -> {
                backPressed = true
            }
        }
        sendJoystickState()
    }

    //返回已映射或映射中的手柄数量
    fun getJoystickMappingCount() : Int {
        var mappingCount = 0
        joystickMappingList.forEachIndexed { _, bean ->
            if ( bean.mappingState == 2 || bean.mappingState == 1 ) {
                mappingCount++
            }
        }
        return mappingCount
    }

    /**
     * A KEY_DOWN state sets the matching dpad flag and any other state clears it. Keys outside the
     * four dpad directions change nothing, but the state is still resent.
     */
    override fun onDirectionKey(
        id: Int,
        key: RemoteJoystickManager.DirectionKey,
        state: RemoteJoystickManager.DirectionKeyState
    ) {
        LogX.i(TAG, "RemoteJoystickManager,onJoystickDirectionKey,  key = $key  state = $state")
        joystickIndex = id
        if (state == RemoteJoystickManager.DirectionKeyState.KEY_DOWN) {
            when (key) {
                RemoteJoystickManager.DirectionKey.KEY_DPAD_UP -> {
                    dpadUpPressed = true
                }
                RemoteJoystickManager.DirectionKey.KEY_DPAD_DOWN -> {
                    dpadDownPressed = true
                }
                RemoteJoystickManager.DirectionKey.KEY_DPAD_LEFT -> {
                    dpadLeftPressed = true
                }
                RemoteJoystickManager.DirectionKey.KEY_DPAD_RIGHT -> {
                    dpadRightPressed = true
                }
                else -> {}
            }
        } else {
            when (key) {
                RemoteJoystickManager.DirectionKey.KEY_DPAD_UP -> {
                    dpadUpPressed = false
                }
                RemoteJoystickManager.DirectionKey.KEY_DPAD_DOWN -> {
                    dpadDownPressed = false
                }
                RemoteJoystickManager.DirectionKey.KEY_DPAD_LEFT -> {
                    dpadLeftPressed = false
                }
                RemoteJoystickManager.DirectionKey.KEY_DPAD_RIGHT -> {
                    dpadRightPressed = false
                }
                else -> {}
            }
        }
        sendJoystickState()
    }

    /**
     * Mirrors onKeyDown and clears the same flags. Each release is sent at once, so the peer sees
     * the change without waiting for another event.
     */
    override fun onKeyUp(id: Int, event : KeyEvent) {
        LogX.i(TAG, "RemoteJoystickManager,onJoystickKeyUp,  event = $event")
        joystickIndex = id
        when (event.keyCode) {
            KeyEvent.KEYCODE_BUTTON_A -> {
                aPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_B -> {
                bPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_X -> {
                xPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_Y -> {
                yPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_L1 -> {
                leftShoulderPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_R1 -> {
                rightShoulderPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_THUMBL -> {
                leftThumbPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_THUMBR -> {
                rightThumbPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_START -> {
                startPressed = false
            }
            KeyEvent.KEYCODE_BUTTON_SELECT -> {
                backPressed = false
            }
        }
        sendJoystickState()
    }

    /**
     * Collects the whitelist device names from entries for this device's brand-model or brand.
     * Entries with a null name are skipped, and a missing setting gives an empty list.
     */
    private fun getWireKeyboardWhiteList() : List<String> {
        val whiteList = mutableListOf<String>()
        externalDeviceSetting?.wire?.whiteList?.keyboard?.deviceList?.forEach lit@ { item ->
            if (item.brandModel == DeviceUtils.getDeviceBrandModel() || item.brandModel == DeviceUtils.getDeviceBrand()) {
                item.externalDeviceName?.let { whiteList.add(it) }
            }
        }
        return whiteList
    }

    private fun getWireMouseWhiteList() : List<String> {
        val whiteList = mutableListOf<String>()
        externalDeviceSetting?.wire?.whiteList?.mouse?.deviceList?.forEach lit@ { item ->
            if (item.brandModel == DeviceUtils.getDeviceBrandModel() || item.brandModel == DeviceUtils.getDeviceBrand()) {
                item.externalDeviceName?.let { whiteList.add(it) }
            }
        }
        return whiteList
    }

    /**
     * Unlike handleGuaranteedMouseEvent, this sets the flag and reports status 5001 with mouse
     * connected every time, even when the mouse was already marked as connected.
     */
    fun handleBluetoothMouseEvent() {
        LogX.i(TAG, "initExternalDevice, handleBluetoothMouseEvent()")
        hasMouseMove = true
        callback?.onConfigListener(DeviceResEvent.Builder().setStatus(5001).setMouseConnected(true).build())
    }

    /**
     * Acts only on status 1 for the game-controller function, and checks availability again. When
     * the function is available, the check content goes through the same path as a
     * bus_event_joy_stick result. Otherwise a dialog request with code 4033 and plugin id 30 is
     * sent.
     */
    private fun handleFunctionCheckOverTime(checkBean: FunctionCheckOverTimeBean?, extras: Bundle?)
    {
        LogX.i(TAG, "handleFunctionCheckOverTime,  checkBean = $checkBean")
        checkBean ?: return
        if (checkBean.status == 1) {
            when (checkBean.functionID) {
                Center.FunctionID.FUNC_GAME_CONTROLLER -> {
                    if (ProductHelper.isFunctionAvailable(
                            Center.FunctionID.FUNC_GAME_CONTROLLER, UserPref.getConnectId())
                    ) {
                        handleJoyStickMessage(checkBean.checkContent)
                    }
                    else {
                        RemoteDialogConfig.instance.onReq(
                            DialogReqEvent.Builder().apply {reqStatus = 4033
                                pluginId = 30}.build()
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Stores the raw signed stick values as they are and resends the whole state, so no scaling
     * happens here.
     */
    override fun onRightStick(id: Int, rightRockerX: Short, rightRockerY: Short) {
        LogX.i(TAG, "RemoteJoystickManager,右摇杆,  rightRockerX = ${rightRockerX.toInt()}  rightRockerY = ${rightRockerY.toInt()}")
        joystickIndex = id
        this.rightRockerX = rightRockerX
        this.rightRockerY = rightRockerY
        sendJoystickState()
    }

    /**
     * Reports status 5002 only on the change from false to true, so repeated keys from an external
     * keyboard do not call the callback again.
     */
    fun handleGuaranteedKeyboardEvent(){
        if ( !useExternalKeyboard ) {
            LogX.i(TAG, "initExternalDevice, handleGuaranteedKeyboardEvent()")
            useExternalKeyboard = true
            callback?.onConfigListener(DeviceResEvent.Builder().setStatus(5002).setUseExternalKeyboard(true).build())
        }
    }

    /**
     * Reports status 5001 only on the change from false to true. Hover and scroll events call this
     * for every event, so this check keeps the callback to a single report.
     */
    fun handleGuaranteedMouseEvent() {
        if (!hasMouseMove) {
            LogX.i(TAG, "initExternalDevice, handleGuaranteedMouseEvent()")
            hasMouseMove = true
            callback?.onConfigListener(DeviceResEvent.Builder().setStatus(5001).setMouseConnected(true).build())
        }
    }

    /**
     * Handles the four bus topics that initInternal subscribes. The mapping-response topic updates
     * the bean whose userIndex matches the response. A response whose userIndex matches no bean,
     * for example a pad already removed, is dropped.
     */
    override fun onBusEvent(event: String?, extras: Bundle?) {
        LogX.i(TAG, "onBusEvent  event = $event")
        when {
            event == "BUS_JOYSTICK_mapping_response" -> {
                extras?.let {
                    val parcelable: MappingResponse = it.getParcelable("BUS_JOYSTICK_mapping_response_key") ?: return
                    val joystickBean = joystickMappingList.firstOrNull { bean -> bean.userIndex == parcelable.userIndex } ?: return
                    // For a mapping request, result 1 cancels the pad's timeout and sets state 2.
                    // Any other result sets state 0 but leaves the timeout armed. Toasts appear
                    // only while neither mapping view is visible, and the success toast also needs
                    // autoMappingInProgress.
                    if (parcelable.mappingType == 1) { //发送映射请求结果
                        if (parcelable.result == 1) {
                            joystickMappingHandler?.removeMessages(joystickBean.userIndex)
                            joystickBean.mappingState = 2
                            if (joystickMappingViewComp?.isVisible() != true && secondJoystickMappingViewComp?.isVisible() != true) {
                                if (autoMappingInProgress) { //非设置界面映射成功
                                    LogX.i(TAG,"getJoystickMappingResult, 手柄自动映射成功,   joystickName = ${joystickBean.joystickName}")
                                    autoMappingInProgress = false
                                    ToastUtil.showToast(activity?.getString(R.string.remote_joystick_auto_connect))
                                }
                            } else {
                                LogX.i(TAG,"getJoystickMappingResult, 手柄映射二级页面映射成功,   joystickName = ${joystickBean.joystickName}")
                            }
                        } else {
                            joystickBean.mappingState = 0
                            if (joystickMappingViewComp?.isVisible() != true && secondJoystickMappingViewComp?.isVisible() != true) {
                                LogX.d(TAG,"getJoystickMappingResult, 手柄映射失败,   joystickName = ${joystickBean.joystickName}")
                                ToastUtil.showCenterText(activity?.getString(R.string.remote_mapping_failed)?.run { format(joystickBean.joystickName) })
                            }
                        }
                    } else { //取消发送映射请求结果
                        // For a cancel request the meaning is reversed: result 1 leaves the pad
                        // unmapped with state 0, and any other result puts it back to state 2.
                        if (parcelable.result == 1) {
                            joystickBean.mappingState = 0
                        } else {
                            joystickBean.mappingState = 2
                        }
                    }
                }
            }
            // Auto-mapping with the map3 tag runs only when the function becomes available while
            // it was recorded as unavailable.
            event == Action.PLUGIN_STATE_CHANGED -> {
                val has = isGameControllerSupported()
                LogX.i(TAG, "----->>onBusEvent    isHas = $has  mIsHasGamePlugin = $hasGamePlugin")
                if (!hasGamePlugin && has) {
                    hasGamePlugin = true
                    autoMapJoystick("joy_stick_auto_map3")
                }
            }
            event == "bus_event_joy_stick" -> {
                extras?.let {
                    // A missing string becomes "", which handleJoyStickMessage ignores.
                    handleJoyStickMessage(it.getString("bus_event_joy_stick") ?: "")
                }
            }
            event == "function_check_over_time" -> {
                LogX.d(TAG, "handleFunctionCheckOverTime,  extras = $extras")
                extras?.let { handleFunctionCheckOverTime(it.getParcelable("function_check_over_time"), it) }
            }
        }
    }

    /**
     * The event is cast to DeviceReqEvent, so any other event type throws ClassCastException. 8192
     * starts device monitoring, 8193 shows the connected devices and auto-maps with the map2 tag,
     * 8194 and 8195 are key-down and key-up, and 8196 forces the mouse state. Key requests without
     * a KeyEvent are ignored.
     */
    override fun onReq(event: BaseReqEvent) {
        val deviceReqEvent = event as DeviceReqEvent
        when (deviceReqEvent.reqStatus) {
            8192 -> { //初始化蓝牙设备及事件监听
                initBluetoothDevices()
            }
            8193 -> { //手柄自动映射
                //显示设备连接信息
                deviceStatusPlaceholderView?.let { showConnectedDevices(it) }
                autoMapJoystick("joy_stick_auto_map2")
                LogX.i(TAG, "autoMappingJoystickEvent  ")
            }
            8194 -> {
                deviceReqEvent.reqKeyEvent?.let { handleRemoteKey(deviceReqEvent.reqKeyCode, it) }
            }
            8195 -> {
                deviceReqEvent.reqKeyEvent?.let { handleRemoteKeyDelayed(deviceReqEvent.reqKeyCode, it) }
            }
            8196 -> {
                handleGuaranteedMouseEvent()
            }
            else -> {}
        }
    }

    /**
     * Stores the raw trigger value; sendJoystickState later narrows it to a byte.
     */
    override fun onLeftTrigger(id: Int, lTrigger: Int) {
        LogX.i(TAG, "RemoteJoystickManager,左扳机按键,  lTrigger = $lTrigger")
        joystickIndex = id
        leftTrigger = lTrigger
        sendJoystickState()
    }

    /**
     * Each unregister step runs inside runSafely, so a failure there does not stop the later
     * cleanup. Clearing mainHandler drops pending shift releases and queued key-ups, and clearing
     * joystickMappingHandler drops armed timeouts. Setting inputManager and bluetoothReceiver to
     * null lets a later init followed by 8192 register both again.
     */
    override fun onDestroy() {
        runSafely {
            bluetoothReceiver?.let {
                activity?.unregisterReceiver(it)
                it.reset()
                bluetoothReceiver = null
            }
        }
        runSafely {
            inputManager?.unregisterInputDeviceListener(inputDeviceListener)
            inputManager = null
        }
        //移除所有任务
        mainHandler?.run {
            removeCallbacksAndMessages(null)
            mainHandler = null
        }
        DeviceStatusPopupWindow.getInstance().release()
        if (mouseEventManager != null) {
            mouseEventManager = null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Puts back the pointer icon saved in initInternal, on the same API level 24 and
            // later.
            activity?.window?.decorView?.pointerIcon = pointerIcon
        }
        activity = null
        callback = null
        surfaceView = null
        deviceStatusPlaceholderView = null
        mouseController = null
        if (joystickManager != null) {
            // Resets the manager's axis state before dropping it, so the next manager created by
            // init starts clean.
            joystickManager?.resetAxisState()
            joystickManager = null
        }
        BusProvider.getInstance().unsubscribe(this)
        joystickMappingViewComp = null
        secondJoystickMappingViewComp = null
        joystickMappingHandler?.run {
            removeCallbacksAndMessages(null)
            joystickMappingHandler = null
        }
    }

    //检测设备状态
    private fun updateMouseStatus() {
        handleBluetoothMouseEventStatus()
    }

    //监听 InputManager 事件
    private var inputDeviceListener: InputManager.InputDeviceListener =
        object : InputManager.InputDeviceListener {
            override fun onInputDeviceAdded(deviceId: Int) {
                val inputDevice = InputDevice.getDevice(deviceId)
                LogX.i(TAG, "initExternalDevice, onInputDeviceAdded,   deviceId = $deviceId")
                inputDevice?.apply {
                    val isJoystick = sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK
                    val isGamePad = sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD
                    val isMouse = sources and InputDevice.SOURCE_MOUSE == InputDevice.SOURCE_MOUSE
                    val isKeyboard = sources and InputDevice.SOURCE_KEYBOARD == InputDevice.SOURCE_KEYBOARD
                    LogX.i(TAG, "initExternalDevice, onInputDeviceAdded,  isJoystick = $isJoystick   isGamePad = $isGamePad" +
                            "  isMouse = $isMouse  isKeyboard = $isKeyboard")
                    LogX.i(TAG, "initExternalDevice, onInputDeviceAdded,  device = $this")
                    // A device counts as a pad here if it has either the joystick or the gamepad
                    // mask, which is looser than the test in getJoystickList. The return leaves
                    // onInputDeviceAdded itself, so the keyboard and mouse handling is skipped.
                    if (isJoystick || isGamePad) {
                        autoMappingJoystickEvent(this)
                        return
                    } else {
                        handleBluetoothAdd(this)
                    }
                }
            }

            override fun onInputDeviceRemoved(deviceId: Int) {
                var deviceRemove = InputDevice.getDevice(deviceId)
                LogX.i(TAG, "initExternalDevice, onInputDeviceRemoved,   deviceId = $deviceId")
                // By the time of removal the system usually no longer returns the device. The scan
                // record in inputDeviceMap is then the only way to learn its name and sources.
                if ( deviceRemove == null ) {
                    deviceRemove = inputDeviceMap.get(deviceId)
                    inputDeviceMap.remove(deviceId)
                }
                LogX.i(TAG, "initExternalDevice, onInputDeviceRemoved,  deviceRemove = $deviceRemove")
                // The joystick list is checked on every removal, because the removed id alone does
                // not show whether a pad was unplugged.
                checkRemoveJoystickDevice()
                deviceRemove?.let { handleBluetoothRemove(it) }
            }

            override fun onInputDeviceChanged(deviceId: Int) {}
        }

    /**
     * Removals whose name contains the receiver's last disconnected Bluetooth name, or that are
     * blacklisted, exit the apply block through return@eve. That also skips the rescans. Other
     * external devices report their removal, and the rescans then run for every device not
     * skipped.
     */
    private fun handleBluetoothRemove(event: InputDevice) {
        event.apply eve@{
            if (isExternalDevice(this) && !isVirtual) { //外接设备查找
                if (BluetoothMonitorReceiver.getDisconnectedDeviceName() != null && name.contains(BluetoothMonitorReceiver.getDisconnectedDeviceName())) {
                    LogX.i(TAG, "initExternalDevice, bluetoothRemoveEvent, do nothing")
                    return@eve
                }
                if (isWireKeyboardBlackListed(this.name) || isWireMouseBlackListed(this.name)) {
                    LogX.i(TAG, "initExternalDevice, bluetoothRemoveEvent, do nothing")
                    return@eve
                }
                if (name.contains(mouseKeyword) || name.contains(mouseKeywordLower) || sources and InputDevice.SOURCE_MOUSE
                    == InputDevice.SOURCE_MOUSE) { //鼠标
                    // Only a mouse removal reports status 5001 with connected set to false. The
                    // rescan below reports only when a mouse is found, so it never clears the flag
                    // on its own.
                    callback?.onConfigListener(DeviceResEvent.Builder().setStatus(5001).setMouseConnected(false).build())
                    showDeviceStatus(deviceStatusPlaceholderView,true, false, this.name)
                } else {
                    if (name.contains(keyboardKeyword) || name.contains(keyboardKeywordLower) || sources and InputDevice.SOURCE_KEYBOARD
                        == InputDevice.SOURCE_KEYBOARD) { //键盘
                        showDeviceStatus(deviceStatusPlaceholderView, false, false, this.name)
                    }
                }
            }
            updateMouseStatus()
            updateKeyboardStatus()
        }
    }

    /**
     * Unlike the mouse path, this always reports status 5002 with the freshly scanned flag,
     * whether true or false.
     */
    private fun updateKeyboardStatus() {
        //刷新外接键盘连接是否状态
        ergodicKeyboardDevices()
        //回调键盘状态
        callback?.onConfigListener(DeviceResEvent.Builder().setStatus(5002).setUseExternalKeyboard(useExternalKeyboard).build())
    }

    /**
     * Follows the same filter order as handleBluetoothRemove. Here only the popup is shown, and
     * the two rescans that follow update the flags and make the callback reports.
     */
    private fun handleBluetoothAdd(device: InputDevice) {
        device.apply eve@{
            if (isExternalDevice(this) && !isVirtual) {
                if (BluetoothMonitorReceiver.getConnectedDeviceName() != null && name.contains(BluetoothMonitorReceiver.getConnectedDeviceName())) {
                    LogX.i(TAG, "initExternalDevice, bluetoothAddEvent or blackList, do nothing")
                    return@eve
                }
                if (isWireKeyboardBlackListed(this.name) || isWireMouseBlackListed(this.name)) {
                    LogX.i(TAG, "initExternalDevice, bluetoothAddEvent or blackList, do nothing")
                    return@eve
                }
                if (name.contains(mouseKeyword) || name.contains(mouseKeywordLower) || sources and InputDevice.SOURCE_MOUSE
                    == InputDevice.SOURCE_MOUSE) { //鼠标
                    showDeviceStatus(deviceStatusPlaceholderView,true, true, this.name)
                } else {
                    if (name.contains(keyboardKeyword) || name.contains(keyboardKeywordLower) || sources and InputDevice.SOURCE_KEYBOARD
                        == InputDevice.SOURCE_KEYBOARD) { //键盘
                        showDeviceStatus(deviceStatusPlaceholderView, false, true, this.name)
                    }
                }
            }
            updateMouseStatus()
            updateKeyboardStatus()
        }
    }

    /**
     * 刷新鼠标状态
     */
    private fun handleBluetoothMouseEventStatus() {
        //刷新外接鼠标是否连接状态
        ergodicMouseDevices()
        if (hasMouseMove) {
            LogX.i(TAG, "initExternalDevice, handleWiredMouseEvent = true")
            callback?.onConfigListener(DeviceResEvent.Builder().setStatus(
                5001).setMouseConnected(true).build())
        }
    }

    /**
     * Every state the other methods depend on is reset here: the device flags, names, lastKeyCode
     * and mapping list. It also creates both handlers and subscribes to the bus. The mouse and
     * joystick managers are created only when an activity is given.
     */
    private fun initInternal(
        activity: Activity?,
        surfaceView: MySurfaceView?,
        deviceStatusPlaceholderView: View?,
        controller: MouseController?,
        callback: BaseConfigCallback?
    ) {
        val activityRef = WeakReference(activity)
        val callbackRef = WeakReference(callback)
        this.activity = activityRef.get()
        this.callback = callbackRef.get()
        externalDeviceSetting = getExternalDeviceSetting()
        LogX.i(TAG, "externalDeviceSetting = ${externalDeviceSetting}")
        this.deviceStatusPlaceholderView = deviceStatusPlaceholderView
        this.surfaceView = surfaceView
        mainHandler = MainHandler(Looper.getMainLooper())
        this.activity?.let {
            mouseEventManager = RemoteMouseEventManager(it)
            DeviceStatusPopupWindow.getInstance().attach(it)
            joystickManager = RemoteJoystickManager(it)
            joystickManager?.setListener(this)
        }
        // Runs after mouseEventManager is created, so the surface listeners installed there can
        // dispatch hover and scroll events.
        setSurfaceListeners()
        hasMouseMove = false
        //是否使用了外接键盘
        useExternalKeyboard = false
        mouseDeviceName = null
        keyboardDeviceName = null
        isBluetoothMouse = false
        lastKeyCode = 0
        mouseController = controller
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pointerIcon = this.activity?.window?.decorView?.pointerIcon
        }
        // Clears the previous session's pads, so userIndex values start again from 0.
        joystickMappingList.clear()
        BusProvider.getInstance().subscribe(this, "BUS_JOYSTICK_mapping_response", Action.PLUGIN_STATE_CHANGED, "bus_event_joy_stick", "function_check_over_time")
        hasGamePlugin = isGameControllerSupported()
        joystickMappingViewComp = null
        secondJoystickMappingViewComp = null
        joystickMappingHandler = JoystickMappingHandler(Looper.getMainLooper())
        autoMappingInProgress = false
    }

    /**
     * Stores the raw trigger value; sendJoystickState later narrows it to a byte.
     */
    override fun onRightTrigger(id: Int, rTrigger: Int) {
        LogX.i(TAG, "RemoteJoystickManager,右扳机按键,  rTrigger = $rTrigger")
        joystickIndex = id
        rightTrigger = rTrigger
        sendJoystickState()
    }

    fun isBluetoothMouseFlag() = isBluetoothMouse

    /**
     * handleMessage handles only the shift-release message. Runnables posted with postDelayed are
     * run by the Handler directly and never reach this method.
     */
    private inner class MainHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                msgShiftKey -> {
                    LogX.d(TAG, "RemoteOnKey, handle MSG_SHIFT_KEY event ...")
                    (msg.obj as KeyEvent).let {
                        // Removing the pending record means the real key-up later finds no entry
                        // and sends a full synthetic press. So a shift held past 200 ms produces a
                        // down, a release at 200 ms, and then a complete press at the real key-up.
                        pendingKeyEvents.remove(it.keyCode)
                        KeyboardHelper.sendKey(ReqKeyboard(false, it.isNumLockOn, it.keyCode))
                    }
                }
            }
        }
    }

    //初始化蓝牙设备及事件监听
    private fun initBluetoothDevices() {
        LogX.i(TAG, "initExternalDevice,  getDeviceBrandModel = ${DeviceUtils.getDeviceBrandModel()}")
        LogX.i(TAG, "initExternalDevice,  getDeviceBrand = ${DeviceUtils.getDeviceBrand()}")
        //注册事件
        initInputManager()
        if (null == bluetoothReceiver) {
            bluetoothReceiver = BluetoothMonitorReceiver()
            val filter = IntentFilter().apply {
                addAction("android.bluetooth.adapter.action.STATE_CHANGED")
                addAction("android.bluetooth.device.action.ACL_DISCONNECTED")
                addAction("android.bluetooth.device.action.ACL_CONNECTED")
                addAction("android.intent.action.HEADSET_PLUG")// 耳机接入
            }
            activity?.registerReceiver(bluetoothReceiver, filter)
            // Every broadcast overwrites both remembered names, even with nulls. For type 1 the
            // flag is inverted: false marks the mouse connected and clears isBluetoothMouse, and
            // true reports it disconnected and sets isBluetoothMouse. For type 2 the flag is the
            // keyboard state itself.
            bluetoothReceiver?.listener = BluetoothMonitorReceiver.BluetoothDeviceListener { type, mouseName, keyboardName, flag ->
                LogX.i(TAG, "initExternalDevice,  type = $type   flag = $flag")
                LogX.i(TAG, "initExternalDevice,  mouseDeviceName = $mouseName   keyboardDeviceName = $keyboardName")
                if (mouseName.isNullOrEmpty() && keyboardName.isNullOrEmpty()) //蓝牙打开 | 蓝牙关闭
                    LogX.d(TAG, "initExternalDevice,  bluetooth is closed or open !!")
                mouseDeviceName = mouseName
                keyboardDeviceName = keyboardName
                if (1 == type) { //蓝牙鼠标连接
                    hasMouseMove = !flag
                    isBluetoothMouse = flag
                    if (!flag) {
                        callback?.onConfigListener(DeviceResEvent.Builder().setStatus(
                            5001
                        ).setMouseConnected(true).build())
                        showDeviceStatus(
                            deviceStatusPlaceholderView,true, true, this.mouseDeviceName
                        )
                    } else {
                        callback?.onConfigListener(DeviceResEvent.Builder().setStatus(
                            5001
                        ).setMouseConnected(false).build())
                        showDeviceStatus(
                            deviceStatusPlaceholderView,true, false, this.mouseDeviceName
                        )
                    }
                } else if (2 == type) { //蓝牙键盘连接
                    useExternalKeyboard = flag
                    callback?.onConfigListener(DeviceResEvent.Builder().setStatus(5002).setUseExternalKeyboard(useExternalKeyboard).build())
                    if (useExternalKeyboard) {
                        showDeviceStatus(deviceStatusPlaceholderView, false, true, this.keyboardDeviceName)
                    } else {
                        showDeviceStatus(deviceStatusPlaceholderView, false, false, this.keyboardDeviceName)
                    }
                }
            }
        }
        val bluetoothType = BluetoothMonitorReceiver.checkConnectState()
        LogX.i(TAG, "initExternalDevice,    bluetoothType = $bluetoothType")
        if (1 == bluetoothType) {
            mouseDeviceName = BluetoothMonitorReceiver.getMouseName()
            handleBluetoothMouseEvent()
        } else if (2 == bluetoothType) {
            useExternalKeyboard = true
            keyboardDeviceName = BluetoothMonitorReceiver.getKeyboardName()
            callback?.onConfigListener(DeviceResEvent.Builder().setStatus(
                5002
            ).setUseExternalKeyboard(true).build())
        } else if (3 == bluetoothType) {
            mouseDeviceName = BluetoothMonitorReceiver.getMouseName()
            keyboardDeviceName = BluetoothMonitorReceiver.getKeyboardName()
            handleBluetoothMouseEvent()
            useExternalKeyboard = true
            callback?.onConfigListener(DeviceResEvent.Builder().setStatus(
                5002
            ).setUseExternalKeyboard(true).build())
        }
        LogX.i(TAG, "initExternalDevice,    mIsHasMouseEvent = $hasMouseMove   mBluetoothMouseName = $mouseDeviceName")
        LogX.i(TAG, "initExternalDevice,    mIsUseExternalKeyboard = $useExternalKeyboard   mBluetoothKeyboardName = $keyboardDeviceName")
        // When a mouse is present and the RemotePageConfig model check passes, the mouse
        // controller gets hide mode 8 and the ic_mouse resource.
        if (hasMouseMove && RemotePageConfig.instance.isOppoDevice()) {
            activity?.let {
                mouseController?.run {
                    applyHideMode(it, 8)
                    showMouseResource(it, R.drawable.ic_mouse)
                }
            }
        }
    }

    /**
     * Stores the raw signed stick values and resends the whole state.
     */
    override fun onLeftStick(id: Int, leftRockerX: Short, leftRockerY: Short) {
        LogX.i(TAG, "RemoteJoystickManager,左摇杆,  leftRockerX = ${leftRockerX.toInt()}  leftRockerY = ${leftRockerY.toInt()}")
        joystickIndex = id
        this.leftRockerX = leftRockerX
        this.leftRockerY = leftRockerY
        sendJoystickState()
    }

    //初始化事件监听
    private fun initInputManager() {
        // The listener is registered only once per InputManager. The scans and their reports run
        // on every call.
        if (inputManager == null) {
            inputManager = activity?.getSystemService(Context.INPUT_SERVICE) as InputManager?
            inputManager?.registerInputDeviceListener(inputDeviceListener, null)
        }
        updateMouseStatus()
        updateKeyboardStatus()
    }

    private fun setSurfaceListeners() {
        // A hover forces the mouse state only while no Bluetooth mouse flag is set. When there is
        // no mouseEventManager the listener returns false, so the event is not consumed.
        surfaceView?.setOnHoverListener { _, event ->
            LogX.i("RemoteMouseEventManager,  setOnHoverListener   event = $event")
            if (!isBluetoothMouseFlag()) handleGuaranteedMouseEvent()
            mouseEventManager?.dispatchHoverEvent(event) ?: false
        }
        surfaceView?.setOnGenericMotionListener { _, event ->
            LogX.i("RemoteMouseEventManager,  setOnGenericMotionListener   event = $event")
            // Any generic motion, such as a scroll, marks the mouse as connected, whether or not
            // it comes from a Bluetooth mouse.
            handleGuaranteedMouseEvent()
            mouseEventManager?.dispatchScrollEvent(event) ?: false
        }
    }

    /**
     * Left empty; setup goes through init instead, which needs the surface and placeholder views
     * as well.
     */
    override fun onInit(activity: Activity?, callback: BaseConfigCallback?) {}

    /**
     * Runs when a pad's mapping timeout expires, with the pad's userIndex as what. It resets only
     * the first matching bean to state 0, clears autoMappingInProgress and shows the failure
     * toast. If the pad was removed meanwhile, nothing happens.
     */
    private inner class JoystickMappingHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            run out@{
                joystickMappingList.forEachIndexed { index, bean ->
                    if (msg.what == bean.userIndex) {
                        LogX.d(TAG,"getJoystickMappingResult, 手柄映射失败，请求超时,   joystickName = ${bean.joystickName}")
                        autoMappingInProgress = false
                        bean.mappingState = 0
                        ToastUtil.showCenterText(activity?.getString(R.string.remote_mapping_failed)?.run { format(bean.joystickName) })
                        return@out
                    }
                }
            }
        }
    }
}
