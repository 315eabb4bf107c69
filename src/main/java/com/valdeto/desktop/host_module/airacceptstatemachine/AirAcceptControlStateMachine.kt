/*
 * Runs one remote-control session as a tree of states, rooted at DefaultState and built by
 * buildStateGraph, and moves between them with integer message codes. Code 21 carries a Bundle
 * whose session parameters are stored here. ControlStartState then hands off to the
 * condition-check branch, and deeper states take over from there. Every state object gets this
 * machine, so the session fields, flags and callback maps act as state shared by all of them.
 * startControl pushes an activity and its callbacks onto a stack guarded by lock, and freeControl
 * pops one. An image-update bus event cancels the video wait timeouts and moves the machine into
 * controllingState.
 */
package com.valdeto.desktop.host_module.airacceptstatemachine

import android.app.Activity
import android.os.Bundle
import android.os.Message

import androidx.fragment.app.FragmentActivity

import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IConnectCallback
import com.valdeto.desktop.common_module.router.service.IForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.IPwdVerifyCallback
import com.valdeto.desktop.common_module.router.service.IRemotePageService
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.host_module.airacceptstatemachine.accountverify.AirAcceptAccountVerifyErrState
import com.valdeto.desktop.host_module.airacceptstatemachine.accountverify.AirAcceptAccountVerifyOkState
import com.valdeto.desktop.host_module.airacceptstatemachine.accountverify.AirAcceptAccountVerifyState
import com.valdeto.desktop.host_module.airacceptstatemachine.accountverify.AirAcceptPwdInputingState
import com.valdeto.desktop.host_module.airacceptstatemachine.accountverify.AirAcceptPwdVerifyErrState
import com.valdeto.desktop.host_module.airacceptstatemachine.accountverify.AirAcceptPwdVerifyingState
import com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck.AirAcceptCheckCenterServerState
import com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck.AirAcceptCheckConditionForbidState
import com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck.AirAcceptCheckIsControlledState
import com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck.AirAcceptConditionCheckOkState
import com.valdeto.desktop.host_module.airacceptstatemachine.conditioncheck.AirAcceptConditionCheckState
import com.valdeto.desktop.host_module.airacceptstatemachine.control.AirAcceptControlEndState
import com.valdeto.desktop.host_module.airacceptstatemachine.control.AirAcceptControlState
import com.valdeto.desktop.host_module.airacceptstatemachine.control.AirAcceptControllingState
import com.valdeto.desktop.host_module.airacceptstatemachine.control.AirAcceptNoVideoState
import com.valdeto.desktop.host_module.airacceptstatemachine.control.AirAcceptWaitVideoState
import com.valdeto.desktop.host_module.airacceptstatemachine.deviceconnect.AirAcceptDeviceConnFailedState
import com.valdeto.desktop.host_module.airacceptstatemachine.deviceconnect.AirAcceptDeviceConnOkState
import com.valdeto.desktop.host_module.airacceptstatemachine.deviceconnect.AirAcceptDeviceConnState
import com.valdeto.desktop.host_module.airacceptstatemachine.safeverify.AirAcceptCerVerifyErrState
import com.valdeto.desktop.host_module.airacceptstatemachine.safeverify.AirAcceptCerVerifyingState
import com.valdeto.desktop.host_module.airacceptstatemachine.safeverify.AirAcceptSafeVerifyOkState
import com.valdeto.desktop.host_module.airacceptstatemachine.safeverify.AirAcceptSafeVerifyState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverclose.AirAcceptServerCloseDoneState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverclose.AirAcceptServerCloseState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverclose.AirAcceptServerStartCloseState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptCenterConnErrState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptCenterConnOkState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptCenterConnectingState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptForwardConnErrState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptForwardConnOkState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptForwardConnectingState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptServerConnOkState
import com.valdeto.desktop.host_module.airacceptstatemachine.serverconnect.AirAcceptServerConnState
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import java.util.Stack
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

import belvitec.android.todesk.proto.Session

