/*
 * Runs a two-step dialog that binds a phone number to the account. The user enters a number with
 * an area code and requests an SMS code, then enters that code to bind. Clicks go through
 * onSubmitClick to the view model, and results come back on two LiveData streams that feed
 * onSendCodeResult and onBindResult. currentStep changes only after a code is sent successfully,
 * and it decides what the shared next button does. If a normal bind fails with certain server
 * codes, a bottom sheet offers a retry with bindMode 0 that reuses the stored token, number and
 * code, while a 60-second CountDownTimer gates the resend link.
 */
package com.valdeto.desktop.common_module.bindphone

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.base_fragment.BaseVmDialogFragment
import com.valdeto.desktop.common_module.base_view.PhoneAreaEditView
import com.valdeto.desktop.common_module.bindphone.viewmodel.BindPhoneViewModel
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.databinding.FragmentBindPhoneBinding
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.network.exception.AccessThrowable
import com.valdeto.desktop.common_module.network.exception.ServerException
import com.valdeto.desktop.common_module.network.repo.respData.BindPhoneSendCodeRes
import com.valdeto.desktop.common_module.network.viewmodel.DataState
import com.valdeto.desktop.common_module.network.viewmodel.DataStatus
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.router.service.LoginType
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil

/**
 * Registered under this ARouter path so it can be opened by route; newInstance creates it directly
 * with no arguments.
 */
