/*
 * Handles the password-check step for an incoming connection on the controlled side as one state
 * of a state machine. An AuthRequest arrives as message 72 and is either rejected or passed on. A
 * free-password request skips the password comparison. Any other request must carry a UTF-8
 * password equal to UserPref's temporary password. The castResult riskwarning value then chooses
 * the path: 2 shows a blocking confirm dialog and reports WAIT_RISKWARNINGCONFIRM, 1 shows a tip
 * dialog while the request goes ahead at once, and any other value goes ahead directly. Results
 * loop back as message 73 or 74, which this state turns into a transition to accountErrState or
 * pwdOkState before re-sending; dialogs live in the machine's pendingDialog and tipDialog fields.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine.accountverify

import android.content.DialogInterface
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.protobean.ReqAuthResult
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.controlled_module.R
import com.valdeto.desktop.controlled_module.airdropstatemachine.AirDropStateMachine
import com.valdeto.desktop.controlled_module.airdropstatemachine.serverconnect.AirDropForwardConnectingState
import com.valdeto.module_eventbus.BusProvider

import belvitec.android.todesk.proto.Session.AuthRequest
import belvitec.android.todesk.proto.Session.AuthResult
import belvitec.android.todesk.proto.Session.AuthType.Auth_FreePassword

/**
 * The second type argument gives machine the AirDropStateMachine type, which is how
 * accountErrState, pwdOkState, castResult and both dialog fields are reached.
 */
