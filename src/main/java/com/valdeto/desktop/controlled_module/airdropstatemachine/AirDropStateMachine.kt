/*
 * Builds a hierarchical state machine for a cast session: every state object is placed in one tree
 * under a default root, and the class exposes calls to start a connection and to clear UI
 * resources. Construction runs initStateTree from init, so the tree and the initial state exist
 * before the owner calls start. setupConnection stores destId, magicCode and deviceName and only
 * then queues message 31, so the states read fields that are already set. The error bottom sheet
 * is built and shown on the main thread through postShowCastErrDialog. releaseResources removes
 * protoHelper callbacks and closes that sheet.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout

import center.Center

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.State
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify.AirDropAccountErrState
import com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify.AirDropAccountOKState
import com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify.AirDropAccountVerifyState
import com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify.AirDropPwdOkState
import com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify.AirDropPwdVerifyState
import com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0.AirDropAgreeErrState
import com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0.AirDropAgreeOKState
import com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0.AirDropAgreeStartState
import com.valdeto.desktop.controlled_module.airdropstatemachine.agreef0.AirDropAgreeWaitingState
import com.valdeto.desktop.controlled_module.airdropstatemachine.controll.AirDropCheckControlledPermState
import com.valdeto.desktop.controlled_module.airdropstatemachine.controll.AirDropControlledState
import com.valdeto.desktop.controlled_module.airdropstatemachine.controll.AirDropRecorderState
import com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify.AirDropCerVerifyErrState
import com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify.AirDropCerVerifyingState
import com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify.AirDropSafeVerifyOkState
import com.valdeto.desktop.controlled_module.airdropstatemachine.safeverify.AirDropSafeVerifyState
import com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect.AirDropDisConnectErrState
import com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect.AirDropDisconnectDoneState
import com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect.AirDropDisconnectServerState
import com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect.AirDropDisconnectingState
import com.valdeto.desktop.controlled_module.airdropstatemachine.screendisconnect.AirDropStartDisconnectState
import com.valdeto.desktop.controlled_module.airdropstatemachine.screenlisten.AirDropListenState
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnOkState
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectErrState
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropServerConnOkState
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropServerConnState
import com.valdeto.todesk.module_utils.ThreadUtils

/**
 * 被控服务 AirDrop StateMachine 主文件：负责状态图初始化、连接启动、资源释放与弹窗展示
 */
class AirDropStateMachine(ctx: Activity?, name: String?) : StateMachine(name) {
    /**
     * Holds the one error bottom sheet while it exists. showCastErrDialog checks it so that a
     * second sheet is not stacked on the first. Both the dismiss listener and releaseResources set
     * it back to null.
     */
    private var castErrDialog: BottomSheetDialog? = null

    var pendingDialog: Dialog? = null
    var tipDialog: Dialog? = null
    var castResult: Center.CastConnectResult? = null

    /**
     * Built with a reference back to this machine. releaseResources calls removeAllCallbacks on
     * it.
     */
    val protoHelper = AirDropProtoHelper(this@AirDropStateMachine)
    /**
     * States can read it, but it can only be written inside this class, and setupConnection is the
     * only place here that does so. It stays empty until a connection is set up.
     */
    var destId = ""
        private set
    /**
     * Unlike destId and magicCode, this field is publicly writable and setupConnection does not
     * touch it. It therefore stays empty unless another class assigns it.
     */
    var sessionKey = ""
    var magicCode = ""
        private set
    var deviceName = ""

    /**
     * Each state is a single instance bound to this machine. initStateTree adds every one of these
     * fields to the hierarchy, from defaultState through disconnectDoneState.
     */
    val defaultState: State = DefaultState(this)
    val listenState: State = AirDropListenState(this)
    val serverConnState: State = AirDropServerConnState(this)
    val forwardConnectingState: State = AirDropForwardConnectingState(this)
    val forwardConnectErrState: State = AirDropForwardConnectErrState(this)
    val forwardConnOkState: State = AirDropForwardConnOkState(this)
    val serverConnOkState: State = AirDropServerConnOkState(this)
    val safeVerifyState: State = AirDropSafeVerifyState(this)