/**
 * Use create() rather than this constructor, because create() also calls start(). The constructor
 * subscribes to the bus and builds the state graph, but it does not start the machine.
 */
class AirAcceptControlStateMachine(ctx: Activity?, name: String?) : StateMachine(name), IBus.OnBusEventListener {
    /**
     * isRedoing and isReconnecting are both reset to false by codes 21 and 24 in DefaultState.
     * enterControlEnd sets isReconnecting to true and isRedoing to false.
     */
    var isRedoing: Boolean = false
    /**
     * Cleared by freeControl and by codes 22 and 106 in DefaultState.
     */
    var isControlling: Boolean = false
    var isReconnecting: Boolean = false

    /**
     * Always mirrors the top of activityStack, or null when the stack is empty. It is updated
     * under lock in startControl and freeControl.
     */
    var currentActivity: Activity? = null
        private set
    private val tag: String = "AirAcceptControlStateMachine"

    /**
     * Created once, from the activity of the first startControl call. While it is non-null, later
     * calls do not replace it.
     */
    private var f0Listener: AirAcceptF0Listener? = null
    /**
     * controlId, controlPwd, controlMode, connId and deviceName are overwritten on code 21 from
     * the Bundle. Their defaults match the Bundle fallbacks: an empty string, and 7 for the mode.
     */
    var controlId: String = ""
    var controlPwd: String = ""
    var controlMode: Int = 7
    var connId: String = ""
    var deviceName: String = ""
    /**
     * Starts as Auth_UNVALID and can only be reassigned from inside this class.
     */
    var authType: Session.AuthType = Session.AuthType.Auth_UNVALID
        private set
    /**
     * Guards activityStack, currentActivity and the callback map updates made in startControl and
     * freeControl, so a push and a pop cannot interleave.
     */
    private val lock: Any = Any()
    /**
     * Works last-in first-out: each startControl pushes one activity, and each freeControl pops at
     * most one.
     */
    private var activityStack: Stack<Activity> = Stack()

    /**
     * The three callback maps are keyed by the activity passed to startControl. An entry is added
     * only when that callback is non-null. All of an activity's entries are removed when
     * freeControl pops that activity.
     */
    var connectCallbacks: ConcurrentHashMap<Activity, IConnectCallback> = ConcurrentHashMap()
        private set
    var pwdVerifyCallbacks: ConcurrentHashMap<Activity, IPwdVerifyCallback> = ConcurrentHashMap()
        private set
    var forwardConnectCallbacks: ConcurrentHashMap<Activity, IForwardConnectCallback> =
        ConcurrentHashMap()
        private set


    private var clientType: EnumClientType = EnumClientType.Client_ToC

    private val defaultState: State = DefaultState(this)

    private val controlStartState: State = ControlStartState(this)
    /**
     * Filled from the Bundle key SESSION_KEY on code 21, with an empty string when the key is
     * missing.
     */
    var sessionKey: String = ""


    /**
     * Looked up by route path the first time it is read, then reused. It can be null if no
     * provider is registered at that path.
     */
    val remotePageService: IRemotePageService? by lazy {
        RouteServiceManager.findProviderByPath(IRemotePageService::class.java, "/ui_common_module/remote/service")
    }

    /**
     * False both when the service is null and when its page is not active.
     */
    val isRemotePageReady: Boolean
        get() = remotePageService?.isPageActive() == true


    // 主流程状态
    val conditionCheckState: State = AirAcceptConditionCheckState(this)
    /**
     * Every state is built with this machine, except deviceConnState. Every declaration sits above
     * the init block, and Kotlin runs initializers in declaration order. That means
     * buildStateGraph never sees an uninitialized state. Moving init above these lines would break
     * that.
     */
    val checkCenterServerState: State = AirAcceptCheckCenterServerState(this)
    val checkIsControlledState: State = AirAcceptCheckIsControlledState(this)

    val conditionCheckOkState: State = AirAcceptConditionCheckOkState(this)
    val checkConditionForbidState: State = AirAcceptCheckConditionForbidState(this)

