/*
 * Runs a remote camera control session as a hierarchical state machine. The constructor subscribes
 * to the image-update bus event and builds a state tree in which each phase is nested under the
 * success state of the phase before it: condition check, server connect, safe verify, device
 * connect, account verify, control and server close. Callers register their Activity and callbacks
 * with startControl, drive the flow by sending numbered messages, and unregister with freeControl.
 * Activities are kept on a stack, so when one is freed the Activity beneath it becomes current
 * again. DefaultState at the root handles start, restart, end and a few jump messages, and
 * ControlStartState hands the start off to condition checking.
 */
package com.valdeto.desktop.camera_module.client.statemachine

import android.app.Activity
import android.os.Bundle
import android.os.Message

import center.Center

import com.valdeto.desktop.camera_module.client.statemachine.state.accountverify.AccountVerifyErrState
import com.valdeto.desktop.camera_module.client.statemachine.state.accountverify.AccountVerifyOkState
import com.valdeto.desktop.camera_module.client.statemachine.state.accountverify.AccountVerifyState
import com.valdeto.desktop.camera_module.client.statemachine.state.accountverify.PwdInputingState
import com.valdeto.desktop.camera_module.client.statemachine.state.accountverify.PwdVerifyErrState
import com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck.CheckCenterServerState
import com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck.CheckConditionForbidState
import com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck.CheckIsControlledState
import com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck.ConditionCheckOkState
import com.valdeto.desktop.camera_module.client.statemachine.state.conditioncheck.ConditionCheckState
import com.valdeto.desktop.camera_module.client.statemachine.state.control.ControlEndState
import com.valdeto.desktop.camera_module.client.statemachine.state.control.ControlState
import com.valdeto.desktop.camera_module.client.statemachine.state.control.ControllingState
import com.valdeto.desktop.camera_module.client.statemachine.state.control.NoVideoState
import com.valdeto.desktop.camera_module.client.statemachine.state.control.WaitVideoState
import com.valdeto.desktop.camera_module.client.statemachine.state.deviceconnect.DeviceConnFailedState
import com.valdeto.desktop.camera_module.client.statemachine.state.deviceconnect.DeviceConnOkState
import com.valdeto.desktop.camera_module.client.statemachine.state.deviceconnect.DeviceConnState
import com.valdeto.desktop.camera_module.client.statemachine.state.safeverify.CerVerifyErrState
import com.valdeto.desktop.camera_module.client.statemachine.state.safeverify.CerVerifyingState
import com.valdeto.desktop.camera_module.client.statemachine.state.safeverify.SafeVerifyOkState
import com.valdeto.desktop.camera_module.client.statemachine.state.safeverify.SafeVerifyState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverclose.ServerCloseDoneState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverclose.ServerCloseState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverclose.ServerStartCloseState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.CenterConnErrState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.CenterConnOkState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.CenterConnectingState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.ForwardConnErrState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.ForwardConnOkState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.ForwardConnectingState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.ServerConnOkState
import com.valdeto.desktop.camera_module.client.statemachine.state.serverconnect.ServerConnState
import com.valdeto.desktop.camera_module.resp.CameraClientRespHandler71
import com.valdeto.desktop.camera_module.resp.CameraClientRespHandler79
import com.valdeto.desktop.camera_module.statemachine.state.accountverify.PwdVerifyingState
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.router.service.ConnectFrom
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.net_service_module.center.core.strategy.CenterServerManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import java.util.Stack
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

import belvitec.android.todesk.proto.Session

/**
 * Besides running the state tree, the class listens on the event bus so that an incoming image can
 * move the session into the controlling state.
 */
