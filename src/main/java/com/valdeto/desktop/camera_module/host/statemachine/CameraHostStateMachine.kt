/*
 * Builds the camera host's hierarchical state machine. Each state object is created once as a
 * property and nested under a parent by setupStates, and the machine starts in DefaultState. The
 * chain runs through listening, server connection, forwarding, security verification, and the
 * account and password checks. It continues through the controlled and recording states down to
 * the disconnect states. DefaultState answers CameraHost_MSG_DEFAULT by moving to listenState and
 * queuing CameraHost_MSG_LISTEN for it. The machine also holds the latest camera result, read by
 * CameraHostStateMachineHelper, and per-activity callback maps kept in ConcurrentHashMap, which
 * rejects null keys and values.
 */
package com.valdeto.desktop.camera_module.host.statemachine

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Message

import center.Center

import com.valdeto.desktop.camera_module.statemachine.state.accountverify.CameraHostAccountErrState
import com.valdeto.desktop.camera_module.statemachine.state.accountverify.CameraHostAccountOKState
import com.valdeto.desktop.camera_module.statemachine.state.accountverify.CameraHostAccountVerifyState
import com.valdeto.desktop.camera_module.statemachine.state.accountverify.CameraHostPwdOkState
import com.valdeto.desktop.camera_module.statemachine.state.accountverify.CameraHostPwdVerifyState
import com.valdeto.desktop.camera_module.statemachine.state.controll.CameraHostControlledState
import com.valdeto.desktop.camera_module.statemachine.state.controll.CameraHostRecorderState
import com.valdeto.desktop.camera_module.statemachine.state.controll.CheckControlledPermState
import com.valdeto.desktop.camera_module.statemachine.state.safeverify.CameraHostCerVerifyErrState
import com.valdeto.desktop.camera_module.statemachine.state.safeverify.CameraHostCerVerifyingState
import com.valdeto.desktop.camera_module.statemachine.state.safeverify.CameraHostSafeVerifyOkState
import com.valdeto.desktop.camera_module.statemachine.state.safeverify.CameraHostSafeVerifyState
import com.valdeto.desktop.camera_module.statemachine.state.screendisconnect.CameraHostDisConnectErrState
import com.valdeto.desktop.camera_module.statemachine.state.screendisconnect.CameraHostDisconnectDoneState
import com.valdeto.desktop.camera_module.statemachine.state.screendisconnect.CameraHostDisconnectServerState
import com.valdeto.desktop.camera_module.statemachine.state.screendisconnect.CameraHostDisconnectingState
import com.valdeto.desktop.camera_module.statemachine.state.screendisconnect.CameraHostStartDisconnectState
import com.valdeto.desktop.camera_module.statemachine.state.screenlisten.CameraHostListenState
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnOkState
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectErrState
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostServerConnOkState
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostServerConnState
import com.valdeto.desktop.common_module.router.service.ICameraConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraForwardConnectCallback
import com.valdeto.desktop.common_module.router.service.ICameraPwdVerifyCallback
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX

import java.util.Stack
import java.util.concurrent.ConcurrentHashMap

class CameraHostStateMachine(ctx: Context?, name: String?) : StateMachine(name) {
    /**
     * Each state gets this machine at construction, and the same objects are reused by every
     * transition and by setupStates.
     */
    val defaultState: State = DefaultState(this)
    val listenState: State = CameraHostListenState(this)
    val serverConnState: State = CameraHostServerConnState(this)
    val forwardConnectingState: State = CameraHostForwardConnectingState(this)
    val forwardConnectErrState: State = CameraHostForwardConnectErrState(this)
    val forwardConnOkState: State = CameraHostForwardConnOkState(this)
    val serverConnOkState: State = CameraHostServerConnOkState(this)
    val safeVerifyState: State = CameraHostSafeVerifyState(this)
    //安全验证状态
    val cerVerifyingState: State = CameraHostCerVerifyingState(this)
    val cerVerifyErrState: State = CameraHostCerVerifyErrState(this)
    val safeVerifyOkState: State = CameraHostSafeVerifyOkState(this)
    //账号验证状态
    val accountVerifyState: State = CameraHostAccountVerifyState(this)
    val pwdVerifyState: State = CameraHostPwdVerifyState(this)
    val accountErrState: State = CameraHostAccountErrState(this)
    val pwdOkState: State = CameraHostPwdOkState(this)
    val checkControlledPermState: State = CheckControlledPermState(this)
    val accountOkState: State = CameraHostAccountOKState(this)
//被控中
    val controlledState: State = CameraHostControlledState(this)
    val recorderState:State = CameraHostRecorderState(this)
//断开连接
    val disconnectServerState: State = CameraHostDisconnectServerState(this)
    val startDisconnectState: State = CameraHostStartDisconnectState(this)
    val disconnectingState: State = CameraHostDisconnectingState(this)
    val disconnectErrState: State = CameraHostDisConnectErrState(this)
    val disconnectDoneState: State = CameraHostDisconnectDoneState(this)