    val serverConnState: State = AirAcceptServerConnState(this)
    val centerConnectingState: State = AirAcceptCenterConnectingState(this)

    val centerConnErrState: State = AirAcceptCenterConnErrState(this)
    val centerConnOkState: State = AirAcceptCenterConnOkState(this)
    val forwardConnectingState: State = AirAcceptForwardConnectingState(this)
    val forwardConnErrState: State = AirAcceptForwardConnErrState(this)
    val forwardConnOkState: State = AirAcceptForwardConnOkState(this)
    val serverConnOkState: State = AirAcceptServerConnOkState(this)

    val safeVerifyState: State = AirAcceptSafeVerifyState(this)
    /**
     * Declared with its concrete type because freeControl calls unregisterRespHandlers on it.
     */
    val cerVerifyingState: AirAcceptCerVerifyingState = AirAcceptCerVerifyingState(this)
    val cerVerifyErrState: State = AirAcceptCerVerifyErrState(this)
    val safeVerifyOkState: State = AirAcceptSafeVerifyOkState(this)


    /**
     * The only state built without a machine argument. It is referenced only in buildStateGraph.
     */
    private val deviceConnState: State = AirAcceptDeviceConnState()
    val deviceConnFailedState: State = AirAcceptDeviceConnFailedState(this)
    val deviceConnOkState: State = AirAcceptDeviceConnOkState(this)

    val accountVerifyState: State = AirAcceptAccountVerifyState(this)
    /**
     * Declared with its concrete type because freeControl calls registerResponders on it.
     */
    val pwdVerifyingState: AirAcceptPwdVerifyingState = AirAcceptPwdVerifyingState(this)
    val pwdVerifyErrState: State = AirAcceptPwdVerifyErrState(this)
    val pwdInputingState: State = AirAcceptPwdInputingState(this)
    val accountVerifyOkState: State = AirAcceptAccountVerifyOkState(this)
    val accountVerifyErrState: State = AirAcceptAccountVerifyErrState(this)
    val controlState: State = AirAcceptControlState(this)
    val waitVideoState: State = AirAcceptWaitVideoState(this)
    val noVideoState: State = AirAcceptNoVideoState(this)
    val controllingState: State = AirAcceptControllingState(this)
    val controlEndState: State = AirAcceptControlEndState(this)
    val serverCloseState: State = AirAcceptServerCloseState(this)
    private val serverStartCloseState: State = AirAcceptServerStartCloseState(this)
    val serverCloseDoneState: State = AirAcceptServerCloseDoneState(this)

    /**
     * Runs after all state fields are assigned. So the graph is complete before create() calls
     * start().
     */
    init {
        // 订阅画面更新事件
        BusProvider.getInstance().subscribe(this, "bus_event_update_image")
        // 构建状态图
        buildStateGraph()

    }


    companion object {


        /**
         * Constructs the machine and starts it right away. The name passed on is always
         * "ControlStateMachine", whatever the caller context.
         */
        @JvmStatic
        fun create(ctx: Activity?): AirAcceptControlStateMachine {
            val stateMachine = AirAcceptControlStateMachine(ctx, "ControlStateMachine")
            stateMachine.start()
            return stateMachine
        }

    }

    /**
     * Registers an activity as the current owner of the session, along with any callbacks it
     * supplies. Null callbacks are skipped, so a caller can register only the ones it needs.
     */
    fun startControl(
        activity: FragmentActivity,
        callback: IConnectCallback?,
        forwardConnectCallback: IForwardConnectCallback?,
        verifyCallback: IPwdVerifyCallback?
    ) {
        // Pushing the activity and recording its callbacks happen under one lock. freeControl can
        // then never see an activity on the stack whose callbacks are only partly stored.
        synchronized(lock) {
            activityStack.push(activity)
            currentActivity = activity
            LogX.errorWithTag(tag, "reqForward66 initStateMachine=" + currentActivity + ",ver="
                            + (verifyCallback == null)
                )
            if (callback != null) {
                connectCallbacks.put(activity, callback)
            }
            if (forwardConnectCallback != null) {
                forwardConnectCallbacks.put(activity, forwardConnectCallback)
            }
            if (verifyCallback != null) {
                pwdVerifyCallbacks.put(activity, verifyCallback)
            }
        }
        // This check runs outside the lock and only when no listener exists. A second call with
        // another activity keeps observing through the first activity's listener.
        if (f0Listener == null) {
            f0Listener = AirAcceptF0Listener(activity, this)
            f0Listener?.observe()
        }
    }

