/*
 * Runs a three-step password reset by email: the user enters an email address and requests a code,
 * enters the six-digit code, then sets and confirms a new password. The single Next button and the
 * back action both dispatch on `step`, and `switchStep` swaps which block of the layout is
 * visible. Each step sends a request through `LoginVm`, and `observeLoginData` picks the reply by
 * its type number, clears that step's in-flight flag and moves forward. The three submitting flags
 * make a second tap wait until the reply arrives. On final success the email and password are
 * saved to `UserPref`, and the login screen opens with `isFromForget` set.
 */
package com.valdeto.desktop.login_module.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.common.WeakHandler
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.CustomTextWatcher
import com.valdeto.desktop.common_module.utils.EditTextUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.PasswordCheckTextWatcher
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.ActivityForgetPwdBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/login_module/activity/forget_pwd")
class ForgetPwdActivity : BaseLoginActivity<LoginVm, ActivityForgetPwdBinding>() {

    /**
     * Each submitting flag is set before its request and cleared either by a failed local check or
     * by the matching reply type in `observeLoginData`. It is cleared even when the reply is not a
     * `ResultMsg`.
     */
    private var emailSubmitting = false
    private var codeSubmitting = false
    private var passwordSubmitting = false
    private var smsType = 0
    /**
     * The step values are 0, 1 and 2. Properties initialise in declaration order, so `step` below
     * starts at 0 because this line runs first.
     */
    private var stepEmail = 0
    /**
     * Used as the state argument to `setLoadingState`: 0 shows the spinner, and any other value,
     * such as `idleState` (1), restores the button label.
     */
    private var loadingState = 0
    private var countDownTimer: CountDownTimer? = null
    private var countingDown = false
    /**
     * Read from the `closeEvent` extra in `onViewCreated` and posted once in `onResume`.
     */
    private var closeEventName: String? = null
    private val TAG = "ForgetPwdActivityTag"
    private val codeCountdownMillis = 5 * 1000L
    private val resendDelayMillis = 5 * 1000L
    private val stepCode = 1
    private val stepPassword = 2
    private var step = stepEmail
    private var newPassword = ""
    private var email = ""
    private val idleState: Int = 1
    private val handler = object : WeakHandler() {}
    private val tickRunnable = Runnable { }
    private val finishRunnable = Runnable { }

    override fun createViewModel(): LoginVm = LoginVm()

    override fun getStatusBarView(): ConstraintLayout = mBinding.blockTitlebarBinding.root

    override fun createBinding(): ActivityForgetPwdBinding {
        return ActivityForgetPwdBinding.inflate(layoutInflater)
    }

    /**
     * Entry point for the email step, from both the Next button and the keyboard Done action. The
     * flag makes repeated taps do nothing while a code request is pending.
     */
    private fun nextFromEmail() {
        if (emailSubmitting) return
        emailSubmitting = true
        sendEmailCode()
    }

    private fun sendEmailCode() {
        val emailStr = mBinding.acetEmail.text.toString()
        // An invalid address releases the submitting flag so the user can retry, and shows the
        // error inline on the text-input layout instead of sending a request.
        if (!MatchUtil.isEmail(emailStr)) {
            emailSubmitting = false
            mBinding.textInputEmail.isErrorEnabled = true
            mBinding.textInputEmail.error = resources.getString(R.string.str_email_no_match)
            return
        }
        setLoadingState(mBinding.tvNext, mBinding.progressBar, loadingState)
        email = mBinding.acetEmail.text.toString()
        requestCode()
    }

    /**
     * Only goes ahead when all four rule checkboxes are ticked and both fields hold the same text.
     * The checkboxes are driven by the `PasswordCheckTextWatcher` attached in `setupListeners`.
     */
    private fun submitPassword() {
        if (passwordSubmitting) return
        passwordSubmitting = true
        // 检查密码格式是否符合
        if (mBinding.conSetPwd.cbAtLeastStatus.isChecked &&
                   mBinding.conSetPwd.cbLowercaseStatus.isChecked &&
                   mBinding.conSetPwd.cbUppercaseStatus.isChecked &&
                   mBinding.conSetPwd.cbNumberStatus.isChecked &&
                   TextUtils.equals(
                       mBinding.conSetPwd.etNewPassword.text.toString(),
                       mBinding.conSetPwd.etNewPassword1.text.toString()
                   )
        ) {
            // Equality is checked on the raw text, while the value sent and later saved is
            // trimmed.
            newPassword = mBinding.conSetPwd.etNewPassword.text.toString().trim()
            resetPasswordSubmit()
        } else {
            // Clearing the flag lets a later tap or Done action try again after the user edits the
            // fields.
            passwordSubmitting = false
            LogX.errorWithTag(TAG, "no match pwd ...")
        }
    }

