/*
 * Drives one remote-control session as a hierarchical state machine, from the start request
 * through condition checks, server connection, certificate checking, device connection, password
 * verification, waiting for video and control, to ending and closing the servers. The constructor
 * subscribes to two bus events and builds the state tree, and create() then starts the machine in
 * DefaultState. Screens register themselves and their callbacks with initStateMachine and leave
 * with freeControl; both run under one lock and keep currentActivity equal to the top of a stack.
 * The public helpers and the bus handler choose a message code from the current state and post it,
 * and the state that receives the code runs the next step.
 */
package com.valdeto.desktop.host_module.statemachine

import android.app.Activity
import android.os.Bundle
import android.os.Message
import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IRemotePageService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.statemachine.state.accountverify.AccountVerifyErrState
import com.valdeto.desktop.host_module.statemachine.state.accountverify.AccountVerifyOkState
import com.valdeto.desktop.host_module.statemachine.state.accountverify.AccountVerifyState
import com.valdeto.desktop.host_module.statemachine.state.accountverify.PwdInputingState
import com.valdeto.desktop.host_module.statemachine.state.accountverify.PwdVerifyErrState
import com.valdeto.desktop.host_module.statemachine.state.accountverify.PwdVerifyingState
import com.valdeto.desktop.host_module.statemachine.state.conditioncheck.CheckCenterServerState
import com.valdeto.desktop.host_module.statemachine.state.conditioncheck.CheckConditionForbidState
import com.valdeto.desktop.host_module.statemachine.state.conditioncheck.CheckIsControlledState
import com.valdeto.desktop.host_module.statemachine.state.conditioncheck.ConditionCheckOkState
import com.valdeto.desktop.host_module.statemachine.state.conditioncheck.ConditionCheckState
import com.valdeto.desktop.host_module.statemachine.state.control.ControlEndState
import com.valdeto.desktop.host_module.statemachine.state.control.ControlState
import com.valdeto.desktop.host_module.statemachine.state.control.ControllingState
import com.valdeto.desktop.host_module.statemachine.state.control.NoVideoState
import com.valdeto.desktop.host_module.statemachine.state.control.WaitVideoState
import com.valdeto.desktop.host_module.statemachine.state.deviceconnect.DeviceConnFailedState
import com.valdeto.desktop.host_module.statemachine.state.deviceconnect.DeviceConnOkState
import com.valdeto.desktop.host_module.statemachine.state.deviceconnect.DeviceConnState
import com.valdeto.desktop.host_module.statemachine.state.safeverify.CerVerifyErrState
import com.valdeto.desktop.host_module.statemachine.state.safeverify.CerVerifyingState
import com.valdeto.desktop.host_module.statemachine.state.safeverify.SafeVerifyOkState
import com.valdeto.desktop.host_module.statemachine.state.safeverify.SafeVerifyState
import com.valdeto.desktop.host_module.statemachine.state.serverclose.ServerCloseDoneState
import com.valdeto.desktop.host_module.statemachine.state.serverclose.ServerCloseState
import com.valdeto.desktop.host_module.statemachine.state.serverclose.ServerStartCloseState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.CenterConnErrState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.CenterConnOkState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.CenterConnectingState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.ForwardConnErrState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.ForwardConnOkState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.ForwardConnectingState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.ServerConnOkState
import com.valdeto.desktop.host_module.statemachine.state.serverconnect.ServerConnState
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import belvitec.android.todesk.proto.Session
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the session parameters and per-activity callbacks for the state objects, which all receive
 * this machine, and listens on the event bus for video and reconnect events.
 */
