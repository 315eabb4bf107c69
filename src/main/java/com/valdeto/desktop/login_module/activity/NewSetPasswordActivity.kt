/*
 * Lets a user set a password, using the phone number, token and verification code passed in as
 * intent extras. initViews reads those extras, looks up the login service, adds live checks to
 * both password fields and registers a login result listener; bindClickListeners then attaches the
 * buttons. Only the confirm-field watcher enables the next button. Tapping it runs submitIfValid,
 * which checks the rule indicators and the match again before register sends the data through the
 * login service. The screen closes from the close button or when the login listener reports a
 * result.
 */
package com.valdeto.desktop.login_module.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ILoginCallback
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.PasswordCheckTextWatcher
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.wrapper.UserLoginResultWrapper
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.ActivitySetPasswordBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/login_module/activity/newSetPassword")
class NewSetPasswordActivity : BaseVMVBActivity<LoginVm, ActivitySetPasswordBinding>() {
    private var logTag = "NewSetPasswordActivityTag"
    /**
     * Each of these three stays an empty string when the intent or the extra is missing, and
     * register sends it unchanged.
     */
    private var phoneNumber: String = ""
    private var verifyCode: String = ""
    private var token: String = ""
    /**
     * Stays null if the route lookup finds no service; every use goes through ?. so those calls
     * are then skipped.
     */
    private var loginService: ILoginService? = null
    override fun createBinding(): ActivitySetPasswordBinding {
        val binding = ActivitySetPasswordBinding.inflate(layoutInflater)
        return binding
    }

    override fun getStatusBarView(): View? {
        return mBinding.clContent
    }

    override fun createViewModel(): LoginVm {
        return LoginVm()
    }

