package com.valdeto.desktop.login_module.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import center.Center
import com.valdeto.desktop.common_module.common.WeakHandler
import com.valdeto.desktop.common_module.common.executors.delay
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.presetDlg.aop.CheckPresetDlg
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ILoginCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginParamKey
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.CustomTextWatcher
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.EditTextUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.Limit30TextWatcher
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.wrapper.UserLoginResultWrapper
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.ActivityLoginBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * The older email sign-in screen. It carried the same route as NewLoginActivity, which has all its jobs (and the
 * account check, phone and Google sign-in); the route opens that one.
 */
class LoginActivity : BaseLoginActivity<LoginVm, ActivityLoginBinding>(), IBus.OnBusEventListener {


    /**
     * Set once in initLoginService. It stays null if the router finds no provider for the path; in
     * that case performLogin sends no request, and only the timeout returns the button to idle.
     */
    private var loginService: ILoginService? = null
    /**
     * Stops a second request while one is pending. attemptLogin sets it; a validation failure, the
     * timeout or the login callback clears it.
     */
    private var loginInProgress = false

    /**
     * Cached so that a repeated special result reuses one dialog. Its dismiss listener clears it,
     * so the next special result builds a fresh dialog.
     */
    private var trustDialog: Dialog? = null

    /**
     * These are the two states passed to updateLoginButton. Only these two values change the
     * button; any other int leaves it as it is.
     */
    private var idleState = 0
    private var loadingState = 1

    /**
     * Five seconds (5 * 1000 = 5000 ms) pass between sending the request and timeoutRunnable
     * resetting the button and showing its toast.
     */
    override val timeoutMillis = 5 * 1000L
    /**
     * Milliseconds that onBusEvent waits before finishing this screen.
     */
    private val busEventDelay = 300L

    // 是否是从忘记密码页面过来的
    private var isFromForget = false

    override fun createViewModel(): LoginVm = LoginVm()
    override fun getStatusBarView(): ConstraintLayout = mBinding.blockTitlebarLogin.root
    override fun createBinding(): ActivityLoginBinding = ActivityLoginBinding.inflate(layoutInflater)

    /**
     * Resolves the login service through the router by path. It must run before any attemptLogin,
     * which onViewCreated ensures by calling it first.
     */
    private fun initLoginService() {
        loginService = RouteServiceManager.findProviderByPath(
            ILoginService::class.java,
            "/login_module/service/loginService"
        )
    }

    private fun initViews() {
        mBinding.apply {
            blockTitlebarLogin.ivBack.setImageResource(R.drawable.icon_back_finish) // 修改返回图标
            textInputEmail.setErrorIconDrawable(null)
            textInputPwd.setErrorIconDrawable(null)

            emailInput.addTextChangedListener(CustomTextWatcher(textInputEmail))
            pwdInput.addTextChangedListener(Limit30TextWatcher(textInputPwd))

            // Reads the launch intent. onNewIntent replaces it through setIntent, but initViews
            // runs only from onViewCreated, so a later intent does not prefill the email again.
            val intent = intent
            if(intent != null){
                isFromForget = intent.getBooleanExtra("isFromForget", false)
                LogX.i("loginactivity===", "isFromForget==${isFromForget}")
                // When the screen is opened from the forgot-password page, the email field is
                // prefilled with the email held in UserPref.
                if(isFromForget) {
                    emailInput.setText(UserPref.getEmail())
                }
            }

            loginText.setOnClickListener {
                attemptLogin()
            }

            // 使用google账户登录
            loginWithGoogleText.setOnClickListener {
                // Each of the three links passes CLOSE_LOGIN_PAGE as closeEvent, so the opened
                // page gets the event name this screen subscribes to in onViewCreated.
                val bundle = Bundle()
                bundle.putString("closeEvent", Action.CLOSE_LOGIN_PAGE)
                ToDeskRouter.navigate("/login_module/activity/loginAccountWithGoogle", bundle)
            }
            // 忘记密码
            forgetText.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("closeEvent", Action.CLOSE_LOGIN_PAGE)
                ToDeskRouter.navigate("/login_module/activity/forget_pwd", bundle)
            }
            // 注册账号
            signUpText.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("closeEvent", Action.CLOSE_LOGIN_PAGE)
                ToDeskRouter.navigate("/login_module/activity/signup_email", bundle)
            }

