/*
 * Shows a security-centre screen with two entries: a logged-in device list and account
 * cancellation. The device entry is visible only when UserPref reports a UI login at creation
 * time. Cancellation goes straight to a confirm page when stored credentials pass MatchUtil's
 * checks. Otherwise it shows a confirm dialog whose confirm action asks MineVm for a token and
 * opens UserCenterWebActivity with it. onDestroy passes the activity to releaseTokenCallback,
 * which pairs with the requestToken call registered from that dialog.
 */
package activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.base_view.ConfirmDialog
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.navigateWithCallback
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivitySecurityCenterBinding
import com.valdeto.desktop.myprofile_module.vm.MineVm
import android.content.Intent
import java.lang.ref.WeakReference

@Route(path = "/myprofile_module/activity/securityCenter")
class SecurityCenterActivity : BaseVMVBActivity<MineVm, ActivitySecurityCenterBinding>() {
    /**
     * Listeners look the dialog up through this reference each time they dismiss it, and the safe
     * calls turn a dismissal into a no-op once the referent is gone.
     */
    private var dialogRef: WeakReference<ConfirmDialog>? = null

    override fun createViewModel(): MineVm {
        // A ViewModelProvider scoped to this activity returns the same MineVm across configuration
        // changes rather than creating a new one.
        return ViewModelProvider(this).get(MineVm::class.java)
    }

    override fun createBinding(): ActivitySecurityCenterBinding {
        return ActivitySecurityCenterBinding.inflate(layoutInflater)
    }

    override fun getStatusBarView(): View {
        return binding.titleBar.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The activity itself is the key here, matching the this@SecurityCenterActivity passed to
        // requestToken.
        viewModel.releaseTokenCallback(this)
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        binding.titleBar.tvTitle.text = getString(R.string.item_setting_security_center)

        // Login state is read once here, so a login or logout while this screen stays open does
        // not change the entry's visibility.
        if (!UserPref.isUiLoggedIn()) {
            binding.loginDeviceLayout.visibility = View.GONE
        } else {
            binding.loginDeviceLayout.visibility = View.VISIBLE
        }

        binding.loginDeviceLayout.setOnClickListener {
            openLoginedDevice(it)
        }

        binding.cancelAccountLayout.setOnClickListener {
            showCancelAccountDialog(it)
        }
    }

    private fun openLoginedDevice(v: View) {
        navigateWithCallback(this@SecurityCenterActivity, "/myprofile_module/activity/loginedDevice")
    }

    private fun showCancelAccountDialog(v: View) {
        val restfulToken = UserPref.getRestfulToken()
        val email = UserPref.getEmail()
        UserPref.getPhoneAreaCode()
        val phone = UserPref.getPhoneExcludeAreaCode()

        // Either pair is enough: a non-blank token whose phone passes isAllDigits, or a non-blank
        // email passing isEmail. For example, a non-blank token with a phone that fails the check
        // and a blank email falls through to the dialog.
        if ((!restfulToken.isNullOrBlank() && MatchUtil.isAllDigits(phone))
            || (!email.isNullOrBlank() && MatchUtil.isEmail(email))) {
            ToDeskRouter.navigate("/myprofile_module/activity/cancelAccountConfirm", null)
        } else {
            val args = Bundle()
            args.putString(ConfirmDialog.KEY_TITLE, getString(R.string.cancel_account_please))

            // The dialog is built from a Bundle that carries only the title under
            // ConfirmDialog.KEY_TITLE.
            dialogRef = WeakReference(ConfirmDialog.newInstance(args))
            dialogRef?.get()?.apply {
                configure {
                    // On confirm, the token request is started and the dialog is dismissed right
                    // away, without waiting for onToken.
                    resultListener = { _, _ ->
                        viewModel.requestToken(this@SecurityCenterActivity, object : MineVm.OnTokenCallback {
                            override fun onToken(token: String) {
                                val intent = Intent()
                                // The web page receives the user id from UserPref as machine_id
                                // and the fetched token as query parameters.
                                intent.putExtra("URL", "https://uc.vendor.example/index/index/get_token?type=1&machine_id=${UserPref.getId()}&token=${token}")
                                intent.putExtra("Title", this@SecurityCenterActivity.getString(R.string.cancel_account_user_center))
                                intent.setClass(this@SecurityCenterActivity, UserCenterWebActivity::class.java)
                                this@SecurityCenterActivity.startActivity(intent)
                            }
                        })
                        dialogRef?.get()?.dismissAllowingStateLoss()
                    }

                    // The retry action only dismisses the dialog, leaving the user on this screen.
                    retryListener = {
                        dialogRef?.get()?.dismissAllowingStateLoss()
                    }
                }
                // The dialog is shown through this activity's supportFragmentManager.
                showDialog(supportFragmentManager)
            }
        }
    }
}