    /** 构建状态图 */
    fun buildStateGraph() {
        // addChildState takes the child first and then its parent, and each parent here is added
        // before any of its children, so keep that order when inserting states. The deepest chain
        // runs default, controlStart, conditionCheck, conditionCheckOk, serverConn, serverConnOk,
        // safeVerify, safeVerifyOk, deviceConn, deviceConnOk, accountVerify, accountVerifyOk,
        // control, controlEnd, serverClose and serverCloseDone. Each branch's "Ok" state is the
        // parent of the next phase.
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

        // The machine begins in the root state, which waits for code 21 to load the session
        // parameters.
        setInitialState(defaultState)
    }

    /**
     * Ends one activity's part in the session: it clears isControlling, adjusts the two
     * verification states' handlers, and pops the most recently registered activity.
     */
    fun freeControl() {
        isControlling = false
        cerVerifyingState.unregisterRespHandlers()

        pwdVerifyingState.registerResponders()
        synchronized(lock) {
            // Calling this on an empty stack only logs and leaves currentActivity null.
            if (!activityStack.empty()) {
                val popped = activityStack.pop()
                if (popped != null) {
                    connectCallbacks?.remove(popped)
                    forwardConnectCallbacks?.remove(popped)
                    pwdVerifyCallbacks?.remove(popped)
                }
            }
            LogX.infoWithTag(tag, "freeControl execute 栈内数量" + activityStack.size)
            // The previous activity becomes current again. For example, with a stack of A then B,
            // the pop removes B and its callbacks, and currentActivity becomes A.
            if (activityStack.size == 0) {
                currentActivity = null
            } else {
                currentActivity = null
                currentActivity = activityStack.peek()
            }
        }
    }

    /**
     * Sets the reconnect flags before moving to controlEndState. It then sends code 106, which
     * DefaultState also handles by leaving control on CenterServerManager.
     */
    fun enterControlEnd() {
        isReconnecting = true
        isRedoing = false
        transitionTo(controlEndState)
        sendMessage(106)
    }

    /**
     * Both branches send code 56. When the machine is already in centerConnectingState it stays
     * there and simply resends 56 to rerun the check. In any other state it first transitions
     * there.
     */
    fun continueCheck() {
        LogX.infoWithTag(tag, "xpCheckContinue")
        if (getCurrentState() == centerConnectingState) {
            //留在中心服务器连接中状态，重新走检查流程
            sendMessage(56)
        } else {
            // 转到状态中心服务器连接中状态
            transitionTo(centerConnectingState)
            sendMessage(56)
        }
    }

    /**
     * Only the image-update event is acted on, and all other events are ignored.
     */
    override fun onBusEvent(event: String?, extras: Bundle?) {
        if ("bus_event_update_image" == event) {
            LogX.infoWithTag(
                tag,
                "check fallback BUS_EVENT_UPDATE_IMAGE,will remove MSG_WAIT_VIDEO_TIMEOUT and MSG_WAIT_LICODE_VIDEO_TIMEOUT"
            )
            //已经拿到画面, 移除等待画面的超时消息
            removeMessages(103)
            // Codes 103 and 107 are the timeout messages named in the log above, removed because a
            // frame has arrived. The transition and code 105 fire only when the machine is not yet
            // in controllingState, so a steady stream of image events does not resend 105.
            removeMessages(107)
            if (getCurrentState() != controllingState) {
                transitionTo(controllingState)
                sendMessage(
                    105
                )
            }

        }


    }

