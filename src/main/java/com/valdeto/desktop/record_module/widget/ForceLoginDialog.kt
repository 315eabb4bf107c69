/*
 * Dialog that asks the user to log in. Its close image only dismisses it. Its login text marks a
 * forced login, opens the login screen and dismisses the dialog. Each tap then sends a click event
 * tagged "home". newInstance() builds the dialog, and onViewCreatedFinish attaches the listeners.
 */
package com.valdeto.desktop.record_module.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.valdeto.desktop.common_module.base_fragment.BaseDialogFragment
import com.valdeto.desktop.common_module.constant.setForceLogin
import com.valdeto.desktop.common_module.event_track.core.hit.HitReporterBase
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.record_module.databinding.DialogForceLoginBinding

class ForceLoginDialog : BaseDialogFragment<DialogForceLoginBinding>() {

    /**
     * Lazy so inflation waits for first use, when context is set; it attaches only when
     * container is set.
     */
    override val binding by lazy {
        DialogForceLoginBinding.inflate(
            LayoutInflater.from(this.context!!), container, container != null
        )
    }

    override fun onViewCreatedFinish(view: View, savedInstanceState: Bundle?) {
        bindClickListeners()
    }

    fun bindClickListeners() {
        binding.closeImage.setOnClickListener(this::onCloseClick)
        binding.loginText.setOnClickListener(this::onSignClick)
    }

    /**
     * dismissAllowingStateLoss does not throw when called after the host's state has been saved,
     * unlike dismiss().
     */
    private fun onCloseClick(view: View?) {

        // 直接关闭弹框
        dismissAllowingStateLoss()

        // 埋点上报
        HitReporterBase.setEventValue("home").setName("login_close")
            .setEventType("click").setAction("home").report()
    }

    /**
     * The force-login flag is set before navigation, so it is already true when the login route is
     * requested.
     */
    private fun onSignClick(view: View?) {
        setForceLogin(true)
        ToDeskRouter.navigate("/login_module/activity/loginNew", null)
        dismissAllowingStateLoss()

        // 埋点上报
        HitReporterBase.setEventValue("home").setName("login_sign")
            .setEventType("click").setAction("home").report()
    }

    companion object {
        fun newInstance(): ForceLoginDialog {
            return ForceLoginDialog()
        }
    }
}
