/*
 * Collects a six-digit verification code for account cancellation and submits it through
 * CancelAccountVM. onViewCreated reads the phone, email and mode extras, shows the masked target,
 * starts the resend countdown, clears the boxes, then wires listeners and the liveData observer.
 * Each box's TextWatcher sets or clears its bit in filledMask and moves focus forward, and the
 * delete-key listeners move focus back; the verify button is enabled only when all six bits are
 * set. Results arrive through liveData as a type code, and a successful type 99 leads to the
 * confirm dialog or the cancelAccountReason route. onDestroy releases the view model callbacks and
 * cancels the timer.
 */
package activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import center.Center

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.ConfirmDialog
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.HideUtils
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityCancelAccountVerifyCodeBinding

import java.lang.ref.WeakReference

import viewmodel.CancelAccountLiveDataBean
import viewmodel.CancelAccountVM

@Route(path = "/myprofile_module/activity/cancelAccountVerifyCode")
class CancelAccountVerifyCodeActivity :
    BaseVMVBActivity<CancelAccountVM, ActivityCancelAccountVerifyCodeBinding>() {

    /**
     * Set on the first timer tick and cleared in onFinish or cancelCountDown. While it is true,
     * onResendClick does nothing.
     */
    private var counting = false  //倒计时状态
    /**
     * Holds only the latest timer, so startCountDown can cancel it before creating a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * 60 * 1000 = 60000 ms, so a countdown runs for one minute in one-second ticks.
     */
    private val countDownMillis = 60 * 1000L

    /** 账号：手机/邮箱 **/
    private var account: String = ""

    /**
     * Raw values from the launch extras, forwarded unchanged to the reason screen after a
     * successful verification.
     */
    private var phone: String = ""

    private var email: String = ""

    /** 当前账号模式：1=手机 2=邮箱 **/
    private var mode = 1

    private val flagThree = 3

    private val flagSeven = 7

    private val flagEleven = 11

    /**
     * Each of the six boxes owns one bit of filledMask. OR-ing all of them into allDigitsMask
     * gives 1+2+4+8+16+32 = 63.
     */
    private var digitBit1 = 1        // 1
    private var digitBit2 = 1 shl 1  // 2
    private var digitBit3 = 1 shl 2  // 4
    private var digitBit4 = 1 shl 3  // 8
    private var digitBit5 = 1 shl 4  // 16
    private var digitBit6 = 1 shl 5  // 32

    /** 所有输入框全部输入完成的 bit 报机  **/
    private var allDigitsMask =
        digitBit1 or digitBit2 or digitBit3 or digitBit4 or digitBit5 or digitBit6
    /**
     * Built in onVerifyClick by joining the six box texts in order, then passed to
     * viewModel.verifyCode.
     */
    private var verifyCode = ""

    /**
     * A weak reference, so the dialog's listeners do not keep the dialog instance alive.
     */
    private var confirmDialogRef: WeakReference<ConfirmDialog>? = null

    override fun createViewModel(): CancelAccountVM {
        return ViewModelProvider(this)[CancelAccountVM::class.java]
    }


    override fun createBinding(): ActivityCancelAccountVerifyCodeBinding {
        return ActivityCancelAccountVerifyCodeBinding.inflate(layoutInflater)
    }


    /**
     * Must run listener setup after showSendHint. Otherwise the clearInputs call inside
     * showSendHint would fire watchers before the first layout state is ready.
     */
    override fun onViewCreated(savedInstanceState: Bundle?) {

        intent?.apply {
            phone = extras?.getString("phone", "").orEmpty()
            email = extras?.getString("email", "").orEmpty()
            // A missing extra falls back to 1, which means phone.
            mode = extras?.getInt("cur_mode", 1) ?: 1
        }

        //更新账号
        if (mode == 2) {
            account = email
        } else if (mode == 1) {
            account = phone
        }
        showSendHint()
        setupListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to this activity's lifecycle, so results are delivered only while it is started.
        viewModel.liveData.observe(this) {
            onCancelAccountResult(it)
        }
    }

    /**
     * 显示【已发送到XXX】
     */
    private fun showSendHint() {
        // For an email account, the "@" check skips the area prefix and the email branch replaces
        // the text with a masked email. For a phone with area code "86" that passes
        // isMobileNumber, the number is masked first, then "+86" is put in front. Other phone
        // numbers get "+area" in front without masking.
        var accountStr = account
        val mobileArea = UserPref.getPhoneAreaCode()
        if ("86" == mobileArea && MatchUtil.isMobileNumber(account)) {
            accountStr = HideUtils.hidePhoneNum(account)
        }
        if (!accountStr.contains("@")) {
            accountStr = "+$mobileArea$accountStr"
        }
        if (MatchUtil.isEmail(account)) {
            accountStr = HideUtils.hideEmail(account)
        }
        val verifyCodeHint = getString(R.string.verify_code_send_to)
        val span = "<html><font size=\"13px\" color=\"#D9000000\">" +
                verifyCodeHint + "</font><font size=\"13px\" color=\"#73000000\">" +
                "  " + accountStr + "</font></html>"
        // The hint and the account are shown in two colors through HTML font tags.
        binding.tvCodeText.text = Html.fromHtml(span)

        // Starts disabled because clearInputs empties every box, and filledMask cannot equal
        // allDigitsMask until all six are typed again.
        binding.btLogin.isEnabled = false

        /** 验证码发送后，倒计时1分钟才可重新获取 **/
        startCountDown(countDownMillis)
        //清空输入内容
        clearInputs()
    }

    /**
     * 根据输入框内容更新填写状态，并将焦点移到下一个输入框
     */
    private fun updateDigitState(s: String, nexEdit: EditText?, curEdit: EditText?, bit: Int) {
        // An empty box only clears its bit and leaves focus alone. handleDeleteKey and clearInputs
        // are what move focus after a deletion.
        if (TextUtils.isEmpty(s)) {
            filledMask = filledMask and bit.inv()
        }
        val length = s.length
        // A filled box is locked and focus passes to the next box, so digits can only be entered
        // left to right. For the sixth box both EditTexts are null, so only the mask changes.
        if (length >= 1) {
            filledMask = filledMask or (bit)
            nexEdit?.isEnabled = true
            nexEdit?.isFocusableInTouchMode = true
            nexEdit?.requestFocus()
            nexEdit?.isCursorVisible = true
            curEdit?.isEnabled = false
            curEdit?.isCursorVisible = false
            curEdit?.isFocusableInTouchMode = false
        }
        // For example, with boxes one to five filled the mask is 31, not 63, so the button stays
        // disabled.
        binding.btLogin.isEnabled = filledMask == allDigitsMask
    }


    /**
     * Starts at 0. Watchers clear the bits again when clearInputs empties the boxes, so a resend
     * returns it to 0.
     */
    private var filledMask = 0  //每个数字输入框有值时对应的位置为1

    private fun setupListeners() {

        /** 主流程：验证 **/
        binding.btLogin.setOnClickListener {
            onVerifyClick(it)
        }
        /** 主流程：重发 **/
        binding.tvGetCode.setOnClickListener {
            onResendClick(it)
        }

        // All six watchers follow one pattern: read their own box and pass the next box, the
        // current box and their own bit to updateDigitState.
        binding.etCodeOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val str = binding.etCodeOne.getText().toString()
                updateDigitState(str, binding.etCodeTwo, binding.etCodeOne, digitBit1)
            }

        })

        binding.etCodeTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val str = binding.etCodeTwo.getText().toString()
                updateDigitState(str, binding.etCodeThree, binding.etCodeTwo, digitBit2)
            }

        })

        binding.etCodeThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                val str = binding.etCodeThree.getText().toString()
                updateDigitState(str, binding.etCodeFour, binding.etCodeThree, digitBit3)
            }

        })

        binding.etCodeFour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                val str = binding.etCodeFour.getText().toString()
                updateDigitState(str, binding.etCodeFive, binding.etCodeFour, digitBit4)
            }

        })

        binding.etCodeFive.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val str = binding.etCodeFive.getText().toString()
                updateDigitState(str, binding.etCodeSix, binding.etCodeFive, digitBit5)
            }

        })

        binding.etCodeSix.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val str = binding.etCodeSix.getText().toString()
                updateDigitState(str, null, null, digitBit6)
            }

        })
        // Unlike the other boxes, this listener consumes both down and up events for DEL, so the
        // box's own delete handling never runs. handleDeleteKey is called only on action 1, which
        // is KeyEvent.ACTION_UP.
        binding.etCodeSix.setOnKeyListener(View.OnKeyListener { _, _, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.action == 1) {
                    val str = binding.etCodeSix.getText().toString()
                    handleDeleteKey(str, binding.etCodeFive, binding.etCodeSix)
                }
                return@OnKeyListener true
            }
            false
        })
        // Only ACTION_UP of DEL is consumed here. The key-down event returns false, so the
        // EditText's own handling of it runs first.
        binding.etCodeFive.setOnKeyListener { _, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DEL) {
                val str = binding.etCodeFive.getText().toString()
                handleDeleteKey(str, binding.etCodeFour, binding.etCodeFive)
                return@setOnKeyListener true
            }
            false
        }

        binding.etCodeFour.setOnKeyListener { _, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DEL) {
                val str = binding.etCodeFour.getText().toString()
                handleDeleteKey(str, binding.etCodeThree, binding.etCodeFour)
                return@setOnKeyListener true
            }
            false
        }

        binding.etCodeThree.setOnKeyListener { _, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DEL) {
                val str = binding.etCodeThree.getText().toString()
                handleDeleteKey(str, binding.etCodeTwo, binding.etCodeThree)
                return@setOnKeyListener true
            }
            false
        }

        binding.etCodeTwo.setOnKeyListener { _, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DEL) {
                val str = binding.etCodeTwo.getText().toString()
                handleDeleteKey(str, binding.etCodeOne, binding.etCodeTwo)
                return@setOnKeyListener true
            }
            false
        }

        // The first box has no previous box to move back to. A DEL release only re-sets an already
        // empty box, which fires its watcher with an empty string.
        binding.etCodeOne.setOnKeyListener { _, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DEL) {
                val str = binding.etCodeOne.getText().toString().trim()
                if (str.isEmpty()) {
                    binding.etCodeOne.setText("")
                }
                return@setOnKeyListener true
            }
            false
        }
    }


    /**
     * 处理删除
     */
    private fun handleDeleteKey(str: String, preEdit: EditText?, curEdit: EditText?) {
        // If the current box is already empty, the previous box is cleared and takes focus.
        // Otherwise the current box is cleared and keeps focus. Either setText("") fires that
        // box's watcher, which clears its bit.
        val strTrim = str.trim()
        if (strTrim.isEmpty()) {
            preEdit?.setText("")
            preEdit?.isEnabled = true
            preEdit?.isFocusableInTouchMode = true
            preEdit?.requestFocus()
            preEdit?.isCursorVisible = true
            curEdit?.isEnabled = true
            curEdit?.isCursorVisible = false
            curEdit?.isFocusableInTouchMode = false
        } else {
            curEdit?.setText("")
            curEdit?.isEnabled = true
            curEdit?.isCursorVisible = true
            curEdit?.isFocusableInTouchMode = true
            curEdit?.requestFocus()
        }

    }

    /**
     * 用户点击确认验证码，提交验证
     */
    private fun onVerifyClick(view: View) {
        // Guards against repeated taps before any check or request is made.
        if (ClickUtil.isDoubleClick()) {
            return
        }
        //网络不可用
        if (!NetworkUtils.isNetworkAvailable(this@CancelAccountVerifyCodeActivity)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        // Checked again here, even though the button is disabled, so a click never sends a partial
        // code.
        if (filledMask != allDigitsMask) {
            ToastUtil.showCenterToastResId(R.string.verify_code_len_err)
            return
        }
        verifyCode = "${binding.etCodeOne.text}${binding.etCodeTwo.text}${binding.etCodeThree.text}${binding.etCodeFour.text}" +
                "${binding.etCodeFive.text}${binding.etCodeSix.text}"

        //需要根据手机号区号更新账号
        if (mode == 1) {
            val areaCode = UserPref.getPhoneAreaCode()
            if ("86" != areaCode && !account.startsWith("+")) {
                account = "+$areaCode$account"
            }
        }
        viewModel.verifyCode(account, verifyCode)
    }

    /**
     * 重新发送验证码流程
     */
    private fun onResendClick(view: View) {
        if (ClickUtil.isDoubleClick()) {
            return
        }
        //网络不可用
        if (!NetworkUtils.isNetworkAvailable(this@CancelAccountVerifyCodeActivity)) {
            ToastUtil.showCenterToastResId(R.string.Alter_Check_Network)
            return
        }
        // Prevents a second send while a countdown is still running.
        if (counting) {
            return
        }
        // The countdown is restarted and the boxes are cleared before the request, so the UI
        // resets whether or not the send succeeds.
        startCountDown(countDownMillis)
        clearInputs()
        //需要根据手机号区号更新账号
        if (mode == 1) {
            val areaCode = UserPref.getPhoneAreaCode()
            if ("86" != areaCode && !account.startsWith("+")) {
                account = "+$areaCode$account"
            }
        }
        // The reply comes back through liveData as type 3, handled in onCancelAccountResult.
        viewModel.sendVerifyCode(account)
    }

    /**
     * A null bean is ignored, and so is any type code other than 3 or 99.
     */
    private fun onCancelAccountResult(bean: CancelAccountLiveDataBean?) {
        bean?.let {
            when (it.type.toInt()) {
                3 -> {
                    // For type 3, a ResultMsg with code 0 shows the R.string.Alert_Verif_Send
                    // toast, and any other code is reported as a service error.
                    if (it.result is Center.ResultMsg) {
                        if (it.result.code == 0) {
                            ToastUtil.showCopySuccessToast(R.string.Alert_Verif_Send)
                        } else {
                            ToastUtil.reportServiceError(it.result.code)
                        }
                    }
                }

                99 -> {
                    if (it.result is Center.ResultMsg) {
                        if (it.result.code == 0) {
                            // When verification succeeds with code 0, an auto-login user first
                            // sees the confirm dialog. Any other user goes straight to the reason
                            // screen and this activity finishes.
                            if (UserPref.isAutoLogin()) {
                                showConfirmDialog()
                            } else {
                                val bundle = Bundle().apply {
                                    putString("account", account)
                                    putString("phone", phone)
                                    putString("email", email)
                                }
                                ToDeskRouter.navigate(
                                    "/myprofile_module/activity/cancelAccountReason",
                                    bundle
                                )
                                finish()
                            }
                        } else {
                            ToastUtil.reportServiceError(it.result.code)
                        }
                    } else {
                        // A type 99 result that is not a ResultMsg shows a fixed service error
                        // toast instead of a code.
                        ToastUtil.showCenterToastResId(R.string.service_100016)
                    }
                }

            }
        }
    }

    /**
     * The dialog is cancelable. The result listener dismisses it, forwards account, phone and
     * email to the reason screen and finishes. The retry listener only dismisses it and finishes.
     */
    private fun showConfirmDialog() {
        val bundleDelete = Bundle().apply {
            putString(ConfirmDialog.KEY_TITLE, getString(R.string.cancel_account_notice))
            putString(ConfirmDialog.KEY_CONTENT, getString(R.string.cancel_account_notice_content))
            putBoolean(ConfirmDialog.KEY_CANCELABLE, true)
        }
        val newDialog = ConfirmDialog.newInstance(bundleDelete)
        // The listeners reach the dialog through this reference rather than capturing newDialog
        // directly.
        confirmDialogRef = WeakReference(newDialog)
        newDialog.let { dialog ->
            dialog?.configure {
                resultListener = { data, _ ->
                    confirmDialogRef?.get()?.dismissAllowingStateLoss()

                    val bundle = Bundle().apply {
                        putString("account", account)
                        putString("phone", phone)
                        putString("email", email)
                    }
                    ToDeskRouter.navigate(
                        "/myprofile_module/activity/cancelAccountReason",
                        bundle
                    )
                    finish()
                }
                retryListener = {
                    confirmDialogRef?.get()?.dismissAllowingStateLoss()
                    finish()
                }
            }
            dialog?.showDialog(supportFragmentManager)
        }
    }

    /**
     * Only the first box stays enabled and focused. The other five are disabled, so
     * updateDigitState must enable each one in turn. Clearing boxes that have watchers attached
     * also clears their filledMask bits.
     */
    private fun clearInputs() {
        binding.etCodeOne.setText("")
        binding.etCodeOne.isEnabled = true
        binding.etCodeOne.isFocusableInTouchMode = true
        binding.etCodeOne.requestFocus()
        binding.etCodeOne.isCursorVisible = true

        binding.etCodeTwo.setText("")
        binding.etCodeTwo.isEnabled = false
        binding.etCodeTwo.isCursorVisible = false
        binding.etCodeTwo.isFocusableInTouchMode = false

        binding.etCodeThree.setText("")
        binding.etCodeThree.isEnabled = false
        binding.etCodeThree.isCursorVisible = false
        binding.etCodeThree.isFocusableInTouchMode = false

        binding.etCodeFour.setText("")
        binding.etCodeFour.isEnabled = false
        binding.etCodeFour.isCursorVisible = false
        binding.etCodeFour.isFocusableInTouchMode = false

        binding.etCodeFive.setText("")
        binding.etCodeFive.isEnabled = false
        binding.etCodeFive.isCursorVisible = false
        binding.etCodeFive.isFocusableInTouchMode = false

        binding.etCodeSix.setText("")
        binding.etCodeSix.isEnabled = false
        binding.etCodeSix.isCursorVisible = false
        binding.etCodeSix.isFocusableInTouchMode = false
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen loses the foreground.
        KeyboardUtil.hideKeyboard(this)
    }

    override fun onDestroy() {
        // Both view model callbacks are released and the timer is cancelled before
        // super.onDestroy, so no tick or result reaches a destroyed activity.
        viewModel.releaseSendVerifyCodeCallback()
        viewModel.releaseVerifyCodeCallback()
        cancelCountDown()
        super.onDestroy()
    }

    /**
     * 取消之前的倒计时，并重新开始倒计时
     */
    private fun startCountDown(countDownMillis: Long) {
        // Cancelling first keeps at most one timer running, and it also resets counting to false
        // until the new timer ticks.
        cancelCountDown()
        countDownTimer = object : CountDownTimer(countDownMillis, 1 * 1000) {
            override fun onTick(millisUntilFinished: Long) { //更新倒计时显示
                counting = true
                showCountDownText(millisUntilFinished)
            }

            override fun onFinish() {  //刷新页面
                counting = false
                // When the countdown ends, the verify button is recomputed from filledMask, so a
                // complete code can be submitted again.
                binding.btLogin.isEnabled = filledMask == allDigitsMask
                showCountDownText(0)
            }
        }
        countDownTimer?.start()
    }

    private fun showCountDownText(millisUntilFinished: Long) {
        // Anything under one second is treated as finished and shows the get-code-again text.
        // Otherwise the seconds are shown by integer division, for example 59500 ms shows as
        // "59s".
        if (millisUntilFinished < 1000) {
            binding.tvTime.text = ""
            binding.tvTime.visibility = View.INVISIBLE
            binding.tvGetCode.setText(R.string.get_code_again)
            binding.tvGetCode.setTextColor(
                ContextCompat.getColor(
                    this,
                    com.valdeto.desktop.myprofile_module.R.color.ff0070F9
                )
            )
        } else {
            binding.tvTime.visibility = View.VISIBLE
            binding.tvTime.text = "${millisUntilFinished / 1000}s"
            binding.tvGetCode.setText(R.string.after_time_code_again)
            binding.tvGetCode.setTextColor(
                ContextCompat.getColor(
                    this,
                    com.valdeto.desktop.myprofile_module.R.color.ff666666
                )
            )
        }
    }

    /**
     * When no timer exists, nothing changes and counting keeps its current value.
     */
    private fun cancelCountDown() {
        countDownTimer?.let { timer ->
            timer.cancel()
            counting = false
        }
    }

}
