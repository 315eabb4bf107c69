/*
 * Sign-up chooser screen, reached by router path, that offers three ways onward: sign-in, Google,
 * or email sign-up. It uses the plain BaseViewModel and the generated view binding. onViewCreated
 * wires the clicks. Each click routes to another activity and then finishes this one.
 */
package com.valdeto.desktop.login_module.activity

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.login_module.R
import com.valdeto.desktop.login_module.databinding.ActivitySignUpBinding

@Route(path = "/login_module/activity/signup")
class SignUpActivity : BaseVMVBActivity<BaseViewModel,ActivitySignUpBinding>() {

    override fun getStatusBarView(): ConstraintLayout {
        return mBinding.blockTitlebarSignUp.root
    }

    override fun createBinding(): ActivitySignUpBinding {
        return ActivitySignUpBinding.inflate(layoutInflater)
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    fun bindClickListeners() {
        // ctx holds the activity so each click lambda can finish it after routing.
        val ctx = this

        // 设置返回按钮图标
        mBinding.blockTitlebarSignUp.backButton.setImageResource(R.drawable.icon_back_finish)

        mBinding.signInText.setOnClickListener { navigateToLoginNew(ctx, it) }

        mBinding.signUpWithGoogleLayout.setOnClickListener { navigateToGoogleLogin(ctx, it) }

        mBinding.signUpWithEmailText.setOnClickListener { navigateToSignUpEmail(ctx, it) }
    }

    private fun navigateToSignUpEmail(ctx: SignUpActivity, it: View) {
        // The next screen is started first and finish() follows, so this screen leaves the back
        // stack and Back from the next screen does not return here.
        ToDeskRouter.navigate("/login_module/activity/signup_email", null)
        ctx.finish()
    }

    private fun navigateToGoogleLogin(ctx: SignUpActivity, it: View) {
        ToDeskRouter.navigate("/login_module/activity/loginAccountWithGoogle", null)
        ctx.finish()
    }

    // === 辅助点击处理函数 ===
    private fun navigateToLoginNew(ctx: SignUpActivity, it: View) {
        // Sign-in follows the same route-then-finish order as the other two choices.
        ToDeskRouter.navigate("/login_module/activity/loginNew", null)
        ctx.finish()
    }
}
