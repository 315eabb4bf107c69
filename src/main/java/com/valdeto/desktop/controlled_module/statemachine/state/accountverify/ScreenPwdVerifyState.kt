/*
 * Checks the password on an incoming auth request for the controlled side of a session and moves
 * the state machine on when the check ends. The machine's handler brings code 72 with a
 * Session.AuthRequest, and checkPwdVerify decides the result from the auth type, the stored
 * temporary password and connectResult.riskwarning. The outcome is posted back to the same machine
 * as code 73 (failure) or 74 (success). This state answers either code by switching to the error
 * or password-ok state and re-posting the same code, so that the new state handles it. Risk
 * dialogs are built on the top activity's UI thread and kept in the machine's tipDialog and dialog
 * fields. Auth results go to the peer through ProtoHelper.
 */
package com.valdeto.desktop.controlled_module.statemachine.state.accountverify

import android.content.DialogInterface
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.core.protobean.ReqAuthResult
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.CloseForwardUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.statemachine.ToDeskRecordStateMachine
import com.valdeto.desktop.controlled_module.statemachine.state.serverconnect.ScreenForwardConnectingState

import belvitec.android.todesk.proto.Session

/**
 * A state on a ToDeskRecordStateMachine. The machine owns the dialogs, connectResult and the next
 * states, and this class reads and changes all of them.
 */
