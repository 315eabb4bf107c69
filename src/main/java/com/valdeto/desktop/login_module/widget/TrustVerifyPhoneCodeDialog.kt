/*
 * Shows a bottom-anchored dialog with four code boxes for a code sent to phoneText, and checks the
 * typed code through the routed ILoginService. onCreate attaches listeners and then runs
 * initService, which clears the boxes, starts a one-minute resend countdown and looks up the
 * service. Text watchers move focus forward box by box and record in codeFilled which boxes hold
 * text. The fourth box's watcher submits once all four are marked. Key listeners handle backspace
 * by moving focus back, and the bottom tip requests a new code when no countdown runs, storing the
 * returned value in code for the later check.
 */
package com.valdeto.desktop.login_module.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.NetworkUtils
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.login_module.databinding.LayoutTrustVerifyCodeBinding
import com.valdeto.module_eventbus.BusProvider

/**
 * activity supplies the keyboard calls, colors and lifecycle checks; phoneText goes into both the
 * send and the check calls.
 */
class TrustVerifyPhoneCodeDialog(
    val activity: Activity,
    val phoneText: String
) : Dialog(activity, R.style.ConnectDialog) {

    private val tag = "TrustVerifyPhoneCodeDialogTag"

    private val binding = LayoutTrustVerifyCodeBinding.inflate(layoutInflater)

    /**
     * One minute, 60000 ms; the first countdown and each resend both start from it, ticking once
     * per second.
     */
    private val countdownMillis: Long = DateUtils.MINUTE_IN_MILLIS

    private var countTimer: CountDownTimer? = null

    /**
     * Passed as the first argument of checkVerifyCode; set by updateCode or by the sendVerifyCode
     * callback.
     */
    private var code = ""

    private val codeLength = 4

    private var loginService: ILoginService? = null

    /**
     * Set true on each tick and false on finish or cancel; the resend click is ignored while it is
     * true, and backspace in the fourth box uses it to redraw the tip.
     */
    private var counting = false

    /**
     * One flag per box. Entries start true and go false only when a watcher sees an empty box, so
     * isAllFilled relies on the empty setText calls in resetInputs having passed through the
     * watchers.
     */
    private val codeFilled = BooleanArray(codeLength) { true }

    /** 验证码校验成功回调 */
    var successCallback: (() -> Unit)? = null

    /**
     * Runs after initListeners, so the watchers are already attached when resetInputs clears the
     * boxes.
     */
    private fun initService() {
        LogX.i(tag, "phoneText = $phoneText")
        KeyboardUtil.showKeyboard(activity, binding.etCode1)
        resetInputs()
        startCounting(countdownMillis)
        loginService = RouteServiceManager.getService(ILoginService::class.java, "/login_module/service/loginService")
    }

    /**
     * Returns false at the first box not marked filled; it reads only the flags, never the box
     * contents.
     */
    private fun isAllFilled(): Boolean {
        for (filled in codeFilled) {
            if (!filled) return false
        }
        return true
    }

    @SuppressLint("SetTextI18n")
    private fun fillDigits(txt: String) {
        // Text that MatchUtil.isAllDigits rejects leaves every box unchanged.
        if (!MatchUtil.isAllDigits(txt)) return
        // Only the first four characters are used: "123456" gives rangCount 4 and boxes 1,2,3,4,
        // while "12" gives 2 and fills just the first two boxes.
        val rangCount = if (txt.length <= codeLength) txt.length else codeLength
        for (i in 0 until rangCount) {
            when (i) {
                0 -> {
                    // Each setText runs that box's watcher, which marks it filled and opens the
                    // next box, so pasted digits cascade the same way typed ones do.
                    binding.etCode1.setText("" + txt[0])
                }

                1 -> {
                    binding.etCode2.setText("" + txt[1])
                }

                2 -> {
                    binding.etCode3.setText("" + txt[2])
                }

                3 -> {
                    binding.etCode4.setText("" + txt[3])
                    // Setting the fourth box runs its watcher, which submits when every box is
                    // marked filled.
                    KeyboardUtil.showKeyboard(activity, binding.etCode4)
                }

                else -> {}
            }
        }
    }

    /**
     * Public setter for the value sent as the first checkVerifyCode argument; a later resend
     * overwrites it.
     */
    fun updateCode(data: String) {
        code = data
    }

    /**
     * 开始倒计时
     */
    private fun startCounting(leftTime: Long) {
        // Cancelling first means a restart does not leave the previous timer ticking on tvTime and
        // counting.
        stopCounting()
        // No timer starts for a finishing or destroyed activity, and the tip is left as it was.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        binding.tvTime.visibility = View.VISIBLE
        binding.tvBottomTip.setText(R.string.after_time_code_again)
        binding.tvBottomTip.setTextColor(ContextCompat.getColor(activity, R.color.black))
        countTimer = object : CountDownTimer(leftTime, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                counting = true
                // Whole seconds left, truncated: 42900 ms shows "42s".
                binding.tvTime.text = "${(millisUntilFinished / 1000)}s"
            }

            override fun onFinish() {
                counting = false
                // The tip switches to the resend text only while the time label is showing.
                if (binding.tvTime.visibility == View.VISIBLE) {
                    binding.tvTime.visibility = View.GONE
                    binding.tvBottomTip.setText(R.string.get_code_again)
                    binding.tvBottomTip.setTextColor(ContextCompat.getColor(activity, R.color.ff0070F9))
                }
            }
        }.start()
    }

    /**
     * 停止倒计时
     */
    private fun stopCounting() {
        // Nothing happens before the first start, while countTimer is still null.
        countTimer?.let {
            it.cancel()
            counting = false
        }
    }

    /**
     * 更新验证码输入状态
     */
    private fun updateCodeInput(codeStr: String, etEnable: EditText?, etDisable: EditText?, etIndex: Int) {
        // etEnable is the next box to open and etDisable the current box; the fourth box passes
        // null for both, so only its flag changes. A value of four or more characters is treated
        // as a whole code and spread by fillDigits instead.
        if (TextUtils.isEmpty(codeStr)) {
            codeFilled[etIndex] = false
        }
        if (codeStr.length >= 4)
            fillDigits(codeStr)
        else if (codeStr.isNotEmpty()) {
            codeFilled[etIndex] = true
            etEnable?.let {
                it.isEnabled = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
                it.isCursorVisible = true
            }
            etDisable?.let {
                it.isEnabled = false
                it.isCursorVisible = false
                it.isFocusableInTouchMode = false
            }
        }
    }

    /**
     * 分配验证码输入框的焦点
     */
    private fun distributeCode(codeStr: String, etBefore: EditText, etNext: EditText) {
        // Characters up to a space count as blank. With the current box empty, the previous box is
        // cleared and focused; otherwise the current box is cleared and keeps focus. Example: box
        // 4 holds "7" and its key-down was consumed, so on key-up the else branch empties box 4.
        if (codeStr.trim { it <= ' ' } == "") {
            etBefore.setText("")
            etBefore.isEnabled = true
            etBefore.isFocusableInTouchMode = true
            etBefore.requestFocus()
            etBefore.isCursorVisible = true
            etNext.isEnabled = true
            etNext.isCursorVisible = false
            etNext.isFocusableInTouchMode = false
        } else {
            etNext.setText("")
            etNext.isEnabled = true
            etNext.isCursorVisible = true
            etNext.isFocusableInTouchMode = true
            etNext.requestFocus()
        }
    }

    /**
     * Cancelling the timer first keeps onTick and onFinish from updating the dismissed views; the
     * keyboard is hidden for whichever view has focus in the activity.
     */
    override fun dismiss() {
        stopCounting()
        KeyboardUtil.hideKeyboardForView(activity.currentFocus)
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Full width, wrap height, anchored to the bottom; the changed attributes are assigned
        // back to the window so they take effect.
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.WindowAnimBottomToTop //设置窗口弹出动画
            window?.attributes = this
        }
        //setContentView 后再执行如下方法：
        window?.decorView?.findViewById<View?>(android.R.id.content)
            ?.setTag(TrustVerifyPhoneCodeDialog::class.java.name + "_&_TrustVerifyPhoneCodeDialog")
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false)
        // Listeners must be attached before initService, because resetInputs relies on the
        // watchers to reset codeFilled.
        initListeners()
        initService()
    }

    /**
     * Only the first box stays editable and focused; the other three stay disabled until the
     * watchers open them in order.
     */
    private fun resetInputs() {
        binding.etCode1.setText("")
        binding.etCode1.isEnabled = true
        binding.etCode1.isFocusableInTouchMode = true
        binding.etCode1.requestFocus()
        binding.etCode1.isCursorVisible = true
        binding.etCode2.setText("")
        binding.etCode2.isEnabled = false
        binding.etCode2.isCursorVisible = false
        binding.etCode2.isFocusableInTouchMode = false
        binding.etCode3.setText("")
        binding.etCode3.isEnabled = false
        binding.etCode3.isCursorVisible = false
        binding.etCode3.isFocusableInTouchMode = false
        binding.etCode4.setText("")
        binding.etCode4.isEnabled = false
        binding.etCode4.isCursorVisible = false
        binding.etCode4.isFocusableInTouchMode = false
    }

    private fun initListeners() {
        binding.etCode1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Passes box 2 as the box to open and box 1 as the box to lock once a digit arrives.
            override fun afterTextChanged(editable: Editable?) {
                binding.etCode1.text?.let { code ->
                    updateCodeInput(code.toString(), binding.etCode2, binding.etCode1, 0)
                }
            }
        })

        binding.etCode2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                binding.etCode2.text?.let { code ->
                    updateCodeInput(code.toString(), binding.etCode3, binding.etCode2, 1)
                }
            }
        })

        binding.etCode3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                binding.etCode3.text?.let { code ->
                    updateCodeInput(code.toString(), binding.etCode4, binding.etCode3, 2)
                }
            }
        })

        binding.etCode4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Exceptions from the submit path are caught and only logged, leaving the boxes as
                // they are.
                try {
                    val code4Str = binding.etCode4.text.toString()
                    updateCodeInput(code4Str, null, null, 3)
                    // A code of four or more characters was spread by fillDigits, whose own pass
                    // through this watcher submits it.
                    if (code4Str.length >= 4) return
                    //设置光标位置
                    Selection.setSelection(binding.etCode4.text, binding.etCode4.text.toString().length)
                    //4个输入框都不为空
                    if (isAllFilled()) {
                        val code1 = binding.etCode1.text
                        val code2 = binding.etCode2.text
                        val code3 = binding.etCode3.text
                        val code4 = binding.etCode4.text
                        // With boxes "1","2","3","4" this gives "1234".
                        var inputCode = "$code1$code2$code3$code4"
                        LogX.i(tag, "验证码输出  code = $inputCode")
                        // Arguments include the stored code, the user id, the typed code and the
                        // phone; on success a bus event is posted and successCallback runs, while
                        // the trailing lambda is empty, so the boxes stay filled.
                        loginService?.checkVerifyCode(code, UserPref.getId(), inputCode, phoneText, "", "", 1, "", {
                            BusProvider.getInstance().post("bus_finish_new_login_activity", null)
                            successCallback?.invoke()
                        }) {
                        }
                    }
                } catch (e: Exception) {
                    LogX.d(tag, "验证码错误  error = $e")
                }
            }
        })

        // Pasted text from any box goes to fillDigits, which fills from the first box.
        binding.etCode1.setPasteBack {
            fillDigits(it)
        }
        binding.etCode2.setPasteBack {
            fillDigits(it)
        }
        binding.etCode3.setPasteBack {
            fillDigits(it)
        }
        binding.etCode4.setPasteBack {
            fillDigits(it)
        }
        binding.etCode4.setOnKeyListener { _, _, keyEvent ->
            // Key-down on a filled box is consumed so that key-up clears only this box.
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && KeyEvent.ACTION_DOWN == keyEvent.action &&
                !binding.etCode4.text.isNullOrEmpty()) {
                return@setOnKeyListener true
            }
            // After box 4 is cleared or focus moves back to box 3, the tip is redrawn from
            // counting so it matches the countdown.
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && KeyEvent.ACTION_UP == keyEvent.action) {
                binding.etCode4.text?.let {
                    distributeCode(it.toString(), binding.etCode3, binding.etCode4)
                }
                if (counting) {
                    binding.tvTime.visibility = View.VISIBLE
                    binding.tvBottomTip.setText(R.string.after_time_code_again)
                    binding.tvBottomTip.setTextColor(ContextCompat.getColor(activity, R.color.black))
                } else {
                    binding.tvTime.visibility = View.GONE
                    binding.tvBottomTip.setText(R.string.get_code_again)
                    binding.tvBottomTip.setTextColor(ContextCompat.getColor(activity, R.color.ff0070F9))
                }
            }
            false
        }
        // Box 3 normally has focus only while empty, since its watcher disables it once it holds a
        // digit, so backspace here clears box 2 and moves focus there.
        binding.etCode3.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && KeyEvent.ACTION_UP == keyEvent.action) {
                binding.etCode3.text?.let {
                    distributeCode(it.toString(), binding.etCode2, binding.etCode3)
                }
            }
            false
        }
        binding.etCode2.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && KeyEvent.ACTION_UP == keyEvent.action) {
                binding.etCode2.text?.let {
                    distributeCode(it.toString(), binding.etCode1, binding.etCode2)
                }
            }
            false
        }
        // Box 1 has no previous box, so backspace on a blank first box only resets it, which runs
        // its watcher again to mark it unfilled.
        binding.etCode1.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_DEL && KeyEvent.ACTION_UP == keyEvent.action) {
                binding.etCode1.text?.let { et ->
                    val codeStr = et.toString()
                    if (codeStr.trim { it <= ' ' } == "") {
                        binding.etCode1.setText("")
                    }
                }
            }
            false
        }
        // Guards run in order: fast repeat clicks, no network with a toast, then a running
        // countdown; only after them is the timer restarted, the boxes cleared and a new code
        // requested.
        binding.tvBottomTip.setOnClickListener {
            if (ClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkConnected(activity)) {
                ToastUtil.showToastRes(R.string.login_no_network)
                return@setOnClickListener
            }
            if (counting) {
                return@setOnClickListener
            }
            startCounting(countdownMillis)
            resetInputs()
            loginService?.sendVerifyCode(phoneText, "", "", "1", {
                // A null code from the service is stored as an empty string.
                code = it ?: ""
            }) {
            }
        }

        // Closing goes through the overridden dismiss, so the timer stops and the keyboard hides.
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

}
