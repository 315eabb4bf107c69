/*
 * Builds and starts the hierarchical state machine that drives the controlled-side screen session.
 * Each state is created once as a property owning a reference to this machine. setupStateGraph
 * wires the states into a tree through addState(child, parent), and setInitialState picks
 * DefaultState. create() is the entry point that also calls start(), while the bare constructor
 * only builds the graph. Outside code drives the machine by sending message codes; DefaultState
 * handles only code 21, moving to listenState and queuing code 30.
 */
package com.valdeto.desktop.controlled_module.statemachine

import android.app.Dialog
import android.content.Context
import android.os.Message
import center.Center
import com.valdeto.desktop.common_module.event_track.core.tech.TechReporterBase
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.statemachine.state.accountverify.ScreenAccountErrState
import com.valdeto.desktop.controlled_module.statemachine.state.accountverify.ScreenAccountOKState
import com.valdeto.desktop.controlled_module.statemachine.state.accountverify.ScreenAccountVerifyState
import com.valdeto.desktop.controlled_module.statemachine.state.accountverify.ScreenPwdOkState
import com.valdeto.desktop.controlled_module.statemachine.state.accountverify.ScreenPwdVerifyState
import com.valdeto.desktop.controlled_module.statemachine.state.controll.CheckControlledPermState
import com.valdeto.desktop.controlled_module.statemachine.state.controll.ScreenControlledState
import com.valdeto.desktop.controlled_module.statemachine.state.controll.ScreenRecorderState
import com.valdeto.desktop.controlled_module.statemachine.state.safeverify.ScreenCerVerifyErrState
import com.valdeto.desktop.controlled_module.statemachine.state.safeverify.ScreenCerVerifyingState
import com.valdeto.desktop.controlled_module.statemachine.state.safeverify.ScreenSafeVerifyOkState
import com.valdeto.desktop.controlled_module.statemachine.state.safeverify.ScreenSafeVerifyState
import com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect.ScreenDisConnectErrState
import com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect.ScreenDisconnectDoneState
import com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect.ScreenDisconnectServerState
import com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect.ScreenDisconnectingState
import com.valdeto.desktop.controlled_module.statemachine.state.screendisconnect.ScreenStartDisconnectState
import com.valdeto.desktop.controlled_module.statemachine.state.screenlisten.ScreenListenState
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnOkState
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectErrState
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenServerConnOkState
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenServerConnState
import com.valdeto.desktop.net_service_module.center.core.CenterConnector

/**
 * Every state except defaultState is a public val, so code holding the machine can name a state as
 * a transitionTo target, as DefaultState does with listenState.
 */
class ToDeskRecordStateMachine(context: Context?, name: String?) : StateMachine(name) {

    // 定义一个 tipDialog
    var tipDialog: Dialog? = null

    // 定义一个 dialog
    var dialog: Dialog? = null

    var connectResult: Center.ConnectResult? = null

    /**
     * Property order matters: these initializers run before the init block below, so
     * setupStateGraph sees built states, and moving init above them would hand uninitialized
     * (null) states to addState.
     */
    private val defaultState: State = DefaultState(this)
    val listenState: State = ScreenListenState(this)
    val serverConnState: State = ScreenServerConnState(this)

    val forwardConnectingState: State = ScreenForwardConnectingState(this)
    val forwardConnErrState: State = ScreenForwardConnectErrState(this)
    val forwardConnOkState: State = ScreenForwardConnOkState(this)
    val serverConnOkState: State = ScreenServerConnOkState(this)
    val safeVerifyState: State = ScreenSafeVerifyState(this)
    val cerVerifyingState: State = ScreenCerVerifyingState(this)
    val cerVerifyErrState: State = ScreenCerVerifyErrState(this)
    val safeVerifyOkState: State = ScreenSafeVerifyOkState(this)
    val accountVerifyState: State = ScreenAccountVerifyState(this)
    val pwdVerifyState: State = ScreenPwdVerifyState(this)
    val accountErrState: State = ScreenAccountErrState(this)
    val pwdOkState: State = ScreenPwdOkState(this)
    val checkControlledPermState: State = CheckControlledPermState(this)
    val accountOkState: State = ScreenAccountOKState(this)
    val controlledState: State = ScreenControlledState(this)
    val recorderState: State = ScreenRecorderState(this)
    val disconnectServerState: State = ScreenDisconnectServerState(this)
    val startDisconnectState: State = ScreenStartDisconnectState(this)
    val disconnectingState: State = ScreenDisconnectingState(this)
    val disConnectErrState: State = ScreenDisConnectErrState(this)
    val disconnectDoneState: State = ScreenDisconnectDoneState(this)