    /**
     * Views, service and watchers are set up before the buttons get listeners that can reach
     * register.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        // 1. 获取参数
        intent?.let {
            phoneNumber = it.extras?.getString("key_phone") ?: ""
            token = it.extras?.getString("key_token") ?: ""
            verifyCode = it.extras?.getString("key_verify_code") ?: ""
        }

        // 2. 服务
        loginService =
            RouteServiceManager.getService(ILoginService::class.java, "/login_module/service/loginService")

        // 3. 默认不显示错误图标
        mBinding.conSetPwd.root.visibility = View.VISIBLE
        // With the error icon drawable cleared, a mismatch error on these layouts shows only its
        // message text.
        mBinding.conSetPwd.textInputPwd.errorIconDrawable = null
        mBinding.conSetPwd.textInputConfirmPwd.errorIconDrawable = null

        // 4. 实时校验密码规则
        mBinding.conSetPwd.etPwd.addTextChangedListener(
            PasswordCheckTextWatcher(
                mBinding.conSetPwd.textInputPwd,
                mBinding.conSetPwd.cbAtLeastStatus,
                mBinding.conSetPwd.cbLowercaseStatus,
                mBinding.conSetPwd.cbUppercaseStatus,
                mBinding.conSetPwd.cbNumberStatus
            )
        )

        // 6. 监听确认密码一致性并控制提交按钮
        mBinding.conSetPwd.etConfirmPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Reset first, so a mismatch error from the previous keystroke goes away unless
                // the checks below set it again.
                mBinding.conSetPwd.textInputConfirmPwd.isErrorEnabled = false
                val inputText = s.toString()
                // Caps the confirm field at 30 characters: a 31st character is removed again and a
                // tip is shown. Editing s inside afterTextChanged calls this watcher again, so a
                // longer paste is trimmed one character per pass until 30 remain.
                if (inputText.length > 30) {
                    s?.delete(s.length - 1, s.length)
                    ToastUtil.showToastRes(com.valdeto.desktop.common_module.R.string.password_input_tips)
                    return
                }
                // The texts are compared only once the confirm text is at least as long as the
                // password, so no error shows while the user is still typing. Example with
                // password Abc12345 (8 chars): confirm Abc1234 (7) only disables next, Abc12346
                // (8) disables it and shows the mismatch error, Abc12345 enables it.
                if (inputText.length >= mBinding.conSetPwd.etPwd.text.length) {
                    if (inputText == mBinding.conSetPwd.etPwd.text.toString()) {
                        mBinding.tvNext.isEnabled = true
                        mBinding.tvNext.setBackgroundResource(com.valdeto.desktop.common_module.R.drawable.selector_31a0fd_button_r10)
                    } else {
                        mBinding.tvNext.isEnabled = false
                        mBinding.tvNext.setBackgroundResource(com.valdeto.desktop.common_module.R.drawable.shape_addaff_disable_r10)
                        mBinding.conSetPwd.textInputConfirmPwd.isErrorEnabled = true
                        mBinding.conSetPwd.textInputConfirmPwd.error = resources.getString(R.string.str_pwd_no_match)
                    }
                } else {
                    mBinding.tvNext.isEnabled = false
                    mBinding.tvNext.setBackgroundResource(com.valdeto.desktop.common_module.R.drawable.shape_addaff_disable_r10)
                }
            }
        })

        // 7. 登录监听
        addLoginListener()
    }

    private fun bindClickListeners() {
        mBinding.ivClose.setOnClickListener {
            finish()
        }
        // When the checks fail, next has no visible effect; submitIfValid only logs in that case.
        mBinding.tvNext.setOnClickListener {
            submitIfValid()
        }
    }

    /**
     * 注册登录监听
     */
    private fun addLoginListener() {
        // LOGIN_LISTENER with a null payload registers this callback for login results. A non-null
        // success posts two finish events on the bus, shows a success toast and closes this
        // screen. An error, or both values null, opens the login route and closes.
        loginService?.doLoginDeskIn(LoginType.LOGIN_LISTENER, null, object : ILoginCallback {
            override fun onLoginResult(successResult: UserLoginResultWrapper?, errResult: Center.ResultMsg?) {
                LogX.i(logTag, "addLoginListener,  successResult = $successResult")
                LogX.i(logTag, "addLoginListener,  errResult = $errResult")
                if (successResult != null) {
                    BusProvider.getInstance().post("bus_finish_new_set_pwd_activity", null)
                    BusProvider.getInstance().post("bus_finish_new_login_activity", null)
                    ToastUtil.showToastRes(com.valdeto.desktop.common_module.R.string.Alert_Sign_Success)
                    finish()
                }
                if (errResult != null){
                    ToDeskRouter.navigate("/login_module/activity/loginNew")
                    finish()
                }
                if(errResult == null && successResult == null){
                    ToDeskRouter.navigate("/login_module/activity/loginNew")
                    finish()
                }
            }
        })
    }

    /**
     * 校验并提交，仅在满足条件时触发注册
     */
    fun submitIfValid() {
        // Checked again at tap time because only the confirm field's watcher updates the button,
        // so the password field may have changed since then.
        val isMatch = TextUtils.equals(
            mBinding.conSetPwd.etPwd.text.toString(),
            mBinding.conSetPwd.etConfirmPwd.text.toString()
        )
        // All four rule indicators handed to PasswordCheckTextWatcher must be checked and the
        // fields must match; otherwise nothing is sent.
        if (mBinding.conSetPwd.cbAtLeastStatus.isChecked
            && mBinding.conSetPwd.cbLowercaseStatus.isChecked
            && mBinding.conSetPwd.cbUppercaseStatus.isChecked
            && mBinding.conSetPwd.cbNumberStatus.isChecked
            && isMatch
        ) {
            register()
        } else {
            LogX.d(logTag, "no match pwd ...")
        }
    }

    /**
     * 注册，成功或失败后都关闭加载框
     */
    fun register() {
        postShowLoading()
        // Arguments go by position: token, the stored user id, the verification code and phone
        // number from the intent, two empty strings, 1, and the confirm text, which submitIfValid
        // has checked equals the password field. Both trailing callbacks only dismiss the loading
        // shown above.
        loginService?.register(
            token,
            UserPref.getId(),
            verifyCode,
            phoneNumber,
            "",
            "",
            1,
            mBinding.conSetPwd.etConfirmPwd.text.toString(),
            {
                dismissLoading()
            }, {
                dismissLoading()
            }
        )
    }
}