class CameraClientStateMachine (ctx:Activity?, name: String?) : StateMachine(name), IBus.OnBusEventListener {
    private val tag: String = "CameraClientStateMachine"
    /**
     * controlId, controlPwd, osType and controlMode are filled from the Bundle of message 301. A
     * missing key gives "" or -1.
     */
    var controlId = ""
    var controlPwd = ""
    var osType = ""
    var controlMode = -1
    /**
     * This always mirrors the top of the activity stack, or null once the stack is empty; it is
     * written only under lock.
     */
    var currentActivity: Activity ?= null
        private set
    /**
     * This holds the Activity passed to the constructor until the first freeControl clears it.
     */
    var pendingActivity: Activity ?= null
        private set
    var authType: Session.AuthType = Session.AuthType.Auth_UNVALID
        private set
    /**
     * Both freeControl and the end-control branch of DefaultState reset this to false.
     */
    var isForwardPending = false
    var cameraResult: Center.CameraResult? = null
    /**
     * Messages 301 and 304 clear isRestarting and disConnectBySelf. endControl sets
     * disConnectBySelf to true and clears isRestarting.
     */
    var isRestarting = false
    var disConnectBySelf = false
    /**
     * Guards the stack together with currentActivity and pendingActivity. startControl and
     * freeControl may be called from different threads, while the callback maps handle their own
     * concurrency.
     */
    private val lock = Any()
    /**
     * Each startControl pushes and each freeControl pops. For example, after starting from A and
     * then B, one freeControl removes B and its callbacks and makes A current again.
     */
    private val stack = Stack<Activity>()
    /**
     * The three maps are keyed by the registering Activity and lose that Activity's entries when
     * it is popped. ConcurrentHashMap rejects null values, which is why startControl stores only
     * non-null callbacks.
     */
    val connectCallbacks: ConcurrentHashMap<Activity, ICameraConnectCallback> = ConcurrentHashMap()
    val pwdVerifyCallbacks: ConcurrentHashMap<Activity, ICameraPwdVerifyCallback> = ConcurrentHashMap()
    val forwardConnectCallbacks: ConcurrentHashMap<Activity, ICameraForwardConnectCallback> = ConcurrentHashMap()
    @JvmField
    var clientType = EnumClientType.Client_ToC
    /**
     * This is the root of the tree and the initial state.
     */
    val defaultState: State = DefaultState(this)
    private val controlStartState: State = ControlStartState(this)
    var connectFrom = ConnectFrom.CONNECT_FROM_NONE.from
    //开始校验条件
    val conditionCheckState : State = ConditionCheckState(this)
    val checkCenterServerState : State = CheckCenterServerState(this)
    val checkIsControlledState: State = CheckIsControlledState(this)
    val conditionCheckOkState : State = ConditionCheckOkState(this)
    val checkConditionForbidState : State = CheckConditionForbidState(this)
    //连接服务器
    val serverConnState : State = ServerConnState(this)
    val centerConnectingState : State = CenterConnectingState(this)
    val centerConnErrState : State = CenterConnErrState(this)
    val centerConnOkState : State = CenterConnOkState(this)
    val forwardConnectingState : State = ForwardConnectingState(this)
    val forwardConnErrState : State = ForwardConnErrState(this)
    val forwardConnOkState : State = ForwardConnOkState(this)
    val serverConnOkState : State = ServerConnOkState(this)
    //安全校验
    val safeVerifyState : State = SafeVerifyState(this)
    val cerVerifyingState : State = CerVerifyingState(this)
    val cerVerifyErrState : State = CerVerifyErrState(this)
    val safeVerifyOkState : State = SafeVerifyOkState(this)
    //设备连接
    val deviceConnState : State = DeviceConnState()
    val deviceConnFailedState : State = DeviceConnFailedState(this)
    val deviceConnOkState : State = DeviceConnOkState(this)
    //帐号校验状态
    val accountVerifyState : State = AccountVerifyState(this)
    val pwdVerifyingState : State = PwdVerifyingState(this)
    val pwdVerifyErrState : State = PwdVerifyErrState(this)
    val pwdInputingState : State = PwdInputingState(this)
    val accountVerifyOkState : State = AccountVerifyOkState(this)
    val accountVerifyErrState : State = AccountVerifyErrState(this)
    //控制
    val controlState : State = ControlState(this)
    val waitVideoState : State = WaitVideoState(this)
    val noVideoState : State = NoVideoState(this)
    val controllingState : State = ControllingState(this)
    val controlEndState : State = ControlEndState(this)
    //服务器状态
    val serverCloseState : State = ServerCloseState(this)
    private val serverStartCloseState : State = ServerStartCloseState(this)
    val serverCloseDoneState : State = ServerCloseDoneState(this)
    // 响应处理器
    var respHandler79: CameraClientRespHandler79? = null
    var respHandler71: CameraClientRespHandler71? = null