    var dialog: Dialog? = null
    var armed: Boolean = false
    var lock: Any = Object()

    // CameraResult
    var cameraResult: Center.CameraResult? = null

    //被控端的connect回调
    var connectCallbacks = ConcurrentHashMap<Activity,ICameraConnectCallback>()
    //被控端的验证回调
    var pwdVerifyCallbacks = ConcurrentHashMap<Activity,ICameraPwdVerifyCallback>()
    //被控端的连接回调
    var forwardConnectCallbacks = ConcurrentHashMap<Activity,ICameraForwardConnectCallback>()
    //最上层的窗口
    var activityStack = Stack<Activity>()


    /**
     * addState(child, parent) attaches each state under its parent, and each parent is added here
     * before its children. For example, disconnectDoneState sits under disconnectServerState,
     * recorderState, controlledState and accountOkState, and on up the chain to defaultState.
     */
    private fun setupStates() {
        addState(defaultState)
        addState(listenState, defaultState)
        addState(serverConnState, listenState)
        // The forwarding states and serverConnOkState are siblings under serverConnState, not
        // nested in one another.
        addState(forwardConnectingState, serverConnState)
        addState(forwardConnectErrState, serverConnState)
        addState(forwardConnOkState, serverConnState)
        addState(serverConnOkState, serverConnState)
        addState(safeVerifyState, serverConnOkState)
        //安全判断状态 safeVerifyState子状态
        addState(cerVerifyingState, safeVerifyState)
        addState(cerVerifyErrState, safeVerifyState)
        addState(safeVerifyOkState, safeVerifyState)
        //账号验证状态  accountVerifyState的子状态
        addState(accountVerifyState, safeVerifyOkState)
        addState(pwdVerifyState, accountVerifyState)
        addState(accountErrState, accountVerifyState)
        addState(pwdOkState, accountVerifyState)
        addState(checkControlledPermState, accountVerifyState)
        addState(accountOkState, accountVerifyState)
        //被控中状态
        addState(controlledState, accountOkState)
        addState(recorderState, controlledState)
        //断开连接 disconnectServerState子状态
        addState(disconnectServerState, recorderState)
        addState(startDisconnectState, disconnectServerState)
        addState(disconnectingState, disconnectServerState)
        addState(disconnectErrState, disconnectServerState)
        addState(disconnectDoneState, disconnectServerState)

        // The machine begins in defaultState, which reacts only to CameraHost_MSG_DEFAULT.
        setInitialState(defaultState)
        // Turns off the base machine's debug flag.
        isDbg = false
    }


    companion object {
        /**
         * The constructor has already run setupStates through init, so start() sees the full
         * hierarchy and callers get a running machine.
         */
        fun create(context: Context?): CameraHostStateMachine {
            LogX.error("CameraHostState 启动状态机")
            val cas = CameraHostStateMachine(context, "CameraHostStateMachine")
            cas.start()
            return cas
        }
    }

    /**
     * Must stay below all state properties: Kotlin runs initializers in textual order, so placed
     * higher, setupStates would add states that are still null.
     */
    init {
        setupStates()
    }


    /**
     * Root state: it handles only CameraHost_MSG_DEFAULT (501) and returns false for any other
     * code.
     */
    private inner class DefaultState(stateMachine: StateMachine) :
        BaseState<CameraHostForwardConnectingState?, CameraHostStateMachine?>(stateMachine) {
        override fun onEnter() {
            super.onEnter()
            LogX.error("CameraHostState default enter")
        }

        override fun onExit() {
            super.onExit()
            LogX.error("CameraHostState default exit")

        }

        override fun processMessage(msg: Message): Boolean {
            var success = true
            LogX.debugWithTag(DefaultState::class.java.name, "processMessage msg.what=" + msg.what + "msg.arg1=" + msg.arg1)
            when (msg.what) {
                CameraHostStateMachineMsg.CameraHost_MSG_DEFAULT -> {
                    LogX.info("CameraHostState CameraHost_MSG_DEFAULT" + currentState.name)
                    // Transition first, then queue 510, so CameraHost_MSG_LISTEN is processed once
                    // listenState has been entered.
                    transitionTo(listenState)
                    sendMessage(CameraHostStateMachineMsg.CameraHost_MSG_LISTEN)
                    LogX.error("CameraHostState CameraHost_MSG_DEFAULT1111" + currentState.name)

                }

                else -> {
                    success = false
                }
            }
            return success
        }
    }
}