class ToDeskControlStateMachine(ctx: Activity?, name: String?) :
    StateMachine(name), IBus.OnBusEventListener {
    /**
     * Set only from the constructor argument in init, so it may be null.
     */
    var ownerActivity: Activity?
    val clientType = EnumClientType.Client_ToC
    /**
     * Reset to false by start (21), redo (24) and endControl.
     */
    var isForceControl = false
    /**
     * Becomes true only in endControl and is cleared again when a session starts (21) or is redone
     * (24).
     */
    var isControlEnded = false
    /**
     * Cleared by freeControl and by the 22/106 end path in DefaultState.
     */
    var isVideoReady = false
    var resultCode = 0
    /**
     * Mirrors the top of activityStack, or null when the stack is empty, and is written only under
     * lock.
     */
    var currentActivity: Activity? = null
    val tag: String = "ToDeskControlStateMachine"
    /**
     * controlId, controlPwd, controlMode and connectFrom are filled from the start bundle of
     * message 21; a redo (24) keeps their previous values.
     */
    var controlId = ""
    var controlPwd = ""
    var controlMode = -1
    var connectFrom = ConnectFrom.CONNECT_FROM_NONE.from

    var authType: Session.AuthType = Session.AuthType.Auth_UNVALID

    /**
     * Guards activityStack and currentActivity, so that initStateMachine and freeControl change
     * the stack, the current activity and the callback maps together.
     */
    val lock = Any()
    /**
     * The most recently registered activity is on top; push does not check for duplicates, so an
     * activity registered twice takes two slots.
     */
    private val activityStack = Stack<Activity>()
    val connectCallbacks = ConcurrentHashMap<Activity, IConnectCallback>()
    val pwdVerifyCallbacks = ConcurrentHashMap<Activity, IPwdVerifyCallback>()
    val forwardCallbacks = ConcurrentHashMap<Activity, IForwardConnectCallback>()
    /**
     * Resolved through the router on first access only, and stays null if no provider matches the
     * path.
     */
    private val remotePageService: IRemotePageService? by lazy {
        RouteServiceManager.findProviderByPath(
            IRemotePageService::class.java,
            "/ui_common_module/remote/service"
        )
    }

    /**
     * 创建状态机
     */
    val defaultState = DefaultState(this)
    /**
     * Each state exists once per machine and receives this machine; buildStateGraph links these
     * instances.
     */
    val controlStartState = ControlStartState(this)
    val conditionCheckState = ConditionCheckState(this)
    val checkCenterServerState = CheckCenterServerState(this)
    val checkIsControlledState = CheckIsControlledState(this)
    val conditionCheckOkState = ConditionCheckOkState(this)
    val checkConditionForbidState = CheckConditionForbidState(this)

    //连接服务器
    val serverConnState = ServerConnState(this)

    //中心服务器连接状态
    val centerConnectingState = CenterConnectingState(this)
    val centerConnErrState = CenterConnErrState(this)
    val centerConnOkState = CenterConnOkState(this)

    //中继服务器的连接状态
    val forwardConnectingState = ForwardConnectingState(this)
    val forwardConnErrState = ForwardConnErrState(this)
    val forwardConnOkState = ForwardConnOkState(this)
    val serverConnOkState = ServerConnOkState(this)

    //安全验证
    val safeVerifyState = SafeVerifyState(this)

    //证书校验
    val cerVerifyingState = CerVerifyingState(this)
    val cerVerifyErrState = CerVerifyErrState(this)
    val safeVerifyOkState = SafeVerifyOkState(this)

    //设备端状态
    val deviceConnState = DeviceConnState()

    //连接设备端失败
    val deviceConnFailedState = DeviceConnFailedState(this)
    val deviceConnOkState = DeviceConnOkState(this)

    //账户验证
    val accountVerifyState = AccountVerifyState(this)
    val pwdVerifyingState = PwdVerifyingState(this)
    val pwdVerifyErrState = PwdVerifyErrState(this)
    val pwdInputingState = PwdInputingState(this)
    val accountVerifyOkState = AccountVerifyOkState(this)
    val accountVerifyErrState = AccountVerifyErrState(this)

    //开始远程流程
    val controlState = ControlState(this)
    val waitVideoState = WaitVideoState(this)
    val noVideoState = NoVideoState(this)
    val controllingState = ControllingState(this)

    //结束远程
    val controlEndState = ControlEndState(this)

    //关闭服务器
    val serverCloseState = ServerCloseState(this)
    val serverStartCloseState = ServerStartCloseState(this)
    val serverCloseDoneState = ServerCloseDoneState(this)

    /**
     * 创建并启动状态机
     */
    companion object {

        @JvmStatic
        fun create(activity: Activity?): ToDeskControlStateMachine {
            // The graph is already built by init, so start() can run immediately; the returned
            // machine begins in DefaultState.
            val p = ToDeskControlStateMachine(activity, "ControlStateMachine")
            p.start()
            return p
        }

    }


    /**
     * 初始化状态机
     */
    fun initStateMachine(
        activity: Activity,
        iConnectCallback: IConnectCallback?,
        iForwardConnectCallback: IForwardConnectCallback?,
        iPwdVerifyCallback: IPwdVerifyCallback?
    ) {
        // A null callback is skipped, which leaves any callback stored earlier for the same
        // activity in place, while a non-null one replaces it.
        synchronized(lock) {
            activityStack.push(activity)
            currentActivity = activity
            LogX.i(tag, "reqForward66 initStateMachine=$currentActivity,ver=${iPwdVerifyCallback==null}")
            if (iConnectCallback != null) {
                connectCallbacks[activity] = iConnectCallback
            }
            if (iForwardConnectCallback != null) {
                forwardCallbacks[activity] = iForwardConnectCallback
            }
            if (iPwdVerifyCallback != null) {
                pwdVerifyCallbacks[activity] = iPwdVerifyCallback
            }
        }

    }

    /**
     * 建立状态图
     */
    fun buildStateGraph() {
        // Each stage's success state is the parent of the next stage (conditionCheckOk,
        // serverConnOk, safeVerifyOk, deviceConnOk, accountVerifyOk, controlEnd), so later states
        // sit in a single chain below every earlier success.
        addState(defaultState)
        addChildState(controlStartState, defaultState)
        addChildState(conditionCheckState, controlStartState)
        addChildState(checkCenterServerState, conditionCheckState)
        addChildState(checkIsControlledState, conditionCheckState)
        addChildState(conditionCheckOkState, conditionCheckState)
        addChildState(checkConditionForbidState, conditionCheckState)
        addChildState(serverConnState, conditionCheckOkState)
        addChildState(centerConnectingState, serverConnState)
        addChildState(centerConnErrState, serverConnState)
        addChildState(centerConnOkState, serverConnState)
        addChildState(forwardConnectingState, serverConnState)
        addChildState(forwardConnErrState, serverConnState)
        addChildState(forwardConnOkState, serverConnState)
        addChildState(serverConnOkState, serverConnState)
        addChildState(safeVerifyState, serverConnOkState)
        addChildState(cerVerifyingState, safeVerifyState)
        addChildState(cerVerifyErrState, safeVerifyState)
        addChildState(safeVerifyOkState, safeVerifyState)
        addChildState(deviceConnState, safeVerifyOkState)
        addChildState(deviceConnFailedState, deviceConnState)
        addChildState(deviceConnOkState, deviceConnState)
        addChildState(accountVerifyState, deviceConnOkState)
        addChildState(pwdVerifyingState, accountVerifyState)
        addChildState(pwdVerifyErrState, accountVerifyState)
        addChildState(pwdInputingState, accountVerifyState)
        addChildState(accountVerifyErrState, accountVerifyState)
        addChildState(accountVerifyOkState, accountVerifyState)
        addChildState(controlState, accountVerifyOkState)
        addChildState(waitVideoState, controlState)
        addChildState(noVideoState, controlState)
        addChildState(controllingState, controlState)
        addChildState(controlEndState, controlState)
        addChildState(serverCloseState, controlEndState)
        addChildState(serverStartCloseState, serverCloseState)
        addChildState(serverCloseDoneState, serverCloseState)
        // start() enters the machine here, and DefaultState handles the 21 start message.
        setInitialState(defaultState)
    }

    /**
     * Removes the given activity if it is stacked; otherwise, including when it is null, pops the
     * top one instead, then drops that activity's three callbacks. Example: stack [A, B] and
     * freeControl(C) pops B, removes B's callbacks and makes A current. With an empty stack
     * nothing is removed and currentActivity becomes null.
     */
    fun freeControl(activity: Activity?) {
        // Written outside the lock, unlike the stack.
        isVideoReady = false
        synchronized(lock) {
            var tempActivity = activity
            if (!activityStack.empty()) {
                if (activityStack.contains(activity)) {
                    activityStack.remove(activity)
                } else {
                    tempActivity = activityStack.pop()
                }
                tempActivity?.let {
                    connectCallbacks?.remove(it)
                    forwardCallbacks?.remove(it)
                    pwdVerifyCallbacks?.remove(it)
                }
            }
            LogX.i(tag, "freeControl execute 栈内数量" + activityStack.size)
            currentActivity = null
            if (activityStack.size == 0) {
                currentActivity = null
            } else {
                // peek is safe here because the size was just checked to be non-zero.
                currentActivity = activityStack.peek()
            }
        }
        // Runs after the lock is released and on every call, even when other activities remain on
        // the stack.
        cerVerifyingState.unregisterResponseHandlers()
        pwdVerifyingState.removeListeners()

    }


    /**
     * 获取 connectResult
     */
    var connectResult: Center.ConnectResult? = null

    /**
     * Chooses the message from the current state: after servers closed, 24 restarts the whole
     * control flow through DefaultState; during certificate checking it posts 65; while the
     * password is being entered it posts 81. In any other state nothing is sent.
     */
    fun startAccountVerify() {
        LogX.i(
            tag,
            "SecureConnectTag, startAccountVerify " + " 当前状态  currentState = " + getCurrentState()
        )
        if (getCurrentState() == serverCloseDoneState) {
            sendMessage(24)
        } else if (getCurrentState() == cerVerifyingState) {
            sendMessage(65)
        } else if (getCurrentState() == pwdInputingState) {
            sendMessage(81)
        }
    }

    /**
     * Flags are set before the transition so the end states see the session as ended. Unlike the
     * 22/106 branch of DefaultState, this neither calls exitControl nor clears isVideoReady.
     */
    fun endControl() {
        isControlEnded = true
        isForceControl = false
        transitionTo(controlEndState)
        sendMessage(106)
    }

    /**
     * After servers closed, a full redo (24) is needed; otherwise it jumps straight to password
     * verifying and posts 81.
     */
    fun resumePwdVerify() {
        if (getCurrentState() == serverCloseDoneState) {
            sendMessage(24)
        } else {
            transitionTo(pwdVerifyingState)
            sendMessage(81)
        }

    }

    /**
     * Both branches post 56; the transition is skipped only when the machine is already in
     * centerConnectingState.
     */
    fun checkContinue() {
        LogX.i(tag, "xpCheckContinue")
        if (getCurrentState() == centerConnectingState) {
            sendMessage(56)
        } else {
            transitionTo(centerConnectingState)
            sendMessage(56)
        }
    }

    /**
     * An image update means frames are arriving. It notifies forward_link_success, drops any
     * queued 103 and 107 messages, and moves to controlling with 105 only if not already there, so
     * repeated image events do not resend 105. A host reconnect only drops queued 64 messages.
     */
    override fun onBusEvent(type: String?, data: Bundle?) {
        when (type) {
            "bus_event_update_image" -> {
                BusProvider.getInstance().send("forward_link_success", null)
                LogX.i(
                    tag,
                    "check fallback BUS_EVENT_UPDATE_IMAGE,will remove MSG_WAIT_VIDEO_TIMEOUT and MSG_WAIT_LICODE_VIDEO_TIMEOUT"
                )
                removeMessages(103)
                removeMessages(107)
                if (getCurrentState() != controllingState) {
                    transitionTo(controllingState)
                    sendMessage(105)
                }
            }
            "bus_event_reconnect_host" -> {
                LogX.i(tag, "receive BUS_EVENT_RECONNECT_HOST,will remove MSG_CER_VERIFY_TIMEOUT")
                removeMessages(64)
            }
            else -> {}
        }
    }

    /**
     * Init blocks run in textual order after all property initializers above them, so every state
     * property is already set when buildStateGraph links them.
     */
    init {
        ownerActivity = ctx
        BusProvider.getInstance().subscribe(
            this,
            "bus_event_update_image",
            "bus_event_reconnect_host"
        )
        buildStateGraph()
    }

    /**
     * DefaultState
     */
    inner class DefaultState(machine: StateMachine) :
        BaseState<DefaultState, ToDeskControlStateMachine>(machine) {
        /**
         * Handles the start request and the codes that restart, end or close a session; any other
         * code returns false and is left unhandled by this state.
         */
        override fun processMessage(msg: Message): Boolean {
            LogX.debug(
                DefaultState::class.java.getName(),
                "processMessage msg.what=" + msg.what + "msg.arg1=" + msg.arg1
            )
            when (msg.what) {
                // msg.obj must be a Bundle, or the cast throws. The fields are filled before 23 is
                // posted, so ControlStartState sees the new session values. A missing CONNECT_FROM
                // falls back to the none value.
                21 -> {
                    isForceControl = false
                    isControlEnded = false
                    transitionTo(controlStartState)
                    val bundle = msg.obj as Bundle
                    controlId = bundle.getString("CONTROLID", "")
                    controlPwd = bundle.getString("CONTROLPWD", "")
                    controlMode = bundle.getInt("CONTROLMODE", -1)
                    connectFrom = bundle.getString("CONNECT_FROM")
                        ?: ConnectFrom.CONNECT_FROM_NONE.from
                    sendMessage(23)
                    return true
                }
                // Jumps directly to forward connecting and posts 53 there.
                55 -> {
                    transitionTo(forwardConnectingState)
                    sendMessage(53)
                    return true
                }
                // Both codes tell CenterServerManager to exit control, clear the video flag and
                // post 106 in controlEndState.
                22, 106 -> {
                    isVideoReady = false
                    CenterServerManager.getInstance().exitControl()
                    transitionTo(controlEndState)
                    sendMessage(106)
                    return true
                }
                // Same restart as 21 but without a bundle, so controlId, password, mode and source
                // are kept from the last start.
                24 -> {
                    LogX.i(tag, "redo control")
                    isForceControl = false
                    isControlEnded = false
                    transitionTo(controlStartState)
                    val message = obtainMessage()
                    message.what = 23
                    message.arg1 = 24
                    sendMessage(23)
                    return true
                }
                // Moves to the closed state and hands it the same 113 code.
                113 -> {
                    transitionTo(serverCloseDoneState)
                    sendMessage(113)
                    return true
                }
                else -> {}
            }
            return false
        }
    }

    /**
     * StartState
     */
    inner class ControlStartState(machine: StateMachine) :
        BaseState<ControlStartState, ToDeskControlStateMachine>(machine) {
        /**
         * On 23 it clears the pending count and cached email in UserPref, moves to condition
         * checking and posts 26 through a prepared message. Any other code returns false.
         */
        override fun processMessage(msg: Message): Boolean {
            LogX.debug(
                ControlStartState::class.java.getName(),
                "processMessage msg.what=" + msg.what
            )
            when (msg.what) {
                23 -> {
                    val extId = msg.arg1
                    UserPref.setPendingCount(0)
                    UserPref.setCachedEmail("")
                    transitionTo(conditionCheckState)
                    val m = obtainMessage()
                    m.what = 26
                    sendPreparedMessage(m)
                    return true
                }
                else -> {}
            }
            return false
        }
    }
}