    /**
     * Kotlin runs property initializers and init blocks in textual order, so every state field
     * above already exists when initStates links them here.
     */
    init {
        pendingActivity = ctx
        BusProvider.getInstance().subscribe(this, "bus_event_update_image")
        initStates()
    }

    /**
     * Only registers the Activity and its callbacks; no message is sent, so the flow begins when
     * message 301 arrives. Registering the same Activity again pushes it a second time and
     * replaces its stored callbacks.
     */
    fun startControl(
        ctx: Activity,
        cb: ICameraConnectCallback?,
        fwd: ICameraForwardConnectCallback?,
        ver: ICameraPwdVerifyCallback?,
    ) {
        synchronized(lock) {
            stack.push(ctx)
            currentActivity = ctx
            LogX.error("camera reqForward66 initStateMachine=$currentActivity,ver=${ver == null}")
            if (cb != null) connectCallbacks.put(ctx, cb)
            if (fwd != null) forwardConnectCallbacks.put(ctx, fwd)
            if (ver != null) pwdVerifyCallbacks.put(ctx, ver)
        }
    }

    /**
     * 初始化状态机事件
     */
    fun initStates() {
        addRootState(defaultState)
        addState(controlStartState, defaultState)

        //校验条件
        addState(conditionCheckState, controlStartState)
        addState(checkCenterServerState, conditionCheckState)
        addState(checkIsControlledState, conditionCheckState)
        addState(conditionCheckOkState, conditionCheckState)
        addState(checkConditionForbidState, conditionCheckState)

        //连接服务器
        addState(serverConnState, conditionCheckOkState)
        addState(centerConnectingState, serverConnState)
        addState(centerConnErrState, serverConnState)
        addState(centerConnOkState, serverConnState)
        addState(forwardConnectingState, serverConnState)
        addState(forwardConnErrState, serverConnState)
        addState(forwardConnOkState, serverConnState)
        addState(serverConnOkState, serverConnState)

        //安全校验
        addState(safeVerifyState, serverConnOkState)
        addState(cerVerifyingState, safeVerifyState)
        addState(cerVerifyErrState, safeVerifyState)
        addState(safeVerifyOkState, safeVerifyState)

        //设备连接
        addState(deviceConnState, safeVerifyOkState)
        addState(deviceConnFailedState, deviceConnState)
        addState(deviceConnOkState, deviceConnState)

        //帐号校验
        addState(accountVerifyState, deviceConnOkState)
        addState(pwdVerifyingState, accountVerifyState)
        addState(pwdVerifyErrState, accountVerifyState)
        addState(pwdInputingState, accountVerifyState)
        addState(accountVerifyErrState, accountVerifyState)
        addState(accountVerifyOkState, accountVerifyState)

        //控制
        addState(controlState, accountVerifyOkState)
        addState(waitVideoState, controlState)
        addState(noVideoState, controlState)
        addState(controllingState, controlState)
        addState(controlEndState, controlState)

        //服务器状态
        addState(serverCloseState, controlEndState)
        addState(serverStartCloseState, serverCloseState)
        addState(serverCloseDoneState, serverCloseState)

        // The machine starts in defaultState, so only its messages do anything until a start
        // message arrives.
        setInitialState(defaultState)
    }

