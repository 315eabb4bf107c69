/*
 * Handles the camera host's password verification step. A 552 message carrying a
 * Session.AuthRequest runs verifyPassword, which rejects the request, asks the local user to
 * confirm a risk warning in a dialog, or accepts it. Rejection and acceptance are posted back to
 * the machine as 553 and 554, and this state's own 553 and 554 branches then switch to
 * accountErrState or pwdOkState and forward the message. Each outcome is also reported to the peer
 * asynchronously through ProtoHelper as a ReqCameraAuthResult keyed by the request's fdnum. The
 * shared machine.dialog slot holds the single risk dialog.
 */
package com.valdeto.desktop.camera_module.statemachine.state.accountverify

import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import com.valdeto.desktop.camera_module.R
import com.valdeto.desktop.camera_module.host.statemachine.CameraHostStateMachine
import com.valdeto.desktop.camera_module.req.ReqCameraAuthResult
import com.valdeto.desktop.camera_module.statemachine.state.serverconnect.CameraHostForwardConnectingState
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.statemachine.BaseState
import com.valdeto.desktop.common_module.statemachine.StateMachine
import com.valdeto.desktop.common_module.utils.DeviceConnectDialogUtil
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ScreenUtil
import belvitec.android.todesk.proto.Session

class CameraHostPwdVerifyState(machine: StateMachine) :
    BaseState<CameraHostForwardConnectingState, CameraHostStateMachine>(machine) {

    private val logTag = "CameraHostPwdVerifyState"

    /**
     * Returns true for 552, 553 and 554, and false for any other what, which leaves that message
     * unhandled by this state.
     */
    override fun processMessage(msg: Message): Boolean {
        LogX.infoWithTag(logTag, "processMessage msg.what=${msg.what}")
        return when (msg.what) {
            552 -> {
                LogX.errorWithTag("CAMERA_HOST_STATE_TAG", "camera 被控密码验证")
                // A null obj or one that is not an AuthRequest makes authRequest null, so the
                // message is consumed with no verification and no reply to the peer.
                val authRequest: Session.AuthRequest? = msg.obj as? Session.AuthRequest ?: null
                authRequest?.run {
                    verifyPassword(authRequest)
                }
                true
            }

            553 -> {
                // Switches to accountErrState first, then posts a new 553 with the same obj, such
                // as the error text set by rejectWrongPassword, so the error moves on after the
                // switch.
                machine.transitionTo(machine.accountErrState)
                machine.obtainMessage().run {
                    obj = msg.obj
                    what = 553
                    machine.sendMessage(this)
                }
                true
            }

            554 -> {

                // Same pattern as 553: the AuthRequest posted by proceedToConnect moves on to
                // pwdOkState inside a new 554.
                machine.transitionTo(machine.pwdOkState)
                machine.obtainMessage().run {
                    what = 554;
                    obj = msg.obj;
                    machine.sendMessage(this)
                }

                true
            }
            else -> false
        }
    }


    /**
     * Branches are checked in order. Free-password requests skip both the password check and the
     * risk check. Any other request must carry password bytes that, decoded as UTF-8, equal the
     * stored temporary password. Only a match with cameraResult.riskwarning equal to 2 waits for
     * confirmation; a null cameraResult or any other value connects at once. Example: a matching
     * password with riskwarning 1 goes straight to proceedToConnect.
     */
    private fun verifyPassword(authRequest: Session.AuthRequest) {
        LogX.infoWithTag(
            logTag,
            "SecureConnectTag, CameraConnect, checkPwdVerify authType = " + authRequest.authtype
        )
        LogX.infoWithTag(
            logTag,
            "SecureConnectTag, CameraConnect, checkPwdVerify pass = ***"
                + "  getTemporaryPass = ***"
        )
        if (authRequest.authtype == Session.AuthType.Auth_FreePassword) {
            proceedToConnect(authRequest)
        } else if (UserPref.getTemporaryPassword() != authRequest.password.toStringUtf8()) {
            rejectWrongPassword(authRequest)
        } else if (machine.cameraResult?.riskwarning == 2) {
            waitRiskConfirm(authRequest)
        } else {
            proceedToConnect(authRequest)
        }


    }

    /**
     * This is reached only from the second branch of verifyPassword, so the request is never
     * Auth_FreePassword and the last ReqCameraAuthResult argument is false. The local 553 and the
     * PASSWORD_ERR reply to the peer are sent independently; the reply uses a null callback.
     */
    private fun rejectWrongPassword(authRequest: Session.AuthRequest) {
        machine.obtainMessage().run {
            what = 553
            obj = "密码验证错误"
            machine.sendMessage(this)
        }
        ProtoHelper.getInstance().sendAsync(
            ReqCameraAuthResult(
                Session.AuthResult.Status.PASSWORD_ERR, authRequest.fdnum, true,
                authRequest.authtype == Session.AuthType.Auth_FreePassword
            ), null
        )
    }

    /**
     * The dialog is built later on the UI thread, so WAIT_RISKWARNINGCONFIRM is sent even when
     * there is no top activity and no dialog appears. The final answer comes later from the
     * dialog's buttons.
     */
    private fun waitRiskConfirm(authRequest: Session.AuthRequest) {
        showRiskDialog(authRequest);
        ProtoHelper.getInstance().sendAsync(
            ReqCameraAuthResult(
                Session.AuthResult.Status.WAIT_RISKWARNINGCONFIRM, authRequest.fdnum,
                true, authRequest.authtype == Session.AuthType.Auth_FreePassword
            ), null
        )
    }

    /**
     * Used both for direct acceptance and for the risk dialog's tvKnown button. It sends no auth
     * result itself; it only posts 554 with the request, and the 554 branch forwards that request.
     */
    private fun proceedToConnect(obj: Session.AuthRequest) {
        DeviceConnectDialogUtil.dismissWaitingDialogOnUi()

        machine.obtainMessage().run {
            what = 554
            this.obj = obj
            machine.sendMessage(this)
        }
    }

    /**
     * Runs on the top activity's UI thread, and nothing is shown if there is no top activity. Any
     * earlier machine.dialog is dismissed and replaced, so only one dialog is tracked at a time.
     */
    private fun showRiskDialog(requestLogin: Session.AuthRequest) {
        BaseActivity.getTopActivity()?.let { context ->
            context.runOnUiThread {
                machine.dialog?.dismiss()
                machine.dialog = null
                machine.dialog = DialogUtil.createCustomDialog(
                    context, if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                        R.layout.dialog_risk_connecting_confirm_pad
                    } else {
                        R.layout.dialog_risk_connecting_confirm
                    }, "showRiskConfirmDlg"
                )

                machine.dialog?.run {
                    val layoutParams = window?.attributes
                    // On a pad the dialog is centred; on other screens it sits at the bottom.
                    if (ScreenUtil.isPad(BaseApplication.getInstance())) {
                        layoutParams?.gravity = Gravity.CENTER;
                    } else {
                        layoutParams?.gravity = Gravity.BOTTOM;
                    }
                    window?.attributes = layoutParams

                    window?.setWindowAnimations(com.valdeto.desktop.common_module.R.style.WindowAnimBottomToTop)
                    setCanceledOnTouchOutside(false)
                    // The back key, tvDisconnect and ivClose all clear machine.dialog and report
                    // RISKWARNINGCONFIRM_DENIED for the same fdnum. Returning false leaves the
                    // back key unconsumed.
                    setOnKeyListener { dialog, keyCode, event ->
                        if (KeyEvent.KEYCODE_BACK == keyCode && isShowing) {
                            machine.dialog?.dismiss()
                            machine.dialog = null
                            ProtoHelper.getInstance().sendAsync(
                                ReqCameraAuthResult(
                                    Session.AuthResult.Status.RISKWARNINGCONFIRM_DENIED, requestLogin.fdnum,
                                    true, requestLogin.authtype == Session.AuthType.Auth_FreePassword
                                ), null
                            )
                        }
                        false
                    }

                    findViewById<View>(R.id.tvDisconnect)?.setOnClickListener {
                        machine.dialog?.dismiss()
                        machine.dialog = null
                        ProtoHelper.getInstance().sendAsync(
                            ReqCameraAuthResult(
                                Session.AuthResult.Status.RISKWARNINGCONFIRM_DENIED, requestLogin.fdnum,
                                true, requestLogin.authtype == Session.AuthType.Auth_FreePassword
                            ), null
                        )
                    }
                    findViewById<View>(R.id.ivClose)?.setOnClickListener {
                        machine.dialog?.dismiss()
                        machine.dialog = null
                        ProtoHelper.getInstance().sendAsync(
                            ReqCameraAuthResult(
                                Session.AuthResult.Status.RISKWARNINGCONFIRM_DENIED, requestLogin.fdnum,
                                true, requestLogin.authtype == Session.AuthType.Auth_FreePassword
                            ), null
                        )
                    }

                    // This is the only accepting path: it clears the dialog and continues as if
                    // there were no risk warning.
                    findViewById<View>(R.id.tvKnown)?.setOnClickListener {
                        machine.dialog?.dismiss()
                        machine.dialog = null
                        proceedToConnect(requestLogin)
                    }
                    show()
                }


            }
        }
    }
}
