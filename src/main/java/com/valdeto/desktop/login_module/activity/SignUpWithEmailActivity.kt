package com.valdeto.desktop.login_module.activity

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.PasswordCheckTextWatcher
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.wrapper.UserLoginResultWrapper
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.ActivitySignUpWithEmailBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.module_eventbus.BusProvider

/**
 * Sign up with an email: a code is sent to the address, then the address, the code and a password
 * register the account, which is then signed in with them.
 */
@Route(path = "/login_module/activity/signup_email")
class SignUpWithEmailActivity : BaseLoginActivity<LoginVm, ActivitySignUpWithEmailBinding>(), ILoginCallback {

    private var loginService: ILoginService? = null

    // 关闭事件对应的Event Bus事件名
    private var closeEventName: String? = null

    override fun createViewModel(): LoginVm = LoginVm()

    override fun getStatusBarView(): ConstraintLayout = mBinding.blockTitlebarBinding.root

    override fun createBinding(): ActivitySignUpWithEmailBinding =
        ActivitySignUpWithEmailBinding.inflate(layoutInflater)

    override fun onViewCreated(savedInstanceState: Bundle?) {
        closeEventName = intent?.extras?.getString("closeEvent")
        intent?.extras?.getString("keyword")?.let { mBinding.emailEdit.setText(it) }
        loginService = RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")
        // The sign-in that follows the registration answers here.
        loginService?.doLoginDeskIn(LoginType.LOGIN_LISTENER, null, this)
        mBinding.blockTitlebarBinding.icBack.setOnClickListener { finish() }
        // The account password keeps the rules of the app's other account-password screens.
        mBinding.pwdEdit.addTextChangedListener(PasswordCheckTextWatcher(mBinding.textInputPwd, mBinding.cbAtLeastStatus,
            mBinding.cbLowercaseStatus, mBinding.cbUppercaseStatus, mBinding.cbNumberStatus))
        mBinding.tvSendCode.setOnClickListener { sendCode() }
        mBinding.tvSignUp.setOnClickListener { signUp() }
    }

    private fun email() = mBinding.emailEdit.text.toString().trim()

    private fun sendCode() {
        if (!MatchUtil.isEmail(email())) {
            mBinding.textInputEmail.error = getString(R.string.Alter_Enter_Email)
            return
        }
        mBinding.textInputEmail.error = null
        mBinding.tvSendCode.isEnabled = false
        loginService?.sendVerifyCode(email(), "", "", "1", {
            ToastUtil.showToastRes(R.string.Register_code_sent)
        }, {
            mBinding.tvSendCode.isEnabled = true
        })
    }

    /**
     * The screen's own checks come first: a valid email, a six-digit code and a password that meets the four rules.
     */
    private fun signUp() {
        val code = mBinding.codeEdit.text.toString().trim()
        val password = mBinding.pwdEdit.text.toString()
        mBinding.textInputEmail.error = null
        mBinding.textInputCode.error = null
        mBinding.textInputPwd.error = null
        when {
            !MatchUtil.isEmail(email()) -> mBinding.textInputEmail.error = getString(R.string.Alter_Enter_Email)
            !MatchUtil.isSixDigitCode(code) -> mBinding.textInputCode.error = getString(R.string.verify_code_len_err)
            !(mBinding.cbAtLeastStatus.isChecked && mBinding.cbLowercaseStatus.isChecked && mBinding.cbUppercaseStatus.isChecked
                && mBinding.cbNumberStatus.isChecked) -> mBinding.textInputPwd.error = getString(R.string.password_input_tips)
            else -> {
                mBinding.progressBar.visibility = View.VISIBLE
                loginService?.register("", UserPref.getId(), code, email(), email(), "", 1, password, {}, {
                    mBinding.progressBar.visibility = View.GONE
                })
            }
        }
    }

    override fun onLoginResult(result: UserLoginResultWrapper?, resultMsg: Center.ResultMsg?) {
        mBinding.progressBar.visibility = View.GONE
        if (result != null) {
            UserPref.saveLoginAccount(email())
            UserPref.savePassword(mBinding.pwdEdit.text.toString())
            ToastUtil.showToastRes(R.string.Alert_Sign_Success)
            closeEventName?.let { BusProvider.getInstance().post(it, null) }
            finish()
        } else if (resultMsg != null) {
            ToastUtil.reportServiceError(resultMsg.code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loginService?.release()
    }
}