    companion object {
        // Constructs the machine with a fixed name and starts it; callers that need a running
        // machine should use this rather than the constructor.
        fun create(context: Context?): ToDeskRecordStateMachine {
            LogX.error("screenState 启动状态机")
            val machine = ToDeskRecordStateMachine(context, "RecordStateMachine")
            machine.start()
            return machine
        }
    }

    init {
        setupStateGraph()
    }

    /**
     * Each addState(child, parent) call nests child under parent, giving one chain default →
     * listen → serverConn → serverConnOk → safeVerify → safeVerifyOk → accountVerify → accountOk →
     * controlled → recorder → disconnectServer. The connecting, error, ok and disconnect steps
     * hang as leaves off serverConn, safeVerify, accountVerify and disconnectServer.
     */
    fun setupStateGraph() {
        // 定义状态图
        addState(defaultState)

        addState(listenState, defaultState)
        addState(serverConnState, listenState)

        addState(forwardConnectingState, serverConnState)
        addState(forwardConnErrState, serverConnState)

        addState(forwardConnOkState, serverConnState)
        addState(serverConnOkState, serverConnState)

        addState(safeVerifyState, serverConnOkState)
        addState(cerVerifyingState, safeVerifyState)
        addState(cerVerifyErrState, safeVerifyState)
        addState(safeVerifyOkState, safeVerifyState)

        addState(accountVerifyState, safeVerifyOkState)
        addState(pwdVerifyState, accountVerifyState)
        addState(accountErrState, accountVerifyState)
        addState(pwdOkState, accountVerifyState)
        addState(checkControlledPermState, accountVerifyState)
        addState(accountOkState, accountVerifyState)
        addState(controlledState, accountOkState)
        addState(recorderState, controlledState)

        addState(disconnectServerState, recorderState)
        addState(startDisconnectState, disconnectServerState)
        addState(disconnectingState, disconnectServerState)
        addState(disConnectErrState, disconnectServerState)
        addState(disconnectDoneState, disconnectServerState)

        // Every run begins in defaultState, which acts only on message 21.
        setInitialState(defaultState)
    }

    /**
     * An inner class, so it can reach the machine's listenState, currentState, transitionTo and
     * sendEmptyMessage through this@ToDeskRecordStateMachine.
     */
    inner class DefaultState(stateMachine: StateMachine) :
        BaseState<ScreenForwardConnectingState?, ToDeskRecordStateMachine>(stateMachine) {

        // 进入默认状态
        override fun onEnter() {
            super.onEnter()
            LogX.error("screenState default enter")

        }

        override fun onExit() {
            super.onExit()
            LogX.error("screenState default exit")
        }

        /**
         * Returns true only for 21; any other code returns false, marking it as not handled by
         * this state.
         */
        override fun handleMessage(msg: Message): Boolean {
            LogX.debugWithTag(
                DefaultState::class.java.name, "processMessage msg.what=" + msg.what
                        + "msg.arg1=" + msg.arg1
            )
            var ret = true
            when (msg.what) {
                21 -> {
                    // Reports a telemetry event tagged with the current center-op flag before the
                    // state change is requested.
                    TechReporterBase.instance.reportEvent("record_state_tech", "ScreenDefaultState", hashMapOf("is_center_op" to CenterConnector.centerOpEnable))
                    LogX.error("screenState SCREEN_MSG_DEFAULT" + this@ToDeskRecordStateMachine.currentState.name)
                    // 迁移到监听状态
                    this@ToDeskRecordStateMachine.transitionTo(this@ToDeskRecordStateMachine.listenState)
                    // Queued after transitionTo, so message 30 follows the transition request; the
                    // log lines around it print currentState before and after.
                    this@ToDeskRecordStateMachine.sendEmptyMessage(30)
                    LogX.error("screenState SCREEN_MSG_DEFAULT1111" + this@ToDeskRecordStateMachine.currentState.name)
                }

                else -> ret = false
            }
            return ret
        }
    }
}