            EditTextUtil.initEditText(emailInput)
            // Next moves the keyboard to the password field. Returning true for every action
            // consumes it, so the default IME handling never runs for this field.
            emailInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardUtil.showKeyboard(this@LoginActivity, mBinding.pwdInput)
                }
                true
            }
            // Done on the password keyboard acts like tapping the login button, including the
            // in-progress guard.
            pwdInput.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin()
                }
                true
            }
        }
    }

    /**
     * 收到关闭事件后延迟关闭页面
     */
    override fun onBusEvent(
        action: String?,
        obj: Bundle?
    ) {
        // Any other action is ignored; onViewCreated subscribes only to this one.
        if (Action.CLOSE_LOGIN_PAGE == action) {
            // Runs on the main thread and calls finish after busEventDelay.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(busEventDelay) {
                    finish()
                }
            }
        }
    }

    /**
     * Undoes what onViewCreated set up. It unsubscribes from the bus, drops a pending timeout so
     * it cannot show a toast after the screen is gone, releases the service and nulls the callback
     * field.
     */
    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(this)
        mHandler.removeCallbacks(timeoutRunnable)
        loginService?.release()
        loginCallback = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Keeps getIntent current for any code that reads it later.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtil.hideKeyboard(this)
    }

    @CheckPresetDlg(dlgType = 10)
    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Sets up the service, then the listeners, then subscribes to the close event that
        // onBusEvent handles.
        initLoginService()
        initViews()
        BusProvider.getInstance().subscribe(this, Action.CLOSE_LOGIN_PAGE)
    }

    /**
     * Entry point for both the button and IME Done. The flag and the loading state make repeated
     * taps do nothing until validation fails, the timeout fires or a result arrives.
     */
    private fun attemptLogin() {
        if (loginInProgress) {
            return
        }
        loginInProgress = true
        updateLoginButton(loadingState)
        // validateInput either resets the flag and button on bad input or hands off to
        // performLogin.
        validateInput()
    }

    /**
     * Fires timeoutMillis after performLogin unless onLoginResult or onDestroy removes it first.
     * It resets the guard so the user can try again.
     */
    private val timeoutRunnable = Runnable {
        loginInProgress = false
        updateLoginButton(idleState)
        ToastUtil.showCenterToastResId(R.string.service_100005)
    }

    private val mHandler = object : WeakHandler() {}

    /**
     * Result code that opens the bottom trust dialog instead of going to reportServiceError.
     */
    private val specialResultCode = 30028;

    /**
     * Nullable so that onDestroy can drop it. performLogin passes whatever this field holds at
     * call time.
     */
    private var loginCallback: ILoginCallback? = object : ILoginCallback {
        override fun onLoginResult(wrapper: UserLoginResultWrapper?, resultMsg: Center.ResultMsg?) {
            // Each result clears the guard and cancels the timeout first, so the timeout toast
            // cannot follow a result. The button reset is posted to the main thread, while the
            // rest of this method runs on whichever thread calls it.
            loginInProgress = false
            mHandler.removeCallbacks(timeoutRunnable)
            GlobalScope.launch(Dispatchers.Main) {
                updateLoginButton(idleState)
            }

            // Both branches can run for one result. A non-null wrapper saves the fields and
            // finishes, and a non-null resultMsg is still handled below.
            if (wrapper != null) {
                ToastUtil.showCenterToastResId(R.string.Alert_Sign_Success)
                UserPref.savePassword(mBinding.pwdInput.text.toString())
                UserPref.saveLoginAccount(mBinding.emailInput.text.toString())

                // 登录成功后关闭这个页面
                this@LoginActivity.finish()
            }

            if (resultMsg != null) {
                // Example: code 30028 opens the trust dialog, while any other code, say 100, goes
                // to ToastUtil.reportServiceError(100).
                if (resultMsg.code == specialResultCode) {
                    // 弹窗提示
                    runInMain {
                        // The dialog is built only when none is cached. The listeners below are
                        // set again each time it is shown.
                        if (trustDialog == null) {
                            trustDialog = DialogUtil.createCustomDialog(
                                this@LoginActivity,
                                R.layout.layout_trust_email_tip,
                                "login_first_trust_device"
                            )
                        }
                        trustDialog!!.setCanceledOnTouchOutside(true)
                        val btnOk = trustDialog?.findViewById<View>(R.id.btn_ok)
                        btnOk?.let {
                            btnOk.setOnClickListener {
                                trustDialog?.dismiss()
                            }
                        }
                        val ivClose = trustDialog?.findViewById<View>(R.id.iv_close)
                        ivClose?.let {
                            ivClose?.setOnClickListener {
                                trustDialog?.dismiss()
                            }
                        }
                        // Clearing the field on dismiss is what lets the null check above create a
                        // new dialog next time.
                        trustDialog?.setOnDismissListener {
                            trustDialog = null
                        }
                        // The dialog sits at the bottom edge and enters with a bottom-to-top
                        // window animation.
                        trustDialog?.getWindow()?.setWindowAnimations(R.style.WindowAnimBottomToTop)
                        trustDialog?.getWindow()?.setGravity(Gravity.BOTTOM)
                        trustDialog?.show()
                    }
                } else {
                    ToastUtil.reportServiceError(resultMsg.code)
                }
            }

            // Fallback toast when the service reports neither a success wrapper nor a result
            // message.
            if (resultMsg == null && wrapper == null) {
                ToastUtil.showCenterToastResId(R.string.login_failed)
            }
        }
    }

    private fun performLogin() {
        // The timeout is posted before the null check. With no service, the button stays in the
        // loading state for 5000 ms, then the timeout toast appears.
        mHandler.postDelayed(timeoutRunnable, timeoutMillis)
        if (loginService != null) {
            // Credentials are sent as the raw field text, with no trimming, under the
            // LoginParamKey keys.
            val param: HashMap<LoginParamKey, String> = HashMap()
            param[LoginParamKey.USER_ACCOUNT] = mBinding.emailInput.text.toString()
            param[LoginParamKey.USER_PWD] = mBinding.pwdInput.text.toString()
            loginService?.doLoginDeskIn(LoginType.LOGIN_ACCOUNT, param, loginCallback)
        }
    }

    private fun validateInput() {
        // Hides the keyboard and clears both errors first, so only the current failure is shown.
        hideSoftKey(mBinding.textInputPwd)

        mBinding.textInputEmail.isErrorEnabled = false
        mBinding.textInputPwd.isErrorEnabled = false
        // Checks run in order and stop at the first failure. For example, an invalid email
        // together with an empty password shows only the email error.
        when {
            !MatchUtil.isEmail(mBinding.emailInput.text.toString()) -> {
                mBinding.textInputEmail.isErrorEnabled = true
                mBinding.textInputEmail.error = resources.getString(R.string.Alter_Enter_Email)
                loginInProgress = false
                updateLoginButton(idleState)
                return
            }
            // Only an empty password fails. Spaces count as entered, because TextUtils.isEmpty
            // checks only the length.
            TextUtils.isEmpty(mBinding.pwdInput.text.toString()) -> {
                mBinding.textInputPwd.isErrorEnabled = true
                mBinding.textInputPwd.error =
                    resources.getString(R.string.DDetails_Text_EnterPassword)
                loginInProgress = false
                updateLoginButton(idleState)
                return
            }
            else -> {
                // Email and password are stored before the request is sent, so they are saved even
                // if the login later fails.
                UserPref.setEmail(mBinding.emailInput.text.toString())
                UserPref.savePassword(mBinding.pwdInput.text.toString())
                performLogin()
                return
            }
        }
    }

    /**
     * The loading state blanks the label and shows the progress bar; the idle state restores the
     * label text and hides the bar.
     */
    private fun updateLoginButton(state: Int) {
        if (state == idleState) {
            mBinding.loginText.text = resources.getString(R.string.btn_login)
            mBinding.progressBar.visibility = View.GONE
        } else if (state == loadingState) {
            mBinding.loginText.text = ""
            mBinding.progressBar.visibility = View.VISIBLE
        }
    }
}