class ScreenPwdVerifyState(machine: StateMachine) :
    BaseState<ScreenForwardConnectingState, ToDeskRecordStateMachine>(machine) {
    private val tag = "ScreenPwdVerifyState"


    /**
     * Returns true for codes 72, 73 and 74. It returns false for any other code, leaving that
     * message unhandled by this state.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // 收到auth请求，校验密码
            72 -> {
                LogX.d("RECORD_SCREEN_STATE_TAG","被控密码验证")

                // The safe cast means a code-72 message whose obj is not an AuthRequest is still
                // consumed, but nothing is checked and nothing is sent.
                val authRequest = msg.obj as? Session.AuthRequest
                authRequest?.let { checkPwdVerify(it) }
                return true
            }
            // 验证失败，流转到错误状态
            73 -> {
                // The transition comes before the re-post so that accountErrState, not this state,
                // receives the copied 73. Its obj is the error text from onPasswordError.
                machine.transitionTo(machine.accountErrState)
                val message = machine.obtainMessage()
                message.obj = msg.obj
                message.what = 73
                machine.sendMessage(message)
                return true
            }
            // Same pattern as 73: pwdOkState receives a new 74 whose obj is the AuthRequest that
            // forwardAuthRequest attached.
            74 -> {
                //流转到下一状态，发送auth请求
                machine.transitionTo(machine.pwdOkState)
                val message = machine.obtainMessage()
                message.what = 74
                message.obj = msg.obj
                machine.sendMessage(message)
                return true
            }
            else -> return false
        }
    }

    /**
     * Decides the result for one request. Example: a password request whose bytes, read as UTF-8,
     * match the temporary password, with riskwarning 2, only waits for the user; no 74 is posted
     * yet. With riskwarning 1, the tip dialog is shown and 74 is posted at once without waiting
     * for it. With any other value, or a null connectResult, only 74 is posted. A free-password
     * request skips the comparison, and only riskwarning 1 adds the tip dialog.
     */
    fun checkPwdVerify(request: Session.AuthRequest) {
        LogX.i(
            tag,
            "SecureConnectTag, checkPwdVerify authType = ${request.authtype},riskwarning=${machine.connectResult?.riskwarning}"
        )
        // Both passwords are masked in the log, so this line records nothing about their values.
        LogX.i(
            tag,
            "SecureConnectTag, checkPwdVerify pass = **** " +
                    " getTemporaryPass = ****"
        )
        if (Session.AuthType.Auth_FreePassword == request.authtype) {
            //is free password
            if (machine.connectResult?.riskwarning == 1) {
                showRiskTipDialog()
            }

            forwardAuthRequest(request)
        } else if (UserPref.getTemporaryPassword() == request.password.toStringUtf8()) {
            if (machine.connectResult?.riskwarning == 2) {
                waitRiskWarningConfirm(request)
            } else if (machine.connectResult?.riskwarning == 1) {
                showRiskTipDialog()
                forwardAuthRequest(request)
            } else {
                forwardAuthRequest(request)
            }
        } else {
            onPasswordError(request)
        }
    }

    /**
     * Shows a notice that does not block authentication. Its caller has already posted 74, or
     * posts it right after. tvKnown only closes the dialog, while tvDisconnect, ivClose and the
     * back key also end the connection.
     */
    fun showRiskTipDialog() {
        // With no top activity, no dialog appears, but the caller still forwards the request.
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            // Any earlier tip dialog is dismissed first, so the machine holds at most one.
            machine.tipDialog?.dismiss()
            machine.tipDialog = null
            machine.tipDialog = DialogUtil.createDialogWithWidth(
                activity,
                if (ScreenUtil.isPad(BaseApplication.getInstance())) R.layout.dialog_risk_connecting_confirm_pad else R.layout.dialog_risk_connecting_confirm,
                "showRiskTipInfo"
            )
            machine.tipDialog?.apply {
                val layoutParams = window?.attributes

                // Pads center the dialog; other devices anchor it to the bottom edge.
                if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                    layoutParams?.gravity = Gravity.CENTER
                } else {
                    layoutParams?.gravity = Gravity.BOTTOM
                }

                this.window?.attributes = layoutParams
                this.window?.setWindowAnimations(com.valdeto.desktop.common_module.R.style.WindowAnimBottomToTop)
                setCanceledOnTouchOutside(false)
                // The listener returns false in every case, so the dialog's default key handling
                // still runs after it. The disconnect runs only while the dialog is showing.
                setOnKeyListener(DialogInterface.OnKeyListener { di, i, event ->
                    if (KeyEvent.KEYCODE_BACK == i && isShowing) {
                        machine.tipDialog?.dismiss()
                        machine.tipDialog = null
                        disconnect()
                    }
                    return@OnKeyListener false
                })
                findViewById<View>(R.id.tvDisconnect)?.setOnClickListener {
                    machine.tipDialog?.dismiss()
                    machine.tipDialog = null
                    disconnect()
                }
                findViewById<View>(R.id.ivClose)?.setOnClickListener {
                    machine.tipDialog?.dismiss()
                    machine.tipDialog = null
                    disconnect()
                }
                findViewById<View>(R.id.tvKnown)?.setOnClickListener {
                    machine.tipDialog?.dismiss()
                    machine.tipDialog = null
                }

                show()

            }
        }
    }

    /**
     * Sets the locked flag in UserPref, closes the projection host forward, then disconnects the
     * connector from this side, in that order.
     */
    private fun disconnect(){
        UserPref.setLocked(true);
        CloseForwardUtil.closeScreenProjectionHostForward()
        ScreenProjectionConnector.getInstance().disconnectBySelf();
    }

    //密码验证出错后，通知主控
    fun onPasswordError(request: Session.AuthRequest) {
        // Posts 73 to the machine, which this state answers by switching to accountErrState. It
        // then tells the peer PASSWORD_ERR for the request's fdnum. The last flag is true when the
        // request used free-password auth.
        val message = machine.obtainMessage()
        message.what = 73
        message.obj = "密码验证错误"
        machine.sendMessage(message)

        ProtoHelper.getInstance().sendAsync(
            ReqAuthResult(
                Session.AuthResult.Status.PASSWORD_ERR, request.fdnum, true,
                Session.AuthType.Auth_FreePassword == request.authtype
            ), null
        )
    }

    //密码验证成功后，等待风险提示确认
    fun waitRiskWarningConfirm(request: Session.AuthRequest) {
        //密码有效，等待风险提示确认
        showRiskConfirmDialog(request)

        // The dialog is only queued on the UI thread, so this WAIT_RISKWARNINGCONFIRM reply may
        // reach the peer before the dialog shows. The final answer comes later from the dialog's
        // buttons.
        ProtoHelper.getInstance().sendAsync(
            ReqAuthResult(
                Session.AuthResult.Status.WAIT_RISKWARNINGCONFIRM, request.fdnum, true,
                Session.AuthType.Auth_FreePassword == request.authtype
            ), null
        )
    }

    //密码验证成功，流转到下一状态
    fun forwardAuthRequest(request: Session.AuthRequest) {
        // Posts 74 with the request attached. This state's own handler turns it into the move to
        // pwdOkState.
        val message = machine.obtainMessage()
        message.what = 74
        message.obj = request
        machine.sendMessage(message)
    }

    /**
     * Uses machine.dialog, a separate field from tipDialog, so showing one does not dismiss the
     * other. Every way out except tvKnown sends RISKWARNINGCONFIRM_DENIED and leaves the machine
     * in this state.
     */
    fun showRiskConfirmDialog(request: Session.AuthRequest) {
        val activity = BaseActivity.getTopActivity()
        activity?.runOnUiThread {
            machine.dialog?.dismiss()
            machine.dialog = null
            machine.dialog = DialogUtil.createDialogWithWidth(
                activity,
                if (ScreenUtil.isPad(BaseApplication.getInstance())) R.layout.dialog_risk_connecting_confirm_pad else R.layout.dialog_risk_connecting_confirm,
                "showRiskConfirmDlg"
            )
            machine.dialog?.apply {
                val layoutParams = window?.attributes

                if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                    layoutParams?.gravity = Gravity.CENTER
                } else {
                    layoutParams?.gravity = Gravity.BOTTOM
                }

                this.window?.attributes = layoutParams
                this.window?.setWindowAnimations(com.valdeto.desktop.common_module.R.style.WindowAnimBottomToTop)
                setCanceledOnTouchOutside(false)
                // The back key counts as a denial, but only while the dialog is showing.
                setOnKeyListener(DialogInterface.OnKeyListener { di, i, event ->
                    if (KeyEvent.KEYCODE_BACK == i && isShowing) {
                        machine.dialog?.dismiss()
                        machine.dialog = null
                        ProtoHelper.getInstance().sendAsync(
                            ReqAuthResult(
                                Session.AuthResult.Status.RISKWARNINGCONFIRM_DENIED,
                                request.fdnum,
                                true,
                                Session.AuthType.Auth_FreePassword == request.authtype
                            ), null
                        )
                    }
                    return@OnKeyListener false
                })
                findViewById<View>(R.id.tvDisconnect)?.setOnClickListener {
                    machine.dialog?.dismiss()
                    machine.dialog = null
                    ProtoHelper.getInstance().sendAsync(
                        ReqAuthResult(
                            Session.AuthResult.Status.RISKWARNINGCONFIRM_DENIED,
                            request.fdnum,
                            true,
                            Session.AuthType.Auth_FreePassword == request.authtype
                        ), null
                    )
                }
                findViewById<View>(R.id.ivClose)?.setOnClickListener {
                    machine.dialog?.dismiss()
                    machine.dialog = null
                    ProtoHelper.getInstance().sendAsync(
                        ReqAuthResult(
                            Session.AuthResult.Status.RISKWARNINGCONFIRM_DENIED,
                            request.fdnum,
                            true,
                            Session.AuthType.Auth_FreePassword == request.authtype
                        ), null
                    )
                }
                // Confirming is the only path from this dialog that completes authentication: it
                // posts 74 through forwardAuthRequest.
                findViewById<View>(R.id.tvKnown)?.setOnClickListener {
                    machine.dialog?.dismiss()
                    machine.dialog = null

                    forwardAuthRequest(request)
                }

                show()

            }
        }
    }
}
