/*
 * Signs a user in by phone number in two stages: the first Continue checks whether the number is
 * registered, then either reveals a password field for account login or sends a verification code
 * and routes to a code-check screen. onViewCreated wires the listeners, builds the area-code
 * popup, resolves the login service and asks for phone permissions to prefill the number.
 * forceLogin picks the layout refreshLoginViews shows, and onLoginClick reads password-layout
 * visibility to choose between checkAccount and loginByAccount. Login results reach loginCallback,
 * where two error codes open dialogs that are kept in fields, cleared on dismiss and released in
 * onDestroy.
 */
package com.valdeto.desktop.login_module.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ILoginCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginParamKey
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.DialogUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PermissionUtil
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.phoneArea.CountryAreaUtil
import com.valdeto.desktop.common_module.wrapper.UserLoginResultWrapper
import com.valdeto.desktop.login_module.bean.PhoneAreaBean
import com.valdeto.desktop.login_module.databinding.ActivityNewSignInWithPhoneBinding
import com.valdeto.desktop.login_module.vm.LoginLiveDataBean
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.desktop.login_module.widget.PhoneAreaPopWindow
import com.valdeto.desktop.login_module.widget.TrustVerifyPhoneCodeDialog
import com.valdeto.module_eventbus.BusProvider

/**
 * 使用账号登录
 */
@Route(path = "/login_module/activity/newSignInWithPhone")
class NewSignInWithPhoneActivity : BaseVMVBActivity<LoginVm, ActivityNewSignInWithPhoneBinding>() {

    /**
     * Tag passed to every LogX call in this activity.
     */
    private val logTag = "NewSignInWithPhoneActivityTag"

    /**
     * Built once by initPhoneAreaPopWindow, whose null check stops a rebuild; dismissed and
     * cleared in onDestroy.
     */
    private var areaPopWindow: PhoneAreaPopWindow? = null

    /**
     * Filled from the cached country areas; its checked entry becomes the input's area text, and
     * setPhoneText re-flags entries and hands this same list back to the popup.
     */
    private val phoneAreaList: MutableList<PhoneAreaBean> = mutableListOf()

    /**
     * Resolved in initPhonePermission; every use goes through ?., so while it is null the service
     * calls are skipped.
     */
    private var loginService: ILoginService? = null

    /**
     * Set to true when checkAccount reports the number as registered, and reset when the phone
     * input is emptied; refreshLoginViews reads it to choose the stage.
     */
    private var forceLogin = false

    /**
     * Cached so repeated 30028 results reuse one dialog; onTrustDialogDismiss nulls it, so the
     * next show builds a new one.
     */
    private var trustDeviceDialog: Dialog? = null

    /**
     * Same lifecycle as trustDeviceDialog, cleared by onVerifyDialogDismiss.
     */
    private var verifyCodeDialog: TrustVerifyPhoneCodeDialog? = null


    /**
     * Handles the result of doLoginDeskIn. A non-null success result wins even if an error is also
     * given; on success the password and the plus-prefixed account are stored, the bus event is
     * posted and the screen finishes.
     */
    private val loginCallback: ILoginCallback? = object : ILoginCallback {
        override fun onLoginResult(successResult: UserLoginResultWrapper?, errResult: Center.ResultMsg?) {
            LogX.i(logTag, "loginCallback,  successResult = $successResult")
            LogX.i(logTag, "loginCallback,  errResult = $errResult")
            this@NewSignInWithPhoneActivity.dismissLoading()
            if (successResult != null) {
                ToastUtil.showToastRes(com.valdeto.desktop.common_module.R.string.Alert_Sign_Success)
                UserPref.setLoginPassword(mBinding.tvPwd.text.toString())
                UserPref.setLoginAccount(StringUtil.checkPhonePrefixPlus(mBinding.phoneInputView.fullText))
                BusProvider.getBus().post("bus_finish_new_login_activity", null)
                finish()
            } else if (errResult != null) {
                LogX.d(logTag, "loginCallback,  errResult.code = " + errResult.code)
                val errCode = errResult.code
                // Code 30028 opens the trust dialog and 40009 the phone-code dialog; any other
                // code goes to showServiceErrorOrFallback with the login_failed text as fallback.
                when (errCode) {
                    30028 -> {
                        showTrustDeviceDialog()
                    }
                    40009 -> {
                        //弹出手机验证码弹窗
                        showTrustVerifyPhoneCodeDialog()
                        // The dialog is shown before the request so the token callback finds
                        // verifyCodeDialog already set; a null token is passed on as an empty
                        // string. This request uses type "1", while sendVerifyCode uses "2".
                        loginService?.sendVerifyCode(mBinding.phoneInputView.fullText, "", "", "1", { token ->
                            verifyCodeDialog?.updateCode(token ?: "")
                        }, {
                            ToastUtil.showToastRes(com.valdeto.desktop.common_module.R.string.login_failed)
                        })
                    }
                    else -> {
                        ToastUtil.showServiceErrorOrFallback(errResult.code, getString(com.valdeto.desktop.common_module.R.string.login_failed))
                    }
                }
            } else {
                // Reached only when both results are null.
                ToastUtil.showToastRes(com.valdeto.desktop.common_module.R.string.login_failed)
            }
        }
    }