    /**
     * Handles only code 23. Any other code returns false, so this state does not handle it.
     */
    inner class ControlStartState(machine: StateMachine) :
        BaseState<ControlStartState, AirAcceptControlStateMachine>(machine) {
        override fun processMessage(msg: Message): Boolean {
            LogX.debugWithTag("AirAcceptControlStartState", "processMessage msg.what=${msg.what}")
            when (msg.what) {
                // Resets the pending count to 0 and the cached email to empty before entering the
                // condition-check branch. It then posts code 26 for that branch to begin with.
                23 -> {
                    // 清除保存本地邮箱
                    UserPref.setPendingCount(0)
                    UserPref.setCachedEmail("")
                    transitionTo(conditionCheckState)
                    val msg = obtainMessage()
                    msg.what = 26
                    postMessage(msg)
                    return true
                }
            }
            return false
        }
    }


    /**
     * The root of the graph. Every other state descends from it in buildStateGraph. It handles the
     * session-wide codes 21, 22, 106, 24, 113 and 55.
     */
    inner class DefaultState(machine: StateMachine) :
        BaseState<DefaultState, AirAcceptControlStateMachine>(machine) {
        override fun processMessage(msg: Message): Boolean {
            LogX.debugWithTag(
                "AirAcceptDefaultState",
                "processMessage msg.what=${msg.what}" + "msg.arg1=${msg.arg1}"
            )
            when (msg.what) {
                // msg.obj must be a Bundle: the unchecked cast throws on any other object or on
                // null. Missing keys fall back to an empty string, or 7 for the mode. The password
                // and session key appear as masked text in the log.
                21 -> {
                    isRedoing = false
                    isReconnecting = false
                    transitionTo(controlStartState)
                    //保存控制的id、密码等参数
                    val bundle = msg.obj as Bundle
                    controlId = bundle.getString("CONTROL_ID", "")
                    controlPwd = bundle.getString("CONTROL_PWD", "")
                    controlMode = bundle.getInt("CONTROL_MODE", 7)
                    sessionKey = bundle.getString("SESSION_KEY", "")
                    connId = bundle.getString("CONN_ID", "")
                    deviceName = bundle.getString("DEVICE_NAME", "")
                    LogX.debugWithTag(
                        "AirAcceptDefaultState",
                        "传入default状态 的 controlId is " + controlId + ", controlPwd is " + "***" + " controlMode is " + controlMode + " connId is " + connId + " sessionKeyF0 is " + "***" + "deviceName is " + deviceName
                    )
                    // Code 23 is then handled by ControlStartState, which starts the condition
                    // checks.
                    sendMessage(23)
                    return true
                }


                // Both codes take the same path. "true.also" runs the block and then returns true,
                // so the message is reported as handled.
                22, 106 -> return true.also {
                    isControlling = false
                    //结束调度状态
                    CenterServerManager.getInstance().exitControl()
                    transitionTo(controlEndState)
                    sendMessage(106)
                }

                // Restarts the same path as code 21 but keeps the stored id, password, mode and
                // other parameters, because no Bundle is read.
                24 -> {
                    LogX.infoWithTag(tag, "redo control")
                    isRedoing = false
                    isReconnecting = false
                    transitionTo(controlStartState)
                    val message = obtainMessage()
                    message.what = 23
                    message.arg1 = 24
                    sendMessage(23)
                    return true
                }

                // Jumps straight to serverCloseDoneState and sends code 113 again.
                113 -> return true.also {
                    transitionTo(serverCloseDoneState)
                    sendMessage(113)
                }


                /*
                    触发转发的状态
                 */
                55 -> {
                    // Enters the forwarding branch directly, skipping the center-connection
                    // states, and sends code 53.
                    transitionTo(forwardConnectingState)
                    sendMessage(53)
                    return true
                }

            }
            // Any code not listed above returns false and is left unhandled by this state.
            return false
        }
    }
}