    val cerVerifyingState: State = AirDropCerVerifyingState(this)
    val cerVerifyErrState: State = AirDropCerVerifyErrState(this)
    val safeVerifyOkState: State = AirDropSafeVerifyOkState(this)
    val agreeStartState: State = AirDropAgreeStartState(this)
    val agreeWaitingState: State = AirDropAgreeWaitingState(this)
    val agreeErrState: State = AirDropAgreeErrState(this)
    val agreeOKState: State = AirDropAgreeOKState(this)
    val accountVerifyState: State = AirDropAccountVerifyState(this)

    val pwdVerifyState: State = AirDropPwdVerifyState(this)
    val accountErrState: State = AirDropAccountErrState(this)
    val pwdOkState: State = AirDropPwdOkState(this)
    val checkControlledPermState: State = AirDropCheckControlledPermState(this)
    val accountOKState: State = AirDropAccountOKState(this)
    val controlledState: State = AirDropControlledState(this)
    val recorderState: State = AirDropRecorderState(this)

    val disconnectServerState: State = AirDropDisconnectServerState(this)
    val startDisconnectState: State = AirDropStartDisconnectState(this)
    val disconnectingState: State = AirDropDisconnectingState(this)
    val disConnectErrState: State = AirDropDisConnectErrState(this)
    val disconnectDoneState: State = AirDropDisconnectDoneState(this)


    /**
     * Root of the tree. Apart from logging entry and exit, message 21 is the only message it acts
     * on.
     */
    inner class DefaultState(machine: StateMachine) :
        BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {

        override fun onEnter() {
            super.onEnter()
            LogX.e("screenState default enter")
        }

        override fun onExit() {
            super.onExit()
            LogX.e("screenState default exit")
        }

        override fun processMessage(message: Message): Boolean {
            var ret = true
            LogX.d(DefaultState::class.java.name, "processMessage msg.what=" + message.what + "msg.arg1=" + message.arg1)

            when (message.what) {
                // 默认消息：切换到监听状态
                21 -> {
                    LogX.e("screenState AIR_DROP_MSG_DEFAULT" + getCurrentState().name)
                    transitionTo(listenState)
                    sendMessage(30)
                    LogX.e("screenState AIR_DROP_MSG_DEFAULT1111" + getCurrentState().name)
                }

                else -> {
                    // Any other what-value returns false, so the root reports the message as
                    // unhandled. It has no parent in the tree to pass it to.
                    ret = false
                }
            }
            return ret
        }
    }

    /**
     * Declared after all the state properties, so Kotlin has initialised every one of them before
     * initStateTree reads them. If this block moved above them, addState would receive nulls.
     */
    init {
        initStateTree()
    }

    /**
     * Each addState call names the new state's parent, so a state's ancestors are the chain back
     * to defaultState. For example, disconnectDoneState sits under nine ancestors:
     * disconnectServer, recorder, controlled, accountOK, accountVerify, agreeOK, agreeStart,
     * listen and default. Server connect, safe verification and certificate verification form one
     * branch under agreeOKState.
     */
    fun initStateTree() {
        addRootState(defaultState)
        addState(listenState, defaultState)
        addState(agreeStartState, listenState)
        addState(agreeWaitingState, agreeStartState)
        addState(agreeErrState, agreeStartState)
        addState(agreeOKState, agreeStartState)
        addState(serverConnState, agreeOKState)
        addState(forwardConnectingState, serverConnState)
        addState(forwardConnectErrState, serverConnState)
        addState(forwardConnOkState, serverConnState)//连接转发连接成功
        addState(serverConnOkState, serverConnState)
        addState(safeVerifyState, serverConnOkState)
        addState(cerVerifyingState, safeVerifyState) //验证证书
        addState(cerVerifyErrState, safeVerifyState) //验证证书失败
        addState(safeVerifyOkState, safeVerifyState) //安全验证成功


        // This second branch also hangs off agreeOKState, as a sibling of serverConnState. None of
        // its states are descendants of the safe-verify or certificate states.
        addState(accountVerifyState, agreeOKState)
        addState(pwdVerifyState, accountVerifyState)
        addState(accountErrState, accountVerifyState)
        addState(pwdOkState, accountVerifyState)
        addState(checkControlledPermState, accountVerifyState)
        addState(accountOKState, accountVerifyState)
        addState(controlledState, accountOKState)
        addState(recorderState, controlledState)
        // The four disconnect states are all children of disconnectServerState, which itself sits
        // below recorderState.
        addState(disconnectServerState, recorderState)
        addState(startDisconnectState, disconnectServerState)
        addState(disconnectingState, disconnectServerState)
        addState(disConnectErrState, disconnectServerState)
        addState(disconnectDoneState, disconnectServerState)
        // The machine starts in the root. That is why the helper sends message 21 right after
        // start, moving it on to listenState.
        setInitialState(defaultState)
    }

