/*
 * Runs a three-step password reset by phone. Entering the number requests a code, a six-digit code
 * is then checked, and finally a new password is set. pageStatus decides what the single Next
 * button and the back action do, and setPageStatus swaps the visible panel. Each request goes
 * through LoginVm, and each answer returns through one LiveData observer keyed by bean.type (3 for
 * sending the code, 99 for checking it, 23 for the reset). That observer clears the matching
 * in-flight flag and moves the page forward. On success the phone and password are stored and the
 * phone sign-in screen opens.
 */
package com.valdeto.desktop.login_module.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import center.Center
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_view.razerdp.basepopup.BasePopupWindow
import com.valdeto.desktop.common_module.common.WeakHandler
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.EditTextUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.PasswordCheckTextWatcher
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.phoneArea.CountryAreaUtil
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.bean.PhoneAreaBean
import com.valdeto.desktop.login_module.databinding.ActivityNewPhoneForgetPwdBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.desktop.login_module.widget.PhoneAreaPopWindow
import com.valdeto.desktop.common_module.R as CommonR

@Route(path = "/login_module/activity/newPhoneForgetPwd")
class NewPhoneForgetPwdActivity :
    BaseLoginActivity<LoginVm, ActivityNewPhoneForgetPwdBinding>() {
    private val TAG = "NewPhoneForgetPwdActivityTag"
    private val countDownMillis = 5_000L
    private val resendIntervalMillis = 5_000L
    /**
     * Only one timer is kept here; startCountDown cancels the previous one before replacing it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Gates the resend tap. It becomes true on the first tick and false on finish or cancel.
     */
    private var isCountingDown = false
    /**
     * Starts as the intent extra, is replaced by the input field's text in sendPhoneCode, and that
     * value is then used for the code check, the reset and the stored login phone.
     */
    private var phoneNumber = ""
    /**
     * Read once from the intent and compared only in initAreaPopWindow to pick the preselected
     * area.
     */
    private var areaCode = ""
    private var areaPopWindow: PhoneAreaPopWindow? = null
    /**
     * These three flags block repeat submits while a request is in flight; each is cleared only
     * when its answer type reaches observeLoginResult, or on a local validation failure.
     */
    private var isSendingCode = false
    private var isVerifyingCode = false
    private var isSubmittingPassword = false
    /**
     * The page values follow the flow order, and onClick_back steps from each one to the previous.
     */
    val PAGE_INPUT_PHONE = 0   //输入手机号码
    val PAGE_VERIFY_CODE = 1   // 验证码
    val PAGE_SET_PASSWORD = 2   // 设置密码
    private var pageStatus = PAGE_INPUT_PHONE
    private var password = ""
    /**
     * Passed to setNextButtonState: STATE_LOADING swaps the button label for the progress bar, and
     * any other value restores it.
     */
    val STATE_LOADING = 0
    val STATE_IDLE = 1

    override fun createViewModel(): LoginVm {
        return LoginVm()
    }

    override fun getStatusBarView(): ConstraintLayout {
        return mBinding.blockTitlebarBinding.root
    }

    override fun createBinding(): ActivityNewPhoneForgetPwdBinding {
        return ActivityNewPhoneForgetPwdBinding.inflate(layoutInflater)
    }

    /**
     * Extras are read after initView but before initAreaPopWindow, because that method fills the
     * phone field and selects the area from phoneNumber and areaCode.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {
        initView()
        observeLoginResult()
        val bundle = intent?.extras
        bundle?.let {
            phoneNumber = it.getString("key_phone") ?: ""
            areaCode = it.getString("key_phone_area") ?: ""
        }
        initAreaPopWindow()
    }

    private fun initView() {
    mBinding.conSetPwd.textInputPwd.errorIconDrawable = null
    mBinding.conSetPwd.textInputPwdConfirm.errorIconDrawable = null
    // this screen confirms the password in etPwdConfirm, the shared layout's etConfirmPwd stays out
    mBinding.conSetPwd.textInputConfirmPwd.visibility = View.GONE
    mBinding.conSetPwd.textInputPwdConfirm.visibility = View.VISIBLE

    // One button serves all three pages, so what a tap does depends only on the current
    // pageStatus.
    mBinding.tvNext.setOnClickListener { view ->
                when (this.pageStatus) {
                    PAGE_INPUT_PHONE -> {
                        this.onPhoneNextClicked()
                    }
                    PAGE_VERIFY_CODE -> {
                        submitVerifyCode()
                    }
                    PAGE_SET_PASSWORD -> {
                        submitNewPassword()
                    }
                }
            }

    // The watcher ticks the four rule checkboxes, and submitNewPassword later reads those
    // checkboxes as the password rules' results.
    mBinding.conSetPwd.etPwd.addTextChangedListener(
                PasswordCheckTextWatcher(mBinding.conSetPwd.textInputPwd,
                    mBinding.conSetPwd.cbAtLeastStatus, mBinding.conSetPwd.cbLowercaseStatus,
                    mBinding.conSetPwd.cbUppercaseStatus, mBinding.conSetPwd.cbNumberStatus
                )
            )
    mBinding.conSetPwd.etPwdConfirm.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // The confirm field's error is cleared on every change, then set again only on a
                // full-length mismatch. With etPwd at "Abc12345", confirm "Abc1234" is shorter and
                // only greys the button, "Abc12345" enables it, and "Abc12346" shows the no-match
                // error. Past 30 characters the last one is deleted, which fires this watcher
                // again with 30.
                override fun afterTextChanged(s: Editable?) {
                    mBinding.conSetPwd.textInputPwdConfirm.isErrorEnabled = false
                    val newPass = s.toString()
                    if (newPass.length > 30) {
                        s?.delete(s.length - 1, s.length)
                        ToastUtil.showToastRes(CommonR.string.password_input_tips)
                    } else if (newPass.length >= mBinding.conSetPwd.etPwd.text.length) {
                        if (newPass == mBinding.conSetPwd.etPwd.text.toString()) {
                            mBinding.tvNext.setBackgroundResource(CommonR.drawable.selector_31a0fd_button_r10)
                        } else {
                            mBinding.tvNext.setBackgroundResource(CommonR.drawable.shape_addaff_disable_r10)
                            mBinding.conSetPwd.textInputPwdConfirm.isErrorEnabled = true
                            mBinding.conSetPwd.textInputPwdConfirm.error =
                                resources.getString(R.string.str_pwd_no_match)
                        }
                    } else {
                        mBinding.tvNext.setBackgroundResource(CommonR.drawable.shape_addaff_disable_r10)
                    }

                }
            })
    KeyboardUtil.showKeyboard(this, mBinding.phoneInputView.edittext)
    EditTextUtil.applyInputFilter(mBinding.phoneInputView.edittext)

    // A resend uses type 3, the same as the first send, so its answer goes through the same
    // observer branch, which re-shows the code page and restarts the countdown.
    mBinding.tvCodeCounter.setOnClickListener { view ->
                if (!isCountingDown) {
                    // 重新获取验证码
                    this.mViewModel.getVerifyCode(phoneNumber, 3)
                }
            }

    // Returning true consumes every editor action, not only DONE.
    mBinding.phoneInputView.edittext.setOnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onPhoneNextClicked()
                }
                true
            }

    // Filling all the code cells submits at once; isVerifyingCode stops a second submit if Next is
    // also tapped.
    mBinding.vetCode.setInputCompleteListener { s ->
                submitVerifyCode()
            }

    // The NEXT action moves the keyboard to the confirm field instead of submitting.
    mBinding.conSetPwd.etPwd.setOnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardUtil.showKeyboard(this, mBinding.conSetPwd.etPwdConfirm)
                }
                true
            }

    mBinding.conSetPwd.etPwdConfirm.setOnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNewPassword()
                }
                true
            }

    // The arrow is flipped up here and flipped back by the popup's dismiss listener.
    mBinding.phoneInputView.areaClickCallback = {
                mBinding.phoneInputView.updateArrowIcon(true)
                areaPopWindow?.showPopupWindow(mBinding.phoneInputView)
            }
}

    /**
     * The flag is cleared only when a type-3 answer arrives, so while none has come back further
     * taps do nothing.
     */
    private fun onPhoneNextClicked() {
        if (isSendingCode) {
            return
        }
        isSendingCode = true
        sendPhoneCode()
    }

    private fun submitVerifyCode() {
        if (isVerifyingCode) {
            return
        }
        isVerifyingCode = true
        // The six-digit check runs before any request, and the flag is reset on failure so the
        // user can try again.
        if (!MatchUtil.isSixDigitCode(mBinding.vetCode.content)) {
            //提示框 验证码错误
            isVerifyingCode = false
            ToastUtil.showCenterToastResId(CommonR.string.verify_code_len_err)
            return
        }
        setNextButtonState(mBinding.tvNext, mBinding.progressBar, STATE_LOADING)
        mViewModel.checkVerifyCode(phoneNumber, mBinding.vetCode.content)
    }

    private fun submitNewPassword() {
        if (isSubmittingPassword) {
            return
        }
        isSubmittingPassword = true
        // Sends only when all four rule boxes are ticked and both fields match exactly; the
        // comparison is on the untrimmed text while the stored password is trimmed.
        if (mBinding.conSetPwd.cbAtLeastStatus.isChecked && mBinding.conSetPwd.cbLowercaseStatus.isChecked
            && mBinding.conSetPwd.cbUppercaseStatus.isChecked && mBinding.conSetPwd.cbNumberStatus.isChecked
            && TextUtils.equals(mBinding.conSetPwd.etPwd.text.toString(), mBinding.conSetPwd.etPwdConfirm.text.toString())
        ) {
                password = mBinding.conSetPwd.etPwd.text.toString().trim()
                this.submitResetPassword()
        } else {
            // Failure only logs here; the confirm field's watcher is what shows a mismatch to the
            // user.
            isSubmittingPassword = false
            LogX.d(TAG, "no match pwd ...")
        }
    }
    private fun submitResetPassword() {
        this.setNextButtonState(mBinding.tvNext, mBinding.progressBar, STATE_LOADING)
        // The reset sends the code from vetCode again, so that field's content must still be
        // intact on the password page.
        this.mViewModel.resetPassword(phoneNumber, mBinding.vetCode.content, password)
    }

    /**
     * Ticks every 1,000 ms from leftTime down, and each tick rewrites the resend label.
     */
    private fun startCountDown(leftTime: Long) {
        cancelCountDown()
        countDownTimer = object : CountDownTimer(leftTime, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                isCountingDown = true
                updateResendText(millisUntilFinished)
            }

            override fun onFinish() {
                isCountingDown = false
                updateResendText(0)
            }
        }.also { it.start() }
    }

    /**
     * cancel() does not call onFinish, so the label keeps its last countdown text while the flag
     * is cleared.
     */
    private fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            isCountingDown = false
        }
    }

    private fun updateResendText(remain: Long) {
        if (remain == 0L) {
            mBinding.tvCodeCounter.setText(CommonR.string.get_code_again)
            mBinding.tvCodeCounter.setTextColor(
                ContextCompat.getColor(
                    this@NewPhoneForgetPwdActivity,
                    CommonR.color.ff31A0FD
                )
            )
        } else {
            // Integer division truncates, so 4,600 ms left shows as "4s".
            mBinding.tvCodeCounter.text =
                resources.getString(R.string.str_resend_code, "${remain / 1_000}s")
            mBinding.tvCodeCounter.setTextColor(
                ContextCompat.getColor(
                    this@NewPhoneForgetPwdActivity,
                    CommonR.color.black_61
                )
            )
        }
    }

    private fun observeLoginResult() {
        // Every answer first returns the button to idle, whatever its type or result, and that
        // also ends the loading state started by a send, check or reset.
        mViewModel.getLoginLiveData()?.observe(this) {
            it?.let { bean ->
                setNextButtonState(mBinding.tvNext, mBinding.progressBar, STATE_IDLE)
                LogX.i(TAG, "loginbycode it.type=" + bean.type + ",it.result=" + bean.result)
                // Results that are not Center.ResultMsg are ignored, but the branch's in-flight
                // flag is still cleared first.
                when (bean.type.toInt()) {
                    3 -> {//手机验证码
                        isSendingCode = false
                        bean.result?.let { result ->
                            if (result is Center.ResultMsg) {
                                // Code 0 means success; any other code goes to reportServiceError
                                // and the page stays where it is.
                                if (result.code == 0) {
                                    setPageStatus(PAGE_VERIFY_CODE)
                                    startCountDown(countDownTime)
                                    mBinding.vetCode.requestInputFocus()
                                } else {
                                    ToastUtil.reportServiceError(result.code)
                                }
                            }
                        }
                    }
                    99 -> {
                        isVerifyingCode = false
                        bean.result?.let { result ->
                            if (result is Center.ResultMsg) {
                                if (result.code == 0) {
                                    setPageStatus(PAGE_SET_PASSWORD)
                                    // The button starts greyed on the password page and turns
                                    // active only when the confirm watcher sees a match.
                                    mBinding.tvNext.setBackgroundResource(CommonR.drawable.shape_addaff_disable_r10)
                                    KeyboardUtil.showKeyboard(this, mBinding.conSetPwd.etPwd)
                                } else {
                                    ToastUtil.reportServiceError(result.code)
                                }
                            }
                        }
                    }
                    23 -> {
                        isSubmittingPassword = false
                        bean.result?.let { result ->
                            if (result is Center.ResultMsg) {
                                if (result.code == 0) {
                                    // The new credentials are saved so the sign-in screen, opened
                                    // with isFromForget set, can use them.
                                    UserPref.setLoginPhone(phoneNumber)
                                    UserPref.setLoginPassword(password)
                                    val bundle = Bundle()
                                    bundle.putBoolean("isFromForget", true)
                                    ToDeskRouter.navigate("/login_module/activity/newSignInWithPhone", bundle)
                                    // Finishing removes this screen so back from sign-in does not
                                    // return to the reset flow.
                                    finish()
                                } else {
                                    ToastUtil.reportServiceError(result.code)
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }

            }
        }

    }
    /**
     * Records the page and shows exactly one of the phone, code and password panels; the title
     * string is the same on all three.
     */
    private fun setPageStatus(status: Int) {
        pageStatus = status
        when (status) {
            PAGE_INPUT_PHONE -> {
                mBinding.tvText.setText(resources.getString(R.string.str_resetpwd_threen))
                mBinding.conEnterEmail.visibility = View.VISIBLE
                mBinding.conSetPwd.root.visibility = View.GONE
                mBinding.conEnterCode.visibility = View.GONE
                mBinding.conPwdHint.visibility = View.GONE

            }
            PAGE_SET_PASSWORD -> {
                mBinding.tvText.setText(resources.getString(R.string.str_resetpwd_threen))
                mBinding.conEnterEmail.visibility = View.GONE
                mBinding.conSetPwd.root.visibility = View.VISIBLE
                mBinding.conEnterCode.visibility = View.GONE
                mBinding.conPwdHint.visibility = View.GONE
            }
            PAGE_VERIFY_CODE -> {
                mBinding.tvText.setText(resources.getString(R.string.str_resetpwd_threen))
                // The hint shows the number that was actually sent, taken from phoneNumber.
                mBinding.tvEnterCodeHint.setText(
                    resources.getString(
                        R.string.str_send_code_already,
                        phoneNumber
                    )
                )
                mBinding.conEnterEmail.visibility = View.GONE
                mBinding.conSetPwd.root.visibility = View.GONE
                mBinding.conEnterCode.visibility = View.VISIBLE
                mBinding.conPwdHint.visibility = View.GONE
            }
        }
    }
    /**
     * While loading, the label is emptied and the progress bar shows in its place.
     */
    private fun setNextButtonState(textView: TextView,progressBar: ProgressBar,type: Int){
        if (type == STATE_LOADING) {
            progressBar.visibility = View.VISIBLE
            textView.setText("")
        } else {
            progressBar.visibility = View.GONE
            textView.setText(resources.getString(R.string.str_login_next))
        }
    }
    private fun sendPhoneCode(){
        setNextButtonState(mBinding.tvNext, mBinding.progressBar, STATE_LOADING)
        // The number is read from the field at send time, so edits made after arrival from the
        // intent are what get sent.
        phoneNumber = mBinding.phoneInputView.dealText
        requestVerifyCode()
    }

    private fun requestVerifyCode() {
        mViewModel.getVerifyCode(phoneNumber, 3)
    }
    private val emptyRunnableA = Runnable {
        emptyActionA()
    }
    private val emptyRunnableB = Runnable {
        emptyActionB()
    }
    private fun emptyActionA() {

    }
    private fun emptyActionB() {

    }
    /**
     * Only used in onDestroy to drop the two runnables.
     */
    private val handler: WeakHandler = object : WeakHandler() {}
    private val languageAreas: MutableList<PhoneAreaBean> = mutableListOf()

    /**
     * Builds the area list and popup once; the guard makes repeat calls no-ops.
     */
    private fun initAreaPopWindow() {
        if (areaPopWindow != null) {
            return
        }
        // With no cached country data the list stays empty, both loops do nothing and the popup
        // has no rows.
        val countryAreaModel = CountryAreaUtil.cachedCountryArea
        if (countryAreaModel != null) {
            val dataEntity = countryAreaModel.dataList
            for (dto in dataEntity) {
                languageAreas.add(PhoneAreaBean(dto.code, "", dto.country, false))
            }
        }
        // The first entry is preselected, but the loop below rewrites every entry's flag. For
        // example, areaCode "+44" leaves only the entry whose area is "44" checked.
        languageAreas.firstOrNull()?.isChecked = true
        for (areabean in languageAreas) {
            // the phone sign-in screen hands its area as it shows it, with the "+"
            if(areabean.area == areaCode.removePrefix("+")){
                areabean.isChecked = true
                mBinding.phoneInputView.areaText = areabean.area
            } else {
                areabean.isChecked = false
            }
        }
        //没有选中 则默认选中第一个
        val hasChecked: Boolean =
            languageAreas.any { it.isChecked }
        // If no area matched, the first entry is checked again so the popup always shows one
        // selection.
        if (!hasChecked) {
            LogX.d(TAG, "\u91cd\u65b0\u8bbe\u7f6e\u9ed8\u8ba4\u9009\u4e2dbean")
            languageAreas.firstOrNull()?.isChecked = true
        }
        mBinding.phoneInputView.setPhoneText(phoneNumber)
        val popWindow = PhoneAreaPopWindow(this)
        popWindow.setPriority(BasePopupWindow.Priority.HIGH)
        popWindow.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        popWindow.setOffsetY(-ScreenUtil.dp2px(this, -6f))
        popWindow.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                mBinding.phoneInputView.updateArrowIcon(false)
            }
        })
        // Choosing an area changes only the shown text; areaCode keeps its intent value.
        popWindow.itemSelectedCallback = { msg: PhoneAreaBean ->
            mBinding.phoneInputView.areaText = msg.area
        }
        popWindow.setData(languageAreas)
        areaPopWindow = popWindow
        // Writes the checked area to the field, which also covers the fallback case where no area
        // matched.
        for (areabean in languageAreas) {
            if (areabean.isChecked) {
                mBinding.phoneInputView.areaText = areabean.area
            }
        }
    }

    /**
     * Back steps one page back and leaves the screen only from the phone page. Going back to the
     * code page does not restart the countdown.
     */
    override fun onClick_back(v: View?) {
        when (pageStatus) {
            PAGE_INPUT_PHONE -> {
                super.onClick_back(v)
            }
            PAGE_VERIFY_CODE -> {
                setPageStatus(PAGE_INPUT_PHONE)
            }
            PAGE_SET_PASSWORD -> {
                setPageStatus(PAGE_VERIFY_CODE)
            }
        }
    }

    /**
     * Stops the countdown so it no longer writes to the label, drops queued runnables and
     * dismisses the popup.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
        handler.removeCallbacks(emptyRunnableA)
        handler.removeCallbacks(emptyRunnableB)
        areaPopWindow?.let {
            it.dismiss()
            areaPopWindow = null
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Extras are read only in onViewCreated, so a new intent updates getIntent() but does not
        // refill the phone or area.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }
}