class AirDropPwdVerifyState constructor(machine: StateMachine) :
    BaseState<AirDropForwardConnectingState, AirDropStateMachine>(machine) {
    val tag: String = "AirDropPwdVerifyState"

    /**
     * Returns true for the three codes this state handles (72, 73, 74) and false for any other
     * code, so the machine treats those as not handled here.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // 密码验证请求
            72 -> {
                LogX.d(tag, "被控密码验证")
                // Because of the as? cast, a message whose obj is not an AuthRequest is still
                // reported as handled, but nothing is checked and no result is sent.
                val request = msg.obj as? AuthRequest
                request?.let {
                    checkAuthType(it)
                }
                return true
            }

            // 验证失败
            73 -> {
                // The move to accountErrState is requested first. A fresh message with the same
                // code and obj is then sent, so the failure and its text, such as the one from
                // onPasswordError, are handed on after the move.
                machine.transitionTo(machine.accountErrState)
                val message = machine.obtainMessage()
                message.obj = msg.obj
                message.what = 73
                machine.sendMessage(message)
                return true
            }

            // 验证成功
            74 -> {
                // Same pattern as the failure case; here obj is the AuthRequest put into the
                // message by dispatchAuthRequest.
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
     * Only the non-free-password branch compares passwords; both branches then make the same
     * three-way riskwarning choice. A null castResult makes every comparison false, so the request
     * is dispatched with no dialog. Example: a password request that matches, with riskwarning 1,
     * posts the tip dialog and sends message 74 at once.
     */
    fun checkAuthType(request: AuthRequest) {
        LogX.i(
            tag,
            "检查密码类型 = " + request.authtype + ",riskwarning=" + machine.castResult?.riskwarning
        )
        if (Auth_FreePassword == request.authtype) {
            // The value 2 is tested before 1. The let yields null when castResult is null, and ==
            // true turns that into false.
            if (machine.castResult?.let { it.riskwarning == 2 } == true) {
                waitRiskWarningConfirm(request)
            } else if (machine.castResult?.let { it.riskwarning == 1 } == true) {
                postRiskConnectingDialog()
                dispatchAuthRequest(request)
            } else {
                dispatchAuthRequest(request)
            }
        } else {

            // toStringUtf8 decodes the protobuf ByteString, so this is an exact string match; any
            // mismatch goes to onPasswordError.
            if (request.password.toStringUtf8() == UserPref.getTemporaryPassword()) {
                //如果当前风级别为高风险，需要二次确认
                if (machine.castResult?.let { it.riskwarning == 2 } == true) {
                    waitRiskWarningConfirm(request)
                } else if (machine.castResult?.let { it.riskwarning == 1 } == true) {
                    postRiskConnectingDialog()
                    dispatchAuthRequest(request)
                } else {
                    dispatchAuthRequest(request)
                }
            } else {
                //验证错误
                onPasswordError(request)
            }
        }
    }

    /**
     * Failure is reported two ways. Message 73 with a text obj goes through handleMessage to
     * accountErrState, and a PASSWORD_ERR ReqAuthResult is sent asynchronously for the same fdnum.
     * The last argument is true only for a free-password request.
     */
    fun onPasswordError(request: AuthRequest) {
        val msg = machine.obtainMessage()
        msg.what = 73
        msg.obj = "密码验证错误"
        machine.sendMessage(msg)
        ProtoHelper.getInstance().sendAsync(
            ReqAuthResult(
                AuthResult.Status.PASSWORD_ERR,
                request.fdnum,
                true,
                Auth_FreePassword == request.authtype
            ), null
        )
    }

    /**
     * Used when riskwarning is 2. The dialog is posted to the UI thread and
     * WAIT_RISKWARNINGCONFIRM is sent right away, so the request is not dispatched until the
     * dialog's tvKnown button calls dispatchAuthRequest.
     */
    fun waitRiskWarningConfirm(request: AuthRequest) {
        postRiskConfirmDialog(request)
        ProtoHelper.getInstance().sendAsync(
            ReqAuthResult(
                AuthResult.Status.WAIT_RISKWARNINGCONFIRM,
                request.fdnum,
                true,
                Auth_FreePassword == request.authtype
            ), null
        )
    }

    /**
     * Success path: handleMessage picks up message 74 with the request, moves to pwdOkState and
     * forwards the request there.
     */
    fun dispatchAuthRequest(request: AuthRequest) {
        val msg = machine.obtainMessage()
        msg.what = 74
        msg.obj = request
        machine.sendMessage(msg)
    }

    fun postRiskConfirmDialog(request: AuthRequest) {
        // No dialog is built when getTopActivity returns null. runOnUiThread puts the dialog's
        // creation and show on that activity's main thread, as Android requires for views.
        BaseActivity.getTopActivity()?.let { act ->
            act.runOnUiThread {
                // Any earlier confirm dialog is dismissed and cleared first, so the field refers
                // only to the newest one.
                machine.pendingDialog?.dismiss()
                machine.pendingDialog = null
                machine.pendingDialog = DialogUtil.createDialogWithWidth(
                    act,
                    if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                        R.layout.dialog_risk_connecting_confirm_pad
                    } else {
                        R.layout.dialog_risk_connecting_confirm
                    }, "showRiskConfirmDlg"
                )
                machine.pendingDialog?.let {
                    val layoutParams: WindowManager.LayoutParams? = it.window?.attributes
                    // On a pad the dialog is centered; on other devices it is pinned to the
                    // bottom, which matches the bottom-to-top window animation set just after.
                    if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                        layoutParams?.gravity = Gravity.CENTER
                    } else {
                        layoutParams?.gravity = Gravity.BOTTOM
                    }
                    it.window?.attributes = layoutParams //加了这一句，window才会去刷新它的LayoutParams
                    it.window?.setWindowAnimations(com.valdeto.desktop.common_module.R.style.WindowAnimBottomToTop)
                    it.setCanceledOnTouchOutside(false) //点击外部不可dismiss

                    it.setOnKeyListener(object : DialogInterface.OnKeyListener {

                        // The back key counts as a refusal: the dialog is dismissed, the field is
                        // cleared and RISKWARNINGCONFIRM_DENIED is sent. Returning false leaves
                        // the key event to the dialog's normal handling.
                        override fun onKey(
                            dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?
                        ): Boolean {
                            // 返回键按拒绝处理
                            if (KeyEvent.KEYCODE_BACK == keyCode && it.isShowing) {
                                machine.pendingDialog?.let {
                                    it.dismiss()
                                }
                                machine.pendingDialog = null
                                ProtoHelper.getInstance().sendAsync(
                                    ReqAuthResult(
                                        AuthResult.Status.RISKWARNINGCONFIRM_DENIED,
                                        request.fdnum,
                                        true,
                                        Auth_FreePassword == request.authtype
                                    ), null
                                )
                            }
                            return false
                        }
                    })

                    // tvDisconnect refuses the connection the same way the back key does.
                    it.findViewById<View?>(R.id.tvDisconnect)?.setOnClickListener {
                        machine.pendingDialog?.let {
                            it.dismiss()
                        }
                        machine.pendingDialog = null
                        ProtoHelper.getInstance().sendAsync(
                            ReqAuthResult(
                                AuthResult.Status.RISKWARNINGCONFIRM_DENIED,
                                request.fdnum,
                                true,
                                Auth_FreePassword == request.authtype
                            ), null
                        )
                    }

                    // The close icon is a refusal too and sends the same denied result.
                    it.findViewById<View?>(R.id.ivClose)?.setOnClickListener {
                        machine.pendingDialog?.let {
                            it.dismiss()
                        }
                        machine.pendingDialog = null
                        ProtoHelper.getInstance().sendAsync(
                            ReqAuthResult(
                                AuthResult.Status.RISKWARNINGCONFIRM_DENIED,
                                request.fdnum,
                                true,
                                Auth_FreePassword == request.authtype
                            ), null
                        )
                    }

                    // tvKnown is the only control in this dialog that lets the request continue,
                    // by sending message 74 through dispatchAuthRequest.
                    it.findViewById<View?>(R.id.tvKnown)?.setOnClickListener {
                        machine.pendingDialog?.let {
                            it.dismiss()
                        }
                        machine.pendingDialog = null
                        dispatchAuthRequest(request)
                    }

                    it.show()
                }
            }
        }
    }

    /**
     * Informational dialog for riskwarning 1. checkAuthType has already dispatched the request, so
     * nothing here sends an auth result. It reuses the confirm dialog's layouts but is tracked in
     * tipDialog, separate from pendingDialog.
     */
    fun postRiskConnectingDialog() {
        BaseActivity.getTopActivity()?.let { act ->
            act.runOnUiThread {
                machine.tipDialog?.dismiss()
                machine.tipDialog = null
                machine.tipDialog = DialogUtil.createDialogWithWidth(
                    act, if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                        R.layout.dialog_risk_connecting_confirm_pad
                    } else {
                        R.layout.dialog_risk_connecting_confirm
                    }, "showRiskTipInfo"
                )
                machine.tipDialog?.let {
                    val layoutParams: WindowManager.LayoutParams? = it.window?.attributes
                    if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                        layoutParams?.gravity = Gravity.CENTER
                    } else {
                        layoutParams?.gravity = Gravity.BOTTOM
                    }
                    it.window?.attributes = layoutParams //加了这一句，window才会去刷新它的LayoutParams
                    it.window?.setWindowAnimations(com.valdeto.desktop.common_module.R.style.WindowAnimBottomToTop)
                    it.setCanceledOnTouchOutside(false) //点击外部不可dismiss

                    it.setOnKeyListener(object : DialogInterface.OnKeyListener {

                        override fun onKey(
                            dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?
                        ): Boolean {

                            // Back only closes the tip; it sends neither an auth result nor a
                            // disconnect event.
                            if (KeyEvent.KEYCODE_BACK == keyCode && it.isShowing) {
                                machine.tipDialog?.let {
                                    it.dismiss()
                                }
                                machine.tipDialog = null
                            }
                            return false
                        }
                    })

                    // Disconnect posts the disconnect_airdrop_connect bus event rather than an
                    // auth result, because authentication has already gone ahead.
                    it.findViewById<View?>(R.id.tvDisconnect)?.setOnClickListener {
                        machine.tipDialog?.let {
                            it.dismiss()
                        }
                        machine.tipDialog = null
                        BusProvider.getInstance().post("disconnect_airdrop_connect", null)
                    }

                    // The close icon ends the connection in the same way.
                    it.findViewById<View?>(R.id.ivClose)?.setOnClickListener {
                        machine.tipDialog?.let {
                            it.dismiss()
                        }
                        machine.tipDialog = null
                        BusProvider.getInstance().post("disconnect_airdrop_connect", null)
                    }

                    // Acknowledging only closes the tip and leaves the connection in place.
                    it.findViewById<View?>(R.id.tvKnown)?.setOnClickListener {
                        machine.tipDialog?.let {
                            it.dismiss()
                        }
                        machine.tipDialog = null

                    }

                    it.show()

                }
            }
        }
    }
}