    /**
     * Tears down one registration. Response handlers are released and nulled, the top Activity and
     * its callbacks are removed, and pendingActivity is cleared whether or not anything was
     * popped.
     */
    fun freeControl() {
        // 清理响应处理器
        ProtoHelper.getInstance().handleResponseAsync(respHandler79)
        respHandler79 = null
        ProtoHelper.getInstance().handleResponseAsync(respHandler71)
        respHandler71 = null
        isForwardPending = false
        val removed: Activity?
        synchronized(lock) {
            // The guard is needed because Stack.pop on an empty stack throws EmptyStackException.
            // A call without a matching startControl therefore only clears the activity fields.
            if (stack.empty().not()) {
                removed = stack.pop()
                if (removed != null) {
                    connectCallbacks?.remove(removed)
                    forwardConnectCallbacks?.remove(removed)
                    pwdVerifyCallbacks?.remove(removed)
                }
            }
            LogX.infoWithTag(tag,"camera freeControl execute 栈内数量" + stack.size)
            // If an Activity remains on the stack, the one registered before the popped one
            // becomes current.
            if (stack.size == 0) {
                currentActivity = null
            } else {
                currentActivity = null
                currentActivity = stack.peek()
            }
            pendingActivity = null
        }
    }

    /**
     * Chooses the next message from the current state. From serverCloseDoneState it sends 304,
     * which restarts the whole flow; from cerVerifyingState it sends 345 and from pwdInputingState
     * 361. In any other state nothing is sent.
     */
    fun startAccountVerify() {
        LogX.infoWithTag(tag,"SecureConnectTag, startAccountVerify  当前状态  currentState = ${getCurrentState()}")
        if (getCurrentState().equals(serverCloseDoneState)){
            sendMessage(304)
        }else if (getCurrentState().equals(cerVerifyingState)){
            sendMessage(345)
        }else if (getCurrentState().equals(pwdInputingState)){
            sendMessage(361)
        }
    }

    /**
     * Sets disConnectBySelf before the transition and releases the response handlers, then moves
     * straight to controlEndState and sends 386 for that state to process.
     */
    fun endControl() {
        disConnectBySelf = true
        isRestarting = false
        ProtoHelper.getInstance().handleResponseAsync(respHandler79)
        respHandler79 = null
        ProtoHelper.getInstance().handleResponseAsync(respHandler71)
        respHandler71 = null
        transitionTo(controlEndState)
        sendMessage(386)
    }

    /**
     * Once the server side is closed, this restarts with 304. Otherwise it forces
     * pwdVerifyingState and sends 361 without checking which state is current.
     */
    fun retryVerify() {
        if (getCurrentState().equals(serverCloseDoneState)){
            sendMessage(304)
        }else {
            transitionTo(pwdVerifyingState)
            sendMessage(361)
        }

    }

    /**
     * 处理总线事件(实现IBus.OnBusEventListener)
     */
    override fun onBusEvent(action: String?, bundle: Bundle?) {
        if (action == "bus_event_update_image") {
            LogX.infoWithTag(tag,"camera check fallback BUS_EVENT_UPDATE_IMAGE,will remove MSG_WAIT_VIDEO_TIMEOUT and MSG_WAIT_LICODE_VIDEO_TIMEOUT")
            removeMessages(383)
            removeMessages(387)
            if (!getCurrentState().equals(controllingState)){
                transitionTo(controllingState)
                sendMessage(385)
            }
        }
    }