    /**
     * Shows loading, then asks the service whether the full number is registered. Both callbacks
     * switch to the UI thread before touching views. If registered, loading ends and the password
     * stage appears; otherwise loading stays up until a sendVerifyCode callback dismisses it.
     */
    private fun checkAccount() {
        postShowLoading()
        loginService?.checkAccount(
            mBinding.phoneInputView.fullText, true, { isRegister ->
            runOnUiThread {
                if (isRegister) {
                    dismissLoading()
                    //已经注册，显示密码输入框
                    forceLogin = true
                    refreshLoginViews()
                } else {
                    //无注册
                    sendVerifyCode()
                }
            }
        }, {
            runOnUiThread {
                dismissLoading()
            }
        })
    }

    private fun initListener() {

        mBinding.ivClose.setOnClickListener {
            onBackClick(it)
        }
        // Emptying the input returns to the first stage, which clears and disables the password
        // path; otherwise Continue is enabled from six characters, so "12345" leaves it disabled
        // and "123456" enables it.
        mBinding.phoneInputView.afterTextChangeCallback = {
            if (it.isEmpty()) {
                forceLogin = false
                refreshLoginViews()
            } else {
                mBinding.tvContinue.isEnabled = it.length >= 6
            }
        }
        mBinding.phoneInputView.areaClickCallback = {
            mBinding.phoneInputView.updateArrowIcon(true)
            areaPopWindow?.showPopupWindow(mBinding.phoneInputView)
        }
        mBinding.tvContinue.setOnClickListener { onLoginClick(it) }

        mBinding.tvPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only acts while the password layout is visible, so the setText("") in
            // refreshLoginViews, which runs with the layout hidden, leaves the button state to
            // that method.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (mBinding.llPasswordLayout.isVisible) {
                        mBinding.tvContinue.isEnabled = s.length >= 6
                    }
                }
            }
        })

        mBinding.tvForget.setOnClickListener {
            onForgetPasswordClick(it)
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Password-layout visibility marks the stage: visible means the number is registered and a
     * password login is tried.
     */
    private fun onLoginClick(view: View) {
        if (mBinding.llPasswordLayout.isVisible) {
            loginByAccount()
        } else {
            checkAccount()
        }
    }

    /**
     * Sends the area code and the number without it as separate extras, rather than the full text.
     */
    private fun onForgetPasswordClick(view: View) {
        val bundle = Bundle()
        bundle.putString("key_phone_area", mBinding.phoneInputView.areaText)
        bundle.putString("key_phone", mBinding.phoneInputView.singlePhone)
        ToDeskRouter.navigate("/login_module/activity/newPhoneForgetPwd", bundle)
    }

    /**
     * Runs its body once; each cached country code gets a "+" prefix, so code 44 becomes "+44".
     * The first entry is checked by default, and the final loop copies the checked area into the
     * input. With no cached areas the list stays empty and the area text is left unchanged.
     */
    private fun initPhoneAreaPopWindow() {
        if (areaPopWindow == null) {
            val cachedCountryArea = CountryAreaUtil.cachedCountryArea
            cachedCountryArea?.let {
                for (c in it.dataList) {
                    phoneAreaList.add(PhoneAreaBean("+${c.code}", "", c.country, false))
                }
            }
            if (phoneAreaList.size > 0) {
                phoneAreaList[0].isChecked = true
            }
            val window = PhoneAreaPopWindow(this)
            window.setPriority(BasePopupWindow.Priority.HIGH)
            window.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            // Negating the pixel value of -6dp gives a positive Y offset of 6dp.
            window.setOffsetY(-ScreenUtil.dp2px(this, -6f))
            window.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    mBinding.phoneInputView.updateArrowIcon(false)
                }
            })
            // A pick only updates the input's area text; the isChecked flags in phoneAreaList stay
            // as they were.
            window.itemSelectedCallback = {
                mBinding.phoneInputView.areaText = it.area
            }
            window.setData(phoneAreaList)
            areaPopWindow = window
            for (p in phoneAreaList) {
                if (p.isChecked) {
                    mBinding.phoneInputView.areaText = p.area
                }
            }
        }
    }

    /**
     * The observer is bound to this activity's lifecycle; if getLoginLiveData returns null,
     * nothing is observed.
     */
    private fun observeLoginLiveData() {
        val liveDataObserver = Observer<LoginLiveDataBean?> { loginLiveDataBean ->
            onLoginByCodeResult(
                loginLiveDataBean
            )
        }
        val loginByCodeLiveData = mViewModel.getLoginLiveData()
        loginByCodeLiveData?.observe(this, liveDataObserver)
    }

    /**
     * Only type 3 with a Center.ResultMsg result is handled: code 0 is just logged, any other code
     * is reported through ToastUtil. Other types are logged and ignored.
     */
    private fun onLoginByCodeResult(loginLiveDataBean: LoginLiveDataBean?) {
        loginLiveDataBean?.let {
            LogX.i(logTag, "loginByCode type=" + it.type + ",result=" + it.result)
            if (it.type.toInt() == 3) {
                val resultObj = it.result
                if (resultObj != null && resultObj is Center.ResultMsg) {
                    val resultMsg = resultObj as Center.ResultMsg
                    if (resultMsg.code == 0) {
                        LogX.i(logTag, "send code successful...")
                    } else {
                        ToastUtil.reportServiceError(resultMsg.code)
                    }
                }
            }
        }
    }


    /**
     * The first stage is drawn and the area list filled before permissions are asked, so
     * setPhoneText can match the detected country code against phoneAreaList. The two empty
     * strings are passed as they stand.
     */
    @SuppressLint("MissingPermission")
    private fun initPhonePermission() {
        refreshLoginViews()
        initPhoneAreaPopWindow()
        loginService =
            RouteServiceManager.getService(ILoginService::class.java, "/login_module/service/loginService")
        PermissionUtil.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS
            ),
            "",
            "",
            { granted ->
                setPhoneText(granted)
            }
        )
    }

    /**
     * Reads the SIM's line number and parses it with the SIM country ISO, upper-cased, as default
     * region. The national number fills the input, and if an entry equals "+" plus the parsed
     * country code, e.g. "+44", it becomes the only checked entry and the popup gets the list
     * again. With no match the area stays as it was. Any exception is logged and ignored.
     */
    private fun setPhoneText(granted: Boolean) {
        LogX.i(logTag, "granted = $granted")
        if (granted) {
            try {
                val telManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val phone = telManager.line1Number
                LogX.i(logTag, "phone = $phone")
                if (!phone.isNullOrBlank()) {
                    val phoneUtil = PhoneNumberUtil.getInstance()
                    val reginCode = telManager.simCountryIso.uppercase()
                    val phoneNumber = phoneUtil.parse(phone, reginCode)

                    mBinding.phoneInputView.setPhoneText(phoneNumber.nationalNumber.toString())

                    val selectPhoneBean = phoneAreaList.firstOrNull {
                        "+${phoneNumber.countryCode}" == it.area
                    }
                    if (selectPhoneBean != null) {
                        for (phoneBean in phoneAreaList) {
                            if (phoneBean.area == selectPhoneBean.area) {
                                phoneBean.isChecked = true
                                mBinding.phoneInputView.areaText = phoneBean.area
                            } else {
                                phoneBean.isChecked = false
                            }

                        }
                        areaPopWindow?.setData(phoneAreaList)
                    }
                }

            } catch (e: Exception) {
                LogX.d(logTag, "setPhoneText,  error = $e")
            }
        }
    }

    /**
     * Dismisses the popup and any showing dialog, and drops the references held by this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        areaPopWindow?.dismiss()
        areaPopWindow = null
        trustDeviceDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            trustDeviceDialog = null
        }
        verifyCodeDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            verifyCodeDialog = null
        }
    }

    /**
     * Listeners are set first, then the views, popup and service, then the LiveData observer.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initListener()
        initPhonePermission()
        observeLoginLiveData()
    }

    override fun createViewModel(): LoginVm {
        return LoginVm()
    }

    override fun createBinding(): ActivityNewSignInWithPhoneBinding {
        return ActivityNewSignInWithPhoneBinding.inflate(layoutInflater)
    }

    /**
     * Reached from checkAccount with loading still shown; both callbacks dismiss it. On success
     * the full number and the returned token go as extras to the verify-code screen.
     */
    private fun sendVerifyCode() {
        //发送验证码，然后跳转到验证页面
        loginService?.sendVerifyCode(mBinding.phoneInputView.fullText, "", "", "2",
            {
                dismissLoading()
                val bundle = Bundle()
                bundle.putString("key_phone", mBinding.phoneInputView.fullText)
                bundle.putString("key_token", it)
                ToDeskRouter.navigate("/login_module/activity/newCheckVerifyCode", bundle)
            }, {
                dismissLoading()
            })

    }

    /**
     * The account is the full number passed through checkPhonePrefixPlus, the same form
     * loginCallback stores on success; the outcome goes to loginCallback.
     */
    fun loginByAccount() {
        postShowLoading()
        loginService?.doLoginDeskIn(
            LoginType.LOGIN_ACCOUNT,
            hashMapOf<LoginParamKey, String>(
                LoginParamKey.USER_ACCOUNT to StringUtil.checkPhonePrefixPlus(
                    mBinding.phoneInputView.fullText)
            ).apply {
                put(LoginParamKey.USER_PWD, mBinding.tvPwd.text.toString())
            }, loginCallback
        )
    }

    /**
     * Built on first need from the custom layout; OK and close both just dismiss, and the dismiss
     * listener nulls the field, so each later call after a dismiss rebuilds the dialog.
     */
    private fun showTrustDeviceDialog() {
        if (trustDeviceDialog == null) {
            trustDeviceDialog = DialogUtil.createCustomDialog(
                this,
                com.valdeto.desktop.login_module.R.layout.layout_trust_email_tip,
                "login_first_trust_device"
            )
            trustDeviceDialog?.window?.setWindowAnimations(com.valdeto.desktop.common_module.R.style.WindowAnimBottomToTop)
            trustDeviceDialog?.window?.setGravity(Gravity.BOTTOM)
            trustDeviceDialog?.setCanceledOnTouchOutside(true)
            trustDeviceDialog?.findViewById<View?>(com.valdeto.desktop.login_module.R.id.btn_ok)?.setOnClickListener {
               onTrustDialogOkClick(it)
            }
            trustDeviceDialog?.findViewById<View?>(com.valdeto.desktop.login_module.R.id.iv_close)?.setOnClickListener {
               onTrustDialogCloseClick(it)
            }
            trustDeviceDialog?.setOnDismissListener { di ->
                onTrustDialogDismiss(di)
            }
        }
        trustDeviceDialog?.show()
    }

     private fun onTrustDialogOkClick(v: View) {
        trustDeviceDialog?.dismiss()
    }

    private fun onTrustDialogCloseClick(v: View) {
        trustDeviceDialog?.dismiss()
    }

    private fun onTrustDialogDismiss(di: DialogInterface) {
        trustDeviceDialog = null
    }

    private fun onVerifyDialogDismiss(di: DialogInterface) {
        verifyCodeDialog = null
    }


    /**
     * forceLogin true shows the password layout, a 40dp top margin on Continue, the go-login text
     * and the keyboard on tvPwd; false hides it, uses 24dp, the Continue text and clears the
     * password. In both cases Continue ends disabled until a watcher enables it again.
     */
    private fun refreshLoginViews() {
        if (forceLogin) {
            mBinding.llPasswordLayout.visibility = View.VISIBLE
            val params = mBinding.tvContinue.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ScreenUtil.dp2px(this, 40f)
            mBinding.tvContinue.text = getString(com.valdeto.desktop.common_module.R.string.force_login_go_login)
            KeyboardUtil.showKeyboard(this, mBinding.tvPwd)
        } else {
            mBinding.llPasswordLayout.visibility = View.GONE
            val params = mBinding.tvContinue.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ScreenUtil.dp2px(this, 24f)
            mBinding.tvContinue.text = getString(com.valdeto.desktop.common_module.R.string.myprofile_text_continue)
            mBinding.tvPwd.setText("")
        }
        mBinding.tvContinue.isEnabled = false
    }

    /**
     * Created with the input's dealText; a successful verification finishes this activity, and
     * dismissal nulls the field so the next call creates a new dialog.
     */
    fun showTrustVerifyPhoneCodeDialog() {
        if (verifyCodeDialog == null) {
            verifyCodeDialog = TrustVerifyPhoneCodeDialog(this, mBinding.phoneInputView.dealText)
            verifyCodeDialog?.setOnDismissListener { di ->
                onVerifyDialogDismiss(di)
            }
            verifyCodeDialog?.successCallback = {
                finish()
            }
        }
        verifyCodeDialog?.show()
    }
}
