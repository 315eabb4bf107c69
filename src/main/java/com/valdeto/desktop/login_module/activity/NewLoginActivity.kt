/*
 * Runs a two-stage email sign-in: the Continue button first asks the login service whether the
 * email's account exists, then either shows the password field or sends the email to sign-up. The
 * forceLogin flag holds the stage. updateLoginLayout redraws the screen from that flag, and the
 * two text watchers switch stages and enable or disable the button. Password and Google sign-in
 * both go through the service's doLoginDeskIn with one shared callback, which finishes the screen
 * on success or shows a toast or the trust-email dialog on error. The screen registers for the bus
 * event bus_finish_new_login_activity in initData and unregisters in onDestroy, so posting that
 * event closes it.
 */
package com.valdeto.desktop.login_module.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.presetDlg.aop.CheckPresetDlg
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ILoginCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginParamKey
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.JsUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.wrapper.UserLoginResultWrapper
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.ActivityNewLoginBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.util.HashMap

/**
 * The sign-in screen that /login_module/activity/loginNew opens: the account check, then the password; phone and
 * Google sign-in; forgotten password.
 */
@Route(path = "/login_module/activity/loginNew")
class NewLoginActivity :
    BaseVMVBActivity<LoginVm, ActivityNewLoginBinding>(), IBus.OnBusEventListener {

    override fun createViewModel(): LoginVm {
        return LoginVm()
    }

    override fun createBinding(): ActivityNewLoginBinding {
        return ActivityNewLoginBinding.inflate(this.layoutInflater)
    }

    override fun isStatusBarDarkFont(): Boolean {
        return false
    }

    override fun getStatusBarView(): View {
        return mBinding.topView
    }

    private val logTag = "NewLoginActivityTag"

    /**
     * Found by route in initData; while it is null, checkAccount and both login paths send no
     * request.
     */
    var loginService: ILoginService? = null

    /**
     * False is the email stage and true the password stage; it becomes true only when checkAccount
     * reports the account exists, and editing or clearing the email resets it.
     */
    var forceLogin = false;

    /**
     * Registered in bindListeners; its callback reads the Google account from the result and
     * passes the ID token to loginWithGoogleToken.
     */
    private var signInLauncher: ActivityResultLauncher<Intent>? = null
    private var googleSignInClient: GoogleSignInClient? = null
    private val GOOGLE_SIGN_IN_REQUEST_CODE = 9001

    /**
     * Built lazily by showTrustEmailDialog and reset to null when it dismisses, so one instance
     * shows at a time.
     */
    private var trustEmailDialog: Dialog? = null

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getBus().unregister(this)

        // A dialog that is still showing is dismissed here so it does not outlive the activity's
        // window.
        if (trustEmailDialog != null) {
            if (trustEmailDialog!!.isShowing) {
                trustEmailDialog!!.dismiss()
            }
            trustEmailDialog = null
        }
    }

    @CheckPresetDlg(dlgType = 10)
    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Listeners are attached first, so the email watcher already runs when initData may fill
        // the email field.
        bindListeners()
        initData()
    }

    private fun initData() {
        initGoogleSignInClient()
        // Starts in the email stage, since forceLogin is false, with Continue disabled.
        updateLoginLayout()

        // 通过路由得到登录服务实例
        loginService =
            RouteServiceManager.getService(
                ILoginService::class.java,
                "/login_module/service/loginService"
            )

        // 订阅 结束新登录页面 的 eventBus
        BusProvider.getBus().register(this, "bus_finish_new_login_activity")

        LogX.i(logTag, "isShowPhoneLogin = ${UserPref.isShowPhoneLogin()}")
        // 根据 UserPref 的值判断是否显示手机登录
        mBinding.llPhoneLogin.visibility = if (UserPref.isShowPhoneLogin()) View.VISIBLE else View.GONE

        // After a password reset by email, the reset screen keeps the email and opens this one.
        if (intent?.getBooleanExtra("isFromForget", false) == true) {
            mBinding.tvEmail.setText(UserPref.getEmail())
        }
    }

    /** A banner tapped while signed out opens its page once the user has signed in. */
    private fun openPageFromBanner() {
        val extras = intent?.extras ?: return
        val url = extras.getString("KEY_h5_load_url")
        // Both conditions must hold: the marker extra equals value_from_banner and the URL is
        // non-empty. Otherwise nothing opens.
        if ("value_from_banner" == extras.getString("key_start_to_h5") && !url.isNullOrEmpty()) {
            JsUtil.startH5Pay(url, "")
        }
    }

    /**
     * eventBus 回调
     */
    override fun onBusEvent(event: String?, extras: Bundle?) {
        // Only the registered finish event is handled; any other event string is ignored.
        when (event) {
            "bus_finish_new_login_activity" -> {
                finish()
            }
        }
    }


    private fun bindListeners() {

        mBinding.tvEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 判空
                if (s == null) {
                    return
                }
                // 邮箱不为空时更新按钮状态, 为空时设置 forceLogin 为 false
                if (s.toString().isNotEmpty()) {
                    // Editing the email during the password stage drops back to the email stage,
                    // because the checked account no longer matches. updateLoginLayout disables
                    // Continue, and the next line enables it again if the text is an email.
                    if (forceLogin) {
                        forceLogin = false
                        updateLoginLayout()
                    }
                    // 更新按钮状态
                    mBinding.tvContinue.isEnabled = MatchUtil.isEmail(s.toString())
                } else {
                    // An empty field always returns to the email stage with Continue disabled.
                    forceLogin = false
                    updateLoginLayout()
                }
            }
        })

        mBinding.tvPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 判空
                if (s == null) {
                    return
                }
                // Only the password stage checks length: 5 characters keeps Continue disabled, and
                // 6 or more enables it.
                if (mBinding.llPasswordLayout.visibility == View.VISIBLE) {
                    mBinding.tvContinue.isEnabled = s.length >= 6
                }
            }

        })

        mBinding.ivClose.setOnClickListener {
            finish()
        }

        mBinding.tvContinue.setOnClickListener {
            // One button serves both stages, chosen by whether the password row is shown.
            if (mBinding.llPasswordLayout.isVisible) {
                loginWithAccount()
            } else {
                checkAccount()
            }
        }

        mBinding.tvForget.setOnClickListener {
            ToDeskRouter.navigate("/login_module/activity/forget_pwd")
        }

        mBinding.llPhoneLogin.setOnClickListener {
            // 跳转到新通过手机号登录界面
            ToDeskRouter.navigate("/login_module/activity/newSignInWithPhone")
        }

        // 谷歌登录
        mBinding.llGoogleLogin.setOnClickListener { startGoogleSignIn() }

        // 注册一个启动器来处理活动结果
        signInLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Results other than RESULT_OK, such as RESULT_CANCELED, are ignored with no
                    // message. getResult throws ApiException when the sign-in task failed.
                    try {
                        val task: Task<GoogleSignInAccount> =
                            GoogleSignIn.getSignedInAccountFromIntent(
                                result.data
                            )
                        // 获取 Google 登录的账号信息
                        val account = task.getResult(ApiException::class.java)
                        LogX.i(
                            logTag,
                            "GoogleLogTag,  onActivityResult,  id=${account.id},email=${account.email}," +
                                    "displayName=${account.displayName}"
                        )
                        // 向服务器发送登录请求
                        loginWithGoogleToken(account.idToken)
                    } catch (apiException: ApiException) {
                        LogX.d(logTag, "GoogleLogTag,  谷歌登录失败, error = $apiException")
                        // Status 12500 shows the Google Play message; every other status shows the
                        // generic Google failure toast.
                        if (apiException.statusCode == 12500) {
                            ToastUtil.showToastRes(R.string.str_login_google_play_not_install)
                        } else {
                            ToastUtil.showToastRes(R.string.str_login_google_login_other_fail)
                        }
                    }
                }
            }

    }

    // 检查账号: 支持强制登录时显示密码输入界面, 否则进入邮箱注册界面
    fun checkAccount() {
        // Both callbacks dismiss the loading view, and each posts that work to the UI thread
        // because the views are touched there.
        postShowLoading()
        loginService?.checkAccount(mBinding.tvEmail.text.toString(), false, {
            // 在主线程中更新UI
            runOnUiThread {
                // success
                dismissLoading()

                // True means the service reports the account exists, so the screen switches to the
                // password stage; false sends the typed email to sign-up.
                if (it) {
                    // 显示输入密码
                    forceLogin = true
                    updateLoginLayout()
                } else {
                    // 进入邮箱注册界面
                    val bundle = Bundle()
                    bundle.putString("keyword", mBinding.tvEmail.text.toString())
                    // Passes the event name this screen listens for, so the sign-up flow can close
                    // this screen by posting that event.
                    bundle.putString("closeEvent", "bus_finish_new_login_activity")
                    ToDeskRouter.navigate("/login_module/activity/signup_email", bundle)
                }
            }
        }, {
            // error
            runOnUiThread {
                dismissLoading()
            }
        })

    }

    private fun loginWithAccount() {

        postShowLoading()

        // The account and password are saved before the request is sent, whatever its outcome.
        UserPref.setLoginAccount(mBinding.tvEmail.text.toString())
        UserPref.setUserPwd(mBinding.tvPwd.text.toString())

        loginService?.let {
            // These keys belong to the account login type; the Google path sends USER_TOKEN
            // instead.
            val loginParams = HashMap<LoginParamKey, String>().apply {
                put(LoginParamKey.USER_ACCOUNT, mBinding.tvEmail.text.toString())
                put(LoginParamKey.USER_PWD, mBinding.tvPwd.text.toString())
            }

            loginService?.let { service ->
                service.doLoginDeskIn(
                    LoginType.LOGIN_ACCOUNT,
                    loginParams,
                    loginCallback
                )
            }
        }
    }

    /**
     * Shared by the password and Google paths. The success and error branches are independent, so
     * a call carrying both results runs both branches.
     */
    private var loginCallback = object : ILoginCallback {
        override fun onLoginResult(
            successResult: UserLoginResultWrapper?,
            errResult: Center.ResultMsg?
        ) {

            // Only dismissLoading is posted to the UI thread here; the rest of the method runs on
            // the calling thread.
            runOnUiThread {
                dismissLoading()
            }

            successResult?.let {
                ToastUtil.showToastRes(com.valdeto.desktop.common_module.R.string.Alert_Sign_Success)

                // Stores whatever the fields hold at this moment. After a Google login that is the
                // current email and password text, which may be empty.
                UserPref.setUserPwd(mBinding.tvPwd.text.toString())
                UserPref.setUserAccount(mBinding.tvEmail.text.toString())
                // Opens the deferred banner page before finishing, so it appears right after
                // sign-in.
                openPageFromBanner()
                finish()
            }

            errResult?.let {
                when (it.code) {
                    // Code 30028 opens the trust-email dialog instead of showing a toast.
                    30028 -> {
                        handleTrustEmailRequired()
                    }

                    else -> {
                        ToastUtil.reportServiceError(it.code)
                    }
                }
            }


            // When neither result arrives, a generic failure toast covers the case.
            if (errResult == null && successResult == null) {
                ToastUtil.showToastRes(com.valdeto.desktop.common_module.R.string.login_failed)
            }

        }

    }

    /**
     * Redraws the stage from forceLogin. For example, true shows the password row, sets Continue's
     * top margin to 40dp and its label to force_login_go_login; false hides the row and uses a
     * 24dp margin.
     */
    private fun updateLoginLayout() {
        if (forceLogin) {
            mBinding.llPasswordLayout.visibility = View.VISIBLE
            (mBinding.tvContinue.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                ScreenUtil.dp2px(this, 40f)
            mBinding.tvContinue.text =
                getString(com.valdeto.desktop.common_module.R.string.force_login_go_login)
        } else {
            mBinding.llPasswordLayout.visibility = View.GONE
            (mBinding.tvContinue.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                ScreenUtil.dp2px(this, 24f)
            mBinding.tvContinue.text =
                getString(com.valdeto.desktop.common_module.R.string.myprofile_text_continue)
        }

        // Continue is always disabled after a redraw; the watchers enable it again once the email
        // or password is valid.
        mBinding.tvContinue.isEnabled = false
    }

    /**
     *  初始化 googleSignInClient (谷歌登录)
     */
    private fun initGoogleSignInClient() {
        // Built once; later calls reuse the same client.
        if (googleSignInClient == null) {
            // requestIdToken makes the returned account carry the ID token that
            // loginWithGoogleToken sends to the login service.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(CLIENT_TOKEN)
                .build()

            googleSignInClient = GoogleSignIn.getClient(this, gso)
        }
    }

    /**
     *  获取 googleSignInIntent (谷歌登录)
     */
    private fun getGoogleSignInIntent(): Intent? {
        // 客户端未初始化时先初始化
        if (googleSignInClient == null) {
            initGoogleSignInClient()
        }
        return googleSignInClient?.signInIntent
    }

    /**
     * google 登录
     */
    private fun loginWithGoogleToken(token: String?) {
        // A missing ID token ends the flow with no request and no message.
        if (token == null) return
        loginService?.let {
            val loginParams = HashMap<LoginParamKey, String>().apply {
                put(LoginParamKey.USER_TOKEN, token)
            }

            // No loading view is shown on this path, but the shared callback still calls
            // dismissLoading.
            loginService?.doLoginDeskIn(
                LoginType.LOGIN_GOOGLE,
                loginParams,
                loginCallback
            )
        }
    }


    /////////////////   信任邮箱  ///////////////////////

    private fun handleTrustEmailRequired() {
        // Posted to the UI thread because the dialog is built and shown from the login callback.
        runOnUiThread {
            // 显示弹窗,告诉用户需要将该设备添加到信任列表
            showTrustEmailDialog()
        }
    }

    private fun showTrustEmailDialog() {
        // Reuses a dialog that is still open. After a dismiss, the listener below clears the field
        // and the next call builds a new dialog.
        if (trustEmailDialog == null) {
            trustEmailDialog =
                DialogUtil.createCustomDialog(
                    this,
                    R.layout.layout_trust_email_tip,
                    "login_first_trust_device"
                )
            trustEmailDialog?.let {
                it.window?.setWindowAnimations(com.valdeto.desktop.common_module.R.style.WindowAnimBottomToTop)
                it.window?.setGravity(Gravity.BOTTOM)
                it.setCanceledOnTouchOutside(true)

                // 点击事件
                it.findViewById<View>(R.id.btn_ok)?.setOnClickListener { view ->
                    trustEmailDialog?.dismiss()
                }
                it.findViewById<View>(R.id.iv_close)?.setOnClickListener { view ->
                    trustEmailDialog?.dismiss()
                }

                // 监听隐藏
                it.setOnDismissListener {
                    trustEmailDialog = null
                }
            }

        }
        trustEmailDialog?.show()
    }

    private fun startGoogleSignIn() {
        // Without a network, the Google sign-in screen is not opened and a network error toast is
        // shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToastRes(R.string.str_login_network_error)
            return
        }
        val googleSignInIntent = getGoogleSignInIntent()
        // Nothing is launched when no sign-in intent is available.
        if (googleSignInIntent != null) {
            Log.i(logTag, "GoogleLogTag,  start signInGoogle ...")
            // 启动登录页面
            signInLauncher?.launch(googleSignInClient?.signInIntent)
        }
    }

    companion object {
        /**
         * Client ID passed to requestIdToken when the Google client is built.
         */
        private const val CLIENT_TOKEN = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
    }

}