    /**
     * As the root, this handles the messages listed in its branches and returns false for all
     * others, leaving them unhandled here.
     */
    inner class DefaultState(machine: StateMachine) : BaseState<DefaultState, CameraClientStateMachine>(machine) {
        override fun processMessage(msg: Message): Boolean {
            LogX.debugWithTag(
                DefaultState::class.java.name,
                "processMessage msg.what=" + msg.what + "msg.arg1=" + msg.arg1
            )
            when (msg.what) {
                // 读取控制参数并开始控制
                301 -> {
                    isRestarting = false
                    disConnectBySelf = false
                    this@CameraClientStateMachine.transitionTo(controlStartState)
                    // Message 301 must carry a Bundle in obj; any other value, null included,
                    // makes this cast throw.
                    val data = msg.obj as Bundle
                    controlId = data.getString("CONTROLID", "")
                    controlPwd = data.getString("CONTROLPWD", "")
                    controlMode = data.getInt("CONTROLMODE", -1)
                    osType = data.getString("OSTYPE", "")
                    // A missing CONNECT_FROM value falls back to CONNECT_FROM_NONE rather than
                    // null.
                    connectFrom = data.getString("CONNECT_FROM")?:ConnectFrom.CONNECT_FROM_NONE.from
                    // The transition is issued before 303 is sent, so that ControlStartState is
                    // the state that handles it.
                    this@CameraClientStateMachine.sendMessage(303)
                    return true
                }

                // 重新控制
                304 -> {
                    // Unlike 301, this branch reads no Bundle, so the restart reuses the
                    // controlId, controlPwd, mode and OS type kept from the previous start.
                    LogX.infoWithTag(tag, "redo control")
                    isRestarting = false
                    disConnectBySelf = false
                    this@CameraClientStateMachine.transitionTo(controlStartState)
                    val msg2 = this@CameraClientStateMachine.obtainMessage()
                    msg2.what = 303
                    msg2.arg1 = 304
                    this@CameraClientStateMachine.sendMessage(303)
                    return true
                }

                // 结束控制
                302, 386 -> {
                    // The center server manager is told to exit control before the machine moves
                    // to controlEndState. Then 386 is re-sent so that state can act on it.
                    isForwardPending = false
                    CenterServerManager.instance.exitControl()
                    getMachine().transitionTo(getMachine().controlEndState)
                    getMachine().sendMessage(386)
                    return true
                }

                335 -> {
                    // This jumps straight into forwardConnectingState and sends 333, skipping the
                    // earlier connect steps.
                    getMachine().transitionTo(getMachine().forwardConnectingState)
                    getMachine().sendMessage(333)
                    return true
                }

                393 -> {
                    // After the transition, 393 is re-sent so that serverCloseDoneState receives
                    // the same message.
                    getMachine().transitionTo(getMachine().serverCloseDoneState)
                    getMachine().sendMessage(393)
                    return true
                }

                else -> return false
            }

        }
    }

    /**
     * This is the single step between the root and condition checking.
     */
    inner class ControlStartState(machine: StateMachine) : BaseState<ControlStartState, CameraClientStateMachine>(machine) {
        override fun processMessage(msg: Message): Boolean {
            LogX.debugWithTag(
                ControlStartState::class.java.name,
                "processMessage msg.what=" + msg.what
            )
            when (msg.what) {
                303 -> {
                    val arg1 = msg.arg1
                    // Resets the stored pending count to 0 at the start of every run, including
                    // restarts through 304.
                    UserPref.setPendingCount(0)
                    this@CameraClientStateMachine.transitionTo(conditionCheckState)
                    val msg2 = this@CameraClientStateMachine.obtainMessage()
                    msg2.what = 306
                    this@CameraClientStateMachine.postMessage(msg2)
                    return true
                }

                else -> return false
            }

        }
    }

    companion object {
        /**
         * The constructor does not start the machine. create calls start, so the returned instance
         * is ready for startControl and message 301.
         */
        @JvmStatic
        fun create(ctx: Activity?): CameraClientStateMachine {
            val sm = CameraClientStateMachine(ctx, "CameraClientStateMachine")
            sm.start()
            return sm
        }
    }
}