    /**
     * Stores the scan result, points the ControlConnector singleton at destId with an empty
     * controlledPass, and then queues message 31. The fields are assigned first so that whichever
     * state handles 31 reads the new values. Empty strings are accepted as they are, and the
     * helper passes "" for any missing bundle key.
     */
    fun setupConnection(
        destId: String,
        magicCode: String,
        deviceName: String
    ) {
        this.destId = destId
        this.magicCode = magicCode
        this.deviceName = deviceName

        ControlConnector.getInstance().controlledId = destId
        // Overwrites any password left over from an earlier connection with an empty string.
        ControlConnector.getInstance().controlledPass = ""
        sendMessage(31)
    }

    /**
     * Clears only protoHelper callbacks and the error sheet. The state tree, the current state and
     * the stored connection fields are not reset.
     */
    fun releaseResources() {
        protoHelper.removeAllCallbacks()

        // dismiss is called before nulling so that the sheet leaves the screen. When no sheet
        // exists, ?. skips the call.
        castErrDialog?.dismiss()
        castErrDialog = null

    }

    /**
     * Inflates views and shows a dialog, so it has to run on the main thread.
     * postShowCastErrDialog is the entry point that arranges this.
     */
    private fun showCastErrDialog() {
        // A sheet already on screen is left alone, so repeated failures produce one sheet rather
        // than a stack.
        if (castErrDialog?.isShowing == true) return

        // With no top activity there is nothing to attach the sheet to, so the call ends without
        // showing anything.
        val activity = BaseActivity.getTopActivity() ?: return

        // Inflated without a parent, because setContentView attaches the view to the sheet
        // afterwards.
        val contentView = activity.layoutInflater
            .inflate(R.layout.layout_cast_screen_err, null)

        val dialog = BottomSheetDialog(activity)
        dialog.setContentView(contentView)
        // Tapping outside does not close the sheet, so the user leaves through one of its buttons
        // or back.
        dialog.setCanceledOnTouchOutside(false)

        // design_bottom_sheet is the Material bottom sheet's own container. Making its background
        // transparent lets the inflated layout's background show instead.
        val parentView: FrameLayout? =
            dialog.findViewById(R.id.design_bottom_sheet)
        parentView?.setBackgroundResource(android.R.color.transparent)

        // Stored before the listeners are attached, because they reach the sheet through this
        // field.
        castErrDialog = dialog

        contentView.findViewById<View>(R.id.tv_cast_screen_ok).setOnClickListener {
            castErrDialog?.dismiss()
        }

        // Opens the help page through the common web view route, passing the URL and a localised
        // title, and then closes the sheet.
        contentView.findViewById<View>(R.id.tv_cast_screen_not_know).setOnClickListener {
            ToDeskRouter.navigate("/common_module/activity/commonWebView", Bundle().apply {
                putString("URL", "https://www.vendor.example/mobile/#/helpcenter")
                putString("Title", activity.getString(R.string.str_help_center))
            })
            castErrDialog?.dismiss()
        }

        // Clearing the field on any dismissal lets the next failure build a fresh sheet, instead
        // of the isShowing guard seeing a stale reference.
        castErrDialog?.setOnDismissListener {
            castErrDialog = null
        }

        castErrDialog?.show()
    }

    /**
     * Can be called from any thread; ThreadUtils moves the sheet work onto the main thread.
     */
    fun postShowCastErrDialog() {
        ThreadUtils.runOnMainThread {
            showCastErrDialog()
        }
    }


}