@Route(path = "/common/fragment/bindPhone")
class BindPhoneFragment : BaseVmDialogFragment<BindPhoneViewModel, Any, FragmentBindPhoneBinding>(),
    DialogInterface.OnKeyListener {

    companion object {
        fun newInstance(): BindPhoneFragment {
            return BindPhoneFragment()
        }
    }

    /**
     * Only one timer runs at a time because startCountDown cancels the previous one first.
     * isCountingDown turns true on each tick and false on finish or cancel, and onSendCodeClick
     * checks it to ignore resend taps while counting.
     */
    private var countDownTimer: CountDownTimer? = null
    private var isCountingDown = false
    private var isPhoneValid = false

    // 重新获取验证码的倒计时长度
    private val countDownDuration = 60 * 1000L
    /**
     * Also the divisor for the seconds shown, so 59000 ms left shows "59s", and anything under
     * 1000 ms switches to the get-again prompt.
     */
    private val tickInterval = 1000L
    /**
     * currentStep starts on the phone step and only a successful send-code result moves it to the
     * code step; nothing moves it back.
     */
    private val stepSendCode = 0
    private val stepVerifyCode = 1
    private var currentStep = stepSendCode

    /**
     * Captured once in onSubmitClick on the phone step, then reused by the bind request and by the
     * forced retry from the repeat dialog.
     */
    private var phoneNumber: String = ""
    /**
     * Filled from the send-code response and may become null if the response has no token; it is
     * passed to bindMobilePhone as it is.
     */
    private var tmpToken: String? = ""
    private val requestTimeout = 5 * 1000L
    private var phoneCode: String = ""
    private var phoneLocale: String = ""
    /**
     * Set to 1 before every submit and to 0 before a repeat-dialog retry; onBindResult reads it to
     * choose how errors are handled.
     */
    private var bindMode = 1 //绑定模式，1 普通绑定，0 强制绑定
    /**
     * Kept so the forced retry resends the same code the user typed.
     */
    private var verifyCode: String = ""

    override fun createViewModel(): BindPhoneViewModel {
        return ViewModelProvider(this)[BindPhoneViewModel::class.java]
    }

    /**
     * Inflated lazily with context!!, so the first access must happen while the fragment is
     * attached; createViewBinding and the binding property return this same instance.
     */
    private val bindingLazy by lazy { FragmentBindPhoneBinding.inflate(LayoutInflater.from(context!!), container, false) }
    /**
     * One BottomSheetDialog is reused, and showRepeatDialog replaces its content each time it
     * opens.
     */
    private val repeatDialogLazy by lazy { BottomSheetDialog(context!!) }
    private fun getRepeatDialog() = repeatDialogLazy

    override fun createViewBinding(): FragmentBindPhoneBinding = bindingLazy

    private val binding: FragmentBindPhoneBinding
        get() = bindingLazy

    /**
     * Uses the fragment itself as lifecycle owner and is called once from onViewCreatedFinish; a
     * second call would add duplicate observers.
     */
    private fun observeViewModel() {
        // 观察发送验证码的LiveData
        viewModel.sendCodeLiveData.observe(this) {
            onSendCodeResult(it)
        }
        // 观察绑定手机的LiveData
        viewModel.bindMobileLiveData.observe(this) {
            onBindResult(it)
        }
    }

    /**
     * On success, swaps the phone panel for the code panel, stores the token, focuses the code
     * field and relabels the button. For example, phoneCode "1" and phoneNumber "5550100" produce
     * "+15550100" in the message.
     */
    private fun onSendCodeResult(
        it: DataState<BindPhoneSendCodeRes?>
    ) {
        // Every status other than SUCCESS falls to the else branch, which re-enables the button
        // that onSubmitClick disabled.
        when (it.status) {
            DataStatus.SUCCESS -> {
                binding.clPhoneContent.visibility = View.GONE
                binding.clCodeContent.visibility = View.VISIBLE
                currentStep = stepVerifyCode
                tmpToken = it.data?.token
                LogX.info("tmpToken received=${!tmpToken.isNullOrEmpty()}")
                activity?.let { KeyboardUtil.showKeyboard(it, binding.etCode) }
                binding.etCode.isFocusable = true
                binding.etCode.requestFocus()
                binding.btNext.text = getString(R.string.confirm_bind)
                val content = String.format(getString(R.string.has_send_verify_code), "+$phoneCode$phoneNumber")
                binding.tvCodeContent.text = content
                ToastUtil.showCopySuccessToast(R.string.Alert_Verif_Send)
            }

            else -> {
                binding.btNext.isEnabled = true
                showErrorToast(it.error, R.string.Alert_Verif_Abnormal)
            }
        }
    }

    /**
     * Re-enables the button first, whatever the outcome. In normal mode (1), chosen server codes
     * get a dialog or a toast. In forced mode (0), every error is a plain failure. Both success
     * paths report an event, broadcast LOGIN_SUCCESS, show a toast and dismiss.
     */
    private fun onBindResult(it: DataState<*>) {
        binding.btNext.isEnabled = true
        if (bindMode == 1) {
            when (it.status) {
                DataStatus.SUCCESS -> {
                    HitReporterBase.instance
                        .setEventValue("account")
                        .setName("bindphone")
                        .setEventType("click")
                        .setAction("signin")
                        .addExtra("result_code", "1")
                        .report()
                    //绑定成功
                    BaseApplication.getInstance().sendBroadcast(Intent(Action.LOGIN_SUCCESS))
                    ToastUtil.showCenterToastResId(R.string.bind_phone_success)
                    dismissAllowingStateLoss()
                }

                DataStatus.ERROR, DataStatus.NETWORK -> {
                    // Codes 100051 and 100052 open the repeat dialog with different messages, and
                    // its confirm button retries with bindMode 0. The other listed codes only show
                    // a toast, and any remaining code is reported with result_code 2 and passed to
                    // showErrorToast.
                    val code: Int = (it.error as AccessThrowable).code
                    if (code == 100051) { //弹窗
                        val message = getString(R.string.phone_repeat_dialog_content_next)
                        showRepeatDialog(message)
                    } else if (code == 100052) { // 重复：弹窗
                        val message = getString(R.string.phone_repeat_dialog_content)
                        showRepeatDialog(message)
                    } else if (code == 100053) { // 专业版：toast提示
                        ToastUtil.showErrorToastRes(R.string.phone_repeat_professional)
                    } else if (code == 100054) { // 已有配件：toast提示
                        ToastUtil.showErrorToastRes(R.string.phone_repeat_has_plugins)
                    } else if (code == 100055) { // android被控端：toast
                        ToastUtil.showErrorToastRes(R.string.phone_repeat_has_android_controlled)
                    } else if (code == 100009) { //vip,toast
                        ToastUtil.showErrorToastRes(R.string.phone_repeat_vip)
                    } else {
                        // The failure event is sent only for codes outside the list above.
                        HitReporterBase.instance
                            .setEventValue("account")
                            .setName("bindphone")
                            .setEventType("click")
                            .setAction("signin")
                            .addExtra("result_code", "2")
                            .addExtra("err_msg", it.error?.message)
                            .addExtra("err_code", (it.error as AccessThrowable?)?.code)
                            .report()
                        val content = it.data
                        showErrorToast(it.error, R.string.bind_phone_failed)
                    }

                }

                else -> {}
            }
        } else {
            // Forced-bind result: no code mapping here, so a failure after a retry never reopens
            // the repeat dialog.
            when (it.status) {
                DataStatus.SUCCESS -> {
                    HitReporterBase.instance
                        .setEventValue("account")
                        .setName("bindphone")
                        .setEventType("click")
                        .setAction("signin")
                        .addExtra("result_code", "1")
                        .report()
                    //绑定成功
                    BaseApplication.getInstance().sendBroadcast(Intent(Action.LOGIN_SUCCESS))
                    ToastUtil.showCenterToastResId(R.string.bind_phone_success)
                    dismissAllowingStateLoss()
                }

                DataStatus.ERROR, DataStatus.NETWORK -> {
                    HitReporterBase.instance
                        .setEventValue("account")
                        .setName("bindphone")
                        .setEventType("click")
                        .setAction("signin")
                        .addExtra("result_code", "2")
                        .addExtra("err_msg", it.error?.message)
                        .addExtra("err_code", (it.error as AccessThrowable?)?.code)
                        .report()
                    val content = it.data
                    showErrorToast(it.error, R.string.bind_phone_failed)
                }

                else -> {}
            }
        }

    }

    /**
     * Hides the keyboard and clears phone focus before dismissing, the same steps the back key
     * takes in onKey.
     */
    private fun onCloseClick(view: View) {
        KeyboardUtil.hideKeyboardForView(binding.etCode)
        binding.etPhone.setEditFocus(false)
        dismissAllowingStateLoss()
    }

    /**
     * Checks run in a fixed order: double-click guard, network check, then the countdown guard.
     */
    private fun onSendCodeClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(activity!!)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        // 触发倒计时
        if (isCountingDown) return
        // The timer starts before the request, and isCountingDown turns true with its first tick.
        // Later taps then return early until onFinish.
        startCountDown(countDownDuration)
        viewModel.sendBindPhoneCode(binding.etPhone.getPhoneText().toString(), phoneCode, phoneLocale)

    }

    /**
     * On the phone step, stores the trimmed inputs and requests a code. On the code step, checks
     * the code length, reports two events and binds with bindMode 1. The button stays disabled
     * until a result handler enables it again.
     */
    private fun onSubmitClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(activity!!)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        if (currentStep == stepSendCode) {
            phoneNumber = binding.etPhone.getPhoneText().toString().trim()
            phoneCode = binding.etPhone.getPhoneCode().toString().trim()
            phoneLocale = binding.etPhone.getPhoneLocale()
            binding.btNext.isEnabled = false
            // 触发获取验证码
            viewModel.sendBindPhoneCode(phoneNumber, phoneCode, phoneLocale)
        } else {
            // 触发绑定手机
            if (TextUtils.isEmpty(binding.etCode.text.toString()) || binding.etCode.text.toString().length < 6) {
                // Input shorter than 6 characters, such as "12345", stops here and nothing is
                // sent.
                ToastUtil.showCenterToastResId(R.string.verify_code_len_err)
                return
            }
            binding.btNext.isEnabled = false
            LogX.info("BindMobilePhone phoneNum=$phoneNumber")
            RouteServiceManager.findProviderByPath<ILoginService>(ILoginService::class.java, "/login_module/service/loginService")
            HitReporterBase.instance
                .setEventValue("account")
                .setName("signin_req")
                .setEventType("click")
                .setAction("signin")
                .addExtra("login_type", LoginType.LOGIN_BIND_PHONE.getType())
                .addExtra("auto_login", 2)
                .addExtra("login_step", "step2")
                .report()
            HitReporterBase.instance
                .setEventValue("account")
                .setName("bindphone_req")
                .setEventType("click")
                .setAction("signin")
                .report()
            verifyCode = binding.etCode.text.toString()
            // Reset to 1 because an earlier forced retry may have left it at 0.
            bindMode = 1
            viewModel.bindMobilePhone(
                tmpToken,
                phoneNumber,
                bindMode,
                verifyCode,
                phoneCode,
                phoneLocale
            )
        }

    }


    /**
     * Only closes the dialog and reports the choice. Nothing is resent, so the user stays on the
     * code step with the button that onBindResult enabled.
     */
    private fun onRepeatOtherClick(view: View) {
        getRepeatDialog().dismiss()
        HitReporterBase.instance
            .setEventValue("account")
            .setName("other")
            .setEventType("click")
            .setAction("popup")
            .addExtra("bindphone", "other")
            .report()
    }

    /**
     * Dismisses the dialog and resends the stored values with bindMode 0, so the result is handled
     * by the forced branch of onBindResult.
     */
    private fun onRepeatSureClick(view: View) {
        // 做绑定
        getRepeatDialog().dismiss()
        bindMode = 0
        viewModel.bindMobilePhone(
            tmpToken,
            phoneNumber,
            bindMode,
            verifyCode,
            phoneCode,
            phoneLocale
        )
        HitReporterBase.instance
            .setEventValue("account")
            .setName("sure")
            .setEventType("click")
            .setAction("popup")
            .addExtra("bindphone", "sure")
            .report()
    }

    /**
     * Does nothing; it is set as the container's click listener so clicks there have no action.
     */
    private fun ignoreClick(view: View) {

    }

    /**
     * Starts on the phone panel with the button disabled until PhoneAreaEditView reports complete
     * input. The timer starts here, so the resend link may already be counting down when the code
     * panel appears.
     */
    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        dialog?.setOnKeyListener(this)
        binding.btNext.isEnabled = false
        binding.clPhoneContent.visibility = View.VISIBLE
        binding.clCodeContent.visibility = View.GONE
        // Shows the full 60 s before the first tick arrives.
        updateCountDownText(countDownDuration)
        startCountDown(countDownDuration)
        observeViewModel()
        binding.clContainer.setOnClickListener { ignoreClick(it) }
        binding.ivTopClose.setOnClickListener { onCloseClick(it) }
        binding.llReGet.setOnClickListener { onSendCodeClick(it) }
        // On the phone step, the button follows phone completeness.
        binding.etPhone.setInputCompleteListener(object : PhoneAreaEditView.InputCompleteListener {
            override fun onInputComplete(isComplete: Boolean) {
                isPhoneValid = isComplete
                binding.btNext.isEnabled = isPhoneValid
            }

        })

        // On the code step, the button turns on at 6 or more characters. Both listeners write
        // btNext.isEnabled, so the latest event decides its state.
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                LogX.infoWithTag("BindPhoneFragment", "afterTextChanged=${s.length >= 6 && !TextUtils.isEmpty(s)}")
                binding.btNext.isEnabled = s.length >= 6 && !TextUtils.isEmpty(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        binding.btNext.setOnClickListener {
            onSubmitClick(it)
        }
        binding.etPhone.setEditFocus(true)
    }


    /**
     * Takes the code from an AccessThrowable or a ServerException and passes it to
     * ToastUtil.reportServiceError. A null or other throwable keeps -1, which shows the default
     * string. If e matches both checks, the ServerException code is kept because it is checked
     * second.
     */
    private fun showErrorToast(e: Throwable?, defaultMsgId: Int) {
        var errorCode = -1
        if (e != null) {
            if (e is AccessThrowable) {
                errorCode = e.code
                LogX.error("AccessThrowable code=" + e.code)
            }
            if (e is ServerException) {
                errorCode = e.code
                LogX.error("ServerException code=" + e.code)
            }
        }
        if (errorCode != -1) {
            ToastUtil.reportServiceError(errorCode)
        } else {
            ToastUtil.showCenterToastResId(defaultMsgId)
        }
    }

    /**
     * Inflates a fresh layout each call and sets it on the shared dialog. Outside touches do not
     * cancel it, so the user must press close, other or confirm. The design_bottom_sheet container
     * is made transparent so the layout's own background shows.
     */
    private fun showRepeatDialog(message: String) {
        val view = layoutInflater.inflate(R.layout.layout_phone_repeat, null)
        getRepeatDialog().setContentView(view)
        getRepeatDialog().setCanceledOnTouchOutside(false)
        getRepeatDialog().findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        view.findViewById<AppCompatTextView>(R.id.tv_phone_repeat_content)!!.text = message
        val closeImage = view.findViewById<View>(R.id.iv_phone_repeat_close)!!
        closeImage.setOnClickListener { onRepeatCloseClick(it) }
        val otherText = view.findViewById<View>(R.id.tv_phone_repeat_cancel)!!
        otherText.setOnClickListener { onRepeatOtherClick(it) }
        val sureText = view.findViewById<View>(R.id.tv_phone_repeat_confirm)!!
        sureText.setOnClickListener { onRepeatSureClick(it) }
        getRepeatDialog().show()
    }

    private fun onRepeatCloseClick(view: View) {
        getRepeatDialog().dismiss()
    }

    /**
     * Cancelling first keeps two timers from updating the same views.
     */
    private fun startCountDown(durationInMillis: Long) {
        cancelCountDown() // 确保没有正在运行的计时器

        countDownTimer = object : CountDownTimer(durationInMillis, tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                isCountingDown = true
                updateCountDownText(millisUntilFinished)
            }

            override fun onFinish() {
                isCountingDown = false
                // When the countdown ends on the code step, nextButton is enabled only if codeEdit
                // already holds at least 6 characters. On the phone step its state is left as is.
                if (currentStep == stepVerifyCode) binding.btNext.isEnabled = binding.etCode.text.length >= 6
                // 倒计时结束后重置状态并更新显示
                updateCountDownText(0)
            }
        }.start()
    }

    /**
     * Resets the flag only when a timer exists; the cancelled timer stays referenced until the
     * next start replaces it.
     */
    private fun cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            isCountingDown = false
        }
    }

    /**
     * Integer division drops the remainder: 59500 ms shows "59s", while 999 ms or the 0 passed by
     * onFinish shows the get-again prompt in the highlight color.
     */
    private fun updateCountDownText(millisUntilFinished: Long) {
        if (millisUntilFinished < tickInterval) {
            binding.tvTime.text = ""
            binding.tvTime.visibility = View.INVISIBLE
            binding.tvCodeStr.setText(R.string.get_code_again)
            binding.tvCodeStr.setTextColor(ContextCompat.getColor(activity!!, R.color.ff0070F9))
        } else {
            binding.tvTime.visibility = View.VISIBLE
            binding.tvTime.text = "${millisUntilFinished / tickInterval}s"
            binding.tvCodeStr.setText(R.string.after_time_code_again)
            binding.tvCodeStr.setTextColor(ContextCompat.getColor(activity!!, R.color.ff666666))
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops ticks from touching binding views after the view is destroyed.
        cancelCountDown() // 在Fragment销毁时确保取消计时器
    }

    /**
     * Back does the same as the close button. Returning true consumes the key, so the dialog's own
     * back handling does not run, while other keys pass through.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 执行返回操作

            KeyboardUtil.hideKeyboardForView(binding.etCode)
            binding.etPhone.setEditFocus(false)
            dismissAllowingStateLoss()
            true // 表示事件已被处理
        } else {
            false // 其他键不被此Dialog处理
        }
    }
}
