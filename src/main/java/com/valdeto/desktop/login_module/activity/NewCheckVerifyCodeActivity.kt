/*
 * Screen where the user enters a four-digit SMS verification code for the phone and token passed
 * in the intent extras. Digits go into four one-character fields: focus moves forward as each is
 * filled and back on delete in an empty field. Next joins the digits and sends them to the login
 * service's checkVerifyCode; on success it routes to the set-password page with phone, token and
 * code. A 60-second countdown blocks resending. The screen closes when the finish bus event
 * arrives, and onDestroy cancels the timer and unregisters from the bus.
 */
package com.valdeto.desktop.login_module.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.ActivityCheckVerifyCodeBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

@Route(path = "/login_module/activity/newCheckVerifyCode")
class NewCheckVerifyCodeActivity : BaseVMVBActivity<LoginVm, ActivityCheckVerifyCodeBinding>(),
    IBus.OnBusEventListener {

    /**
     * Every use below is a null-safe call, so submit and resend do nothing if the lookup returned
     * null.
     */
    private var loginService: ILoginService? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set true on each timer tick and false on finish or cancel; the resend click is ignored while
     * it is true.
     */
    private var counting = false
    /**
     * Phone and token come from the intent extras, default to empty, and are forwarded unchanged
     * to the next page.
     */
    private var phone: String = ""
    private var token: String = ""

    override fun createViewModel(): LoginVm {
        return LoginVm()
    }

    override fun createBinding(): ActivityCheckVerifyCodeBinding {
        return ActivityCheckVerifyCodeBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        initData()
        bindListeners()
    }

    private fun initData() {
        intent?.let {
            phone = it.extras?.getString(KEY_PHONE) ?: ""
            token = it.extras?.getString(KEY_TOKEN) ?: ""
        }

        loginService =
            RouteServiceManager.getService(ILoginService::class.java, "/login_module/service/loginService")

        // 监听 bus
        BusProvider.getInstance().register(this, "bus_finish_new_set_pwd_activity")

        mBinding.tvPhoneNum.text = phone
        // switchFocus disables each field it leaves, so input moves through the fields one at a
        // time starting here.
        mBinding.etCodeOne.isEnabled = true
        mBinding.etCodeOne.requestFocus()
        updateResendText(0)
        // The countdown starts as soon as the screen opens, so resending is blocked until it
        // finishes.
        startCountdown()
        KeyboardUtil.showKeyboard(this, mBinding.etCodeOne)
    }

    private fun bindListeners() {
        mBinding.ivClose.setOnClickListener { finish() }

        mBinding.etCodeOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each of the first three fields hands focus to the next once it holds a
                // character; the fourth has no watcher, so focus stays there after the last digit.
                if (s?.isNotEmpty() == true) switchFocus(mBinding.etCodeTwo, mBinding.etCodeOne)
            }
        })
        mBinding.etCodeTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) switchFocus(mBinding.etCodeThree, mBinding.etCodeTwo)
            }
        })
        mBinding.etCodeThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty() == true) switchFocus(mBinding.etCodeFour, mBinding.etCodeThree)
            }
        })

        // On release of delete in an empty field, focus steps back one field; returning false lets
        // the key event continue to normal handling.
        mBinding.etCodeTwo.setOnKeyListener { _, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL && mBinding.etCodeTwo.text?.length == 0) {
                switchFocus(mBinding.etCodeOne, mBinding.etCodeTwo)
            }
            false
        }
        mBinding.etCodeThree.setOnKeyListener { _, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL && mBinding.etCodeThree.text?.length == 0) {
                switchFocus(mBinding.etCodeTwo, mBinding.etCodeThree)
            }
            false
        }
        mBinding.etCodeFour.setOnKeyListener { _, keyCode, event ->
            if (event?.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL && mBinding.etCodeFour.text?.length == 0) {
                switchFocus(mBinding.etCodeThree, mBinding.etCodeFour)
            }
            false
        }

        mBinding.tvNext.setOnClickListener {
            // For example, fields holding "1", "2", "" and "" give "12", which is shorter than 4
            // and shows the error toast.
            val codeStr =
                "" + mBinding.etCodeOne.text + mBinding.etCodeTwo.text + mBinding.etCodeThree.text + mBinding.etCodeFour.text
            if (codeStr.isEmpty()) {
                ToastUtil.show(R.string.str_login_verify_code_empty)
            } else if (codeStr.length < 4) {
                ToastUtil.show(R.string.str_login_verify_code_error)
            } else {
                submitVerifyCode(codeStr)
            }
        }

        mBinding.tvTime.setOnClickListener {
            if (counting) return@setOnClickListener
            sendVerifyCode()

        }
    }

    private fun submitVerifyCode(verifyCode: String) {
        postShowLoading()
        // On success the loading dialog is dismissed and the set-password page opens; on failure
        // only the dialog is dismissed, with no message from this screen.
        loginService?.checkVerifyCode(
            token,
            UserPref.getId(),
            verifyCode,
            phone,
            "",
            "",
            VERIFY_TYPE_SMS,
            "",
            {
                dismissLoading()
                // 跳转到设置新密码页
                val bundle = Bundle().apply {
                    putString(KEY_PHONE, phone)
                    putString(KEY_TOKEN, token)
                    // 传 code 给下一页
                    putString(KEY_VERIFY_CODE, verifyCode)
                }
                // This screen is not finished here; it closes when the bus event arrives.
                ToDeskRouter.navigate("/login_module/activity/newSetPassword", bundle)
            },
            {
                dismissLoading()
            }
        )
    }

    private fun sendVerifyCode() {
        // The countdown restarts only on a successful send; on failure a toast is shown and
        // resending stays available.
        loginService?.sendVerifyCode(
            mBinding.tvPhoneNum.text.toString(),
            "",
            "",
            "2",
            {
                ToastUtil.show(R.string.Register_code_sent)
                startCountdown()
            },
            {
                ToastUtil.show(com.valdeto.desktop.common_module.R.string.Alert_Verif_Abnormal)
            }
        )

    }

    private fun startCountdown() {
        // Cancelling first keeps a repeated start from leaving two timers writing to tvTime.
        cancelCountdown()
        // Runs for 60000 ms and ticks every 1000 ms.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                counting = true
                updateResendText(millisUntilFinished)
            }

            override fun onFinish() {
                counting = false
                updateResendText(0)
            }
        }.start()
    }

    private fun cancelCountdown() {
        // counting is reset only when a timer has been created.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            counting = false
        }
    }

    private fun switchFocus(viewIn: EditText, viewOut: EditText) {
        viewIn.isEnabled = true
        viewIn.requestFocus()
        KeyboardUtil.showKeyboard(this, viewIn)
        viewOut.isEnabled = false
    }

    private fun updateResendText(mill: Long) {
        // A value of 0 means idle and shows the plain resend text. Any other value shows whole
        // seconds left, for example 45300 ms gives "45s" by integer division, each state with its
        // own color resource.
        if (mill == 0L) {
            mBinding.tvTime.setText(R.string.str_resend)
            mBinding.tvTime.setTextColor(
                ContextCompat.getColor(
                    this,
                    com.valdeto.desktop.common_module.R.color.ff31A0FD
                )
            )
        } else {
            mBinding.tvTime.text =
                resources.getString(R.string.str_resend_code, "${mill / 1000}s")
            mBinding.tvTime.setTextColor(
                ContextCompat.getColor(
                    this,
                    com.valdeto.desktop.common_module.R.color.black_61
                )
            )
        }
    }

    override fun onBusEvent(str: String?, bundle: Bundle?) {
        if (str == "bus_finish_new_set_pwd_activity") {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps pending ticks from updating views after the activity is destroyed.
        cancelCountdown()
        BusProvider.getInstance().unregister(this)
    }

    companion object {
        private const val KEY_PHONE = "key_phone"
        private const val KEY_TOKEN = "key_token"
        private const val KEY_VERIFY_CODE = "key_verify_code"

        /**
         * Passed as the verify type to checkVerifyCode.
         */
        private const val VERIFY_TYPE_SMS = 2
    }
}