    private fun setupListeners() {
        mBinding.textInputEmail.errorIconDrawable = null
        mBinding.conSetPwd.textInputPwd.errorIconDrawable = null
        mBinding.conSetPwd.tlNewPassword1.errorIconDrawable = null
        // this screen's pair of the shared password fields: etNewPassword and etNewPassword1
        mBinding.conSetPwd.textInputPwd.visibility = View.GONE
        mBinding.conSetPwd.textInputConfirmPwd.visibility = View.GONE
        mBinding.conSetPwd.etNewPassword.visibility = View.VISIBLE
        mBinding.conSetPwd.tlNewPassword1.visibility = View.VISIBLE

        // A single button serves every step; what it does depends on the current `step` value.
        mBinding.tvNext.setOnClickListener {
            if (step == stepEmail) {
                nextFromEmail()
            } else if (step == stepCode) {
                submitCode()
            } else if (step == stepPassword) {
                submitPassword()
            }
        }

        mBinding.acetEmail.addTextChangedListener(CustomTextWatcher(mBinding.textInputEmail))
        mBinding.conSetPwd.etNewPassword.addTextChangedListener(
            PasswordCheckTextWatcher(
                mBinding.conSetPwd.textInputPwd,
                mBinding.conSetPwd.cbAtLeastStatus,
                mBinding.conSetPwd.cbLowercaseStatus,
                mBinding.conSetPwd.cbUppercaseStatus,
                mBinding.conSetPwd.cbNumberStatus
            )
        )

        mBinding.conSetPwd.etNewPassword1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }
            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }
            // Runs on each edit of the confirm field. It first clears any earlier mismatch error,
            // then re-evaluates the button look.
            override fun afterTextChanged(p0: Editable?) {
                mBinding.conSetPwd.tlNewPassword1.isErrorEnabled = false
                var strPassword = p0.toString()
                // 最大输入30个字符
                if (strPassword.length > 30) {
                    p0?.delete(p0.length - 1, p0.length);
                    ToastUtil.showCenterToastRes(com.valdeto.desktop.common_module.R.string.password_input_tips)
                } else {
                    // No mismatch error is shown while the confirmation is shorter than the first
                    // password. For example, with "Abc12345" typed, "Abc" only greys the button,
                    // while "Abc12346" shows the error.
                    if (strPassword.length >= mBinding.conSetPwd.etNewPassword.text.length) {
                        if (strPassword == mBinding.conSetPwd.etNewPassword.text.toString()) {
                            mBinding.tvNext.setBackgroundResource(R.drawable.selector_31a0fd_button_r10)
                        } else {
                            mBinding.tvNext.setBackgroundResource(R.drawable.shape_addaff_disable_r10)
                            mBinding.conSetPwd.tlNewPassword1.isErrorEnabled = true
                            mBinding.conSetPwd.tlNewPassword1.error = resources.getString(R.string.str_pwd_no_match)
                        }
                    } else {
                        mBinding.tvNext.setBackgroundResource(R.drawable.shape_addaff_disable_r10)
                    }
                }
            }
        })
        KeyboardUtil.showKeyboard(this@ForgetPwdActivity, mBinding.acetEmail)
        EditTextUtil.setupEditText(mBinding.acetEmail)
        // A resend does not restart the timer here. The countdown restarts when the type-3 reply
        // arrives in `observeLoginData`.
        mBinding.tvReSend.setOnClickListener {
            // Only allow resend if the countdown is finished
            if (!countingDown) {
                viewModel.requestPhoneCode(email, smsType)
            }
        }

        // Returning true consumes every editor action, so the keyboard's own default handling
        // never runs for this field.
        mBinding.acetEmail.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                nextFromEmail()
            }
            true
        }

        // Fires when the code view is full. It goes through the same `codeSubmitting` guard as the
        // Next button, so a button tap during the request is ignored.
        mBinding.vetCode.setInputCompleteListener {
            submitCode()
        }

        mBinding.conSetPwd.etNewPassword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                KeyboardUtil.showKeyboard(this@ForgetPwdActivity, mBinding.conSetPwd.etNewPassword1)
            }
            true
        }

        mBinding.conSetPwd.etNewPassword1.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitPassword()
            }
            true
        }
    }

    private fun requestCode() {
        viewModel.requestPhoneCode(email, smsType)
    }

    /**
     * Checks the code locally before any request. On success it shows the spinner and asks the
     * view model to verify the code, and the type-99 reply opens the password step.
     */
    private fun submitCode() {
        if (codeSubmitting) return
        codeSubmitting = true
        if (!MatchUtil.isSixDigitCode(mBinding.vetCode.getContent())) {
            codeSubmitting = false
            ToastUtil.showCenterToastResId(R.string.verify_code_len_err)
            return
        }
        setLoadingState(mBinding.tvNext, mBinding.progressBar, loadingState)
        val code = mBinding.vetCode.getContent()
        viewModel.resetPassword(email, code)
    }

    /**
     * Resends the same code read from `vetCode` together with the new password. This relies on the
     * code view keeping its content after the password step opens.
     */
    private fun resetPasswordSubmit() {
        setLoadingState(mBinding.tvNext, mBinding.progressBar, loadingState)
        val code = mBinding.vetCode.getContent()
        viewModel.confirmResetPassword(email, code, newPassword)
    }

    /**
     * Back steps one screen back within the flow. Only the email step leaves the activity through
     * the base class.
     */
    override fun onClick_back(v: View?) {
        if (step == stepEmail) {
            super.onClick_back(v)
        } else if (step == stepCode) {
            switchStep(stepEmail)
        } else if (step == stepPassword) {
            switchStep(stepCode)
        }
    }

    /**
     * Any running timer is cancelled first, so two timers never update the resend label at once.
     */
    private fun startCountDown(timeoutLength: Long) {
        cancelCountDown()
        countDownTimer = object : CountDownTimer(timeoutLength, 1000) {
            override fun onFinish() {
                countingDown = false
                updateResendText(0)
            }

            // `countingDown` becomes true only on the first tick, not at `start()`.
            // `CountDownTimer` ticks at start, so resend is blocked almost at once.
            override fun onTick(millisUntilFinished: Long) {
                countingDown = true
                updateResendText(millisUntilFinished)
            }
        }
        countDownTimer?.start()
    }

    /**
     * `countingDown` is reset only when a timer exists. With no timer, the flag keeps its value.
     */
    private fun cancelCountDown() {
        countDownTimer?.let {
            it.cancel()
            countingDown = false
        }
    }

    /**
     * The timer is cancelled so its callbacks stop touching views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
        handler.removeCallbacks(tickRunnable);
        handler.removeCallbacks(finishRunnable);
    }

    /**
     * Only replaces the stored intent; `closeEventName` is read from extras just in
     * `onViewCreated`.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(closeEventName)) {
            // post the close event handed over by the caller, only once
            BusProvider.getInstance().post(closeEventName, null)
            // Setting the name to an empty string makes the `isEmpty` check fail on later resumes,
            // so the event is posted once.
            closeEventName = ""
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setupListeners()
        observeLoginData()

        intent?.extras?.let {
            closeEventName = it.getString("closeEvent")
        }
    }

    private fun observeLoginData() {
        // Every reply first restores the idle button state, then branches on the reply type.
        viewModel.loginLiveDataReadOnly?.observe(this, Observer {
            it?.let {
                setLoadingState(mBinding.tvNext, mBinding.progressBar, idleState)
                LogX.infoWithTag(TAG, "loginbycode it.type=${it.getType()},it.result=${it.getResult()}")
                when (it.getType().toInt()) {
                    // result of requesting the verification code
                    3 -> {
                        emailSubmitting = false
                        if (it.getResult() is Center.ResultMsg) {
                            // `smsType` is 0, so this compares against the same success code
                            // checked in the other branches. On success it shows the code step,
                            // starts the resend countdown and focuses the code input.
                            if ((it.getResult() as Center.ResultMsg).code == smsType) {
                                switchStep(stepCode)
                                startCountDown(getCodeCountDownMillis())
                                mBinding.vetCode.requestInputFocus()
                            } else {
                                ToastUtil.reportServiceError((it.getResult() as Center.ResultMsg).code)
                            }
                        }
                    }

                    // result of submitting the new password
                    23 -> {
                        passwordSubmitting = false
                        if (it.getResult() is Center.ResultMsg) {
                            // A non-zero code shows the service error and stops before anything is
                            // saved or the screen changes.
                            if ((it.getResult() as Center.ResultMsg).code != 0) {
                                ToastUtil.reportServiceError((it.getResult() as Center.ResultMsg).code)
                                return@Observer
                            }
                            UserPref.setEmail(email)
                            UserPref.savePassword(newPassword)
                            val bundle = Bundle().apply {
                                putBoolean("isFromForget", true)
                            }
                            // The login screen is opened with `isFromForget` in the bundle, and
                            // this activity finishes so back does not return to the reset flow.
                            ToDeskRouter.navigate("/login_module/activity/loginNew", bundle)
                            finish()
                        }
                    }

                    // result of checking the verification code
                    99 -> {
                        codeSubmitting = false
                        if (it.getResult() is Center.ResultMsg) {
                            if ((it.getResult() as Center.ResultMsg).code == 0) {
                                switchStep(stepPassword)
                                // The button starts greyed in the password step until the confirm
                                // watcher sees matching text.
                                mBinding.tvNext.setBackgroundResource(R.drawable.shape_addaff_disable_r10)
                                KeyboardUtil.showKeyboard(this@ForgetPwdActivity, mBinding.conSetPwd.etNewPassword)
                            } else {
                                ToastUtil.reportServiceError((it.getResult() as Center.ResultMsg).code)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Records the new step before changing views, so the Next button and back action read the
     * right step straight away. `llPhoneContent` is hidden in every branch.
     */
    private fun switchStep(flag: Int) {
        step = flag
        if (flag == stepEmail) {
            // reset password by email
            mBinding.tvEmailTitle.text = resources.getString(R.string.str_resetpwd_threen)
            mBinding.llEmailContent.visibility = View.VISIBLE
            mBinding.conSetPwd.root.visibility = View.GONE
            mBinding.flPhone.visibility = View.GONE
            mBinding.llPhoneContent.visibility = View.GONE
        } else if (flag == stepPassword) {
            //reset new password
            mBinding.tvEmailTitle.text = resources.getString(R.string.str_resetpwd_threen)
            mBinding.llEmailContent.visibility = View.GONE
            mBinding.conSetPwd.root.visibility = View.VISIBLE
            mBinding.flPhone.visibility = View.GONE
            mBinding.llPhoneContent.visibility = View.GONE
        } else if (flag == stepCode) {
            //reset password input code
            mBinding.tvEmailTitle.text = resources.getString(R.string.str_resetpwd_threen)
            // Fills the "code sent" message with the address saved when the code was requested.
            mBinding.tvEmailSended.text = resources.getString(R.string.str_send_code_already, email)
            mBinding.llEmailContent.visibility = View.GONE
            mBinding.conSetPwd.root.visibility = View.GONE
            mBinding.flPhone.visibility = View.VISIBLE
            mBinding.llPhoneContent.visibility = View.GONE
        }
    }

    /**
     * The button text is cleared while loading so the progress bar shows in its place. Any state
     * other than `loadingState` restores the Next label.
     */
    private fun setLoadingState(button: TextView, pb: ProgressBar, state: Int) {
        if (state == loadingState) {
            pb.visibility = View.VISIBLE
            button.text = ""
        } else {
            pb.visibility = View.GONE
            button.text = resources.getString(R.string.str_login_next)
        }
    }

    private fun updateResendText(timeLeft: Long) {
        if (timeLeft == 0L) {
            mBinding.tvReSend.setText(R.string.get_code_again)
            mBinding.tvReSend.setTextColor(ContextCompat.getColor(this, R.color.ff31A0FD))
        } else {
            // Integer division rounds down: 4999 ms left shows "4s", and 999 ms shows "0s" until
            // `onFinish` sets the resend prompt.
            mBinding.tvReSend.text = resources.getString(R.string.str_resend_code, "${timeLeft / 1000}s")
            mBinding.tvReSend.setTextColor(ContextCompat.getColor(this, R.color.black_61))
        }
    }


}
