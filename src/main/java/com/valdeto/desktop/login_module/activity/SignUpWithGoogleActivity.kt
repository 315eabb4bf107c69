/*
 * Screen with email and password fields. On creation it attaches a CustomTextWatcher to each field
 * and opens the keyboard on the email field. It may get a "closeEvent" extra that names an event
 * bus event. onViewCreated saves that name, and onResume posts it once and then blanks it so later
 * resumes post nothing. onNewIntent replaces the stored intent.
 */
package com.valdeto.desktop.login_module.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.common.WeakHandler
import com.valdeto.desktop.common_module.utils.CustomTextWatcher
import com.valdeto.desktop.common_module.utils.KeyboardUtil
import com.valdeto.desktop.login_module.databinding.ActivityAccountGoogleBinding
import com.valdeto.desktop.login_module.vm.LoginVm
import com.valdeto.module_eventbus.BusProvider

@Route(path = "/login_module/activity/loginAccountWithGoogle")
class SignUpWithGoogleActivity : BaseLoginActivity<LoginVm, ActivityAccountGoogleBinding>() {

    private val mHandler = object : WeakHandler() {}
    private val firstDelayMs: Long = 5000L
    private val secondDelayMs: Long = 5000L
    private val thirdDelayMs: Long = 5000L
    private val retryLimit: Int = 1
    private var retryCount: Int = 0
    private var currentRetry: Int = retryCount
    private val delayedPrimaryTask: Runnable = Runnable { emptyTaskOne() }
    private val delayedSecondaryTask: Runnable = Runnable { emptyTaskTwo() }

    // 关闭事件对应的Event Bus事件名
    private var mCloseEventName: String? = null

    override fun createViewModel(): LoginVm {
        return LoginVm()
    }

    override fun getStatusBarView(): ConstraintLayout {
        return mBinding.blockTitlebarBinding.root
    }

    override fun createBinding(): ActivityAccountGoogleBinding {
        return ActivityAccountGoogleBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        setupInputWatchers()
        // Both checks guard the !! below. With no extras, or no "closeEvent" key, getString gives
        // null, mCloseEventName stays null and onResume posts nothing.
        if (intent != null) {
            if (intent.extras != null) {
                val extras = intent.extras!!
                mCloseEventName = extras.getString("closeEvent")
            }
        }
    }

    fun setupInputWatchers() {
        // Passing null removes the error icon from both input layouts.
        mBinding.textInputEmail.setErrorIconDrawable(null)
        mBinding.textInputPwd.setErrorIconDrawable(null)

        // Each watcher is built with the layout of the field it listens to.
        mBinding.emailEdit.addTextChangedListener(CustomTextWatcher(mBinding.textInputEmail))
        mBinding.pwdEdit.addTextChangedListener(CustomTextWatcher(mBinding.textInputPwd))

        // The keyboard opens on the email field as soon as the watchers are attached.
        KeyboardUtil.showKeyboard(this, mBinding.emailEdit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any pending posts of either runnable on mHandler are dropped once the activity is
        // destroyed.
        mHandler.removeCallbacks(delayedPrimaryTask)
        mHandler.removeCallbacks(delayedSecondaryTask)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Update intent so getIntent() returns the latest extras
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // TextUtils.isEmpty treats null and "" alike, so a missing extra and an already-posted
        // event both skip the post.
        if (!TextUtils.isEmpty(mCloseEventName)) {
            // 发送关闭事件
            BusProvider.getInstance().post(mCloseEventName, null)
            // Blanking is enough because isEmpty also covers "". The event is posted on the first
            // resume only, not on every return to the screen.
            mCloseEventName = ""
        }
    }

    private fun emptyTaskTwo() {}

    private fun emptyTaskOne() {}
}
