/*
 * Shows the waiting page after an account cancellation request, for email accounts only, with a
 * countdown view and two ways out. onViewCreated runs initData before initView because the view
 * reads the email address that initData takes from the launch extras. The back icon and the
 * confirm button both route to the main screen and close this page. The other button opens a
 * dialog that routes to login, and a bus subscription for LOGIN_SUCCESS closes the page once the
 * user is logged in. onDestroy stops the countdown and drops that subscription.
 */
package activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.ToDeskRouter
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MatchUtil
import com.valdeto.desktop.common_module.utils.MdDialogUtil
import com.valdeto.desktop.myprofile_module.R
import com.valdeto.desktop.myprofile_module.databinding.ActivityCancelAccountCountdownBinding
import com.valdeto.desktop.myprofile_module.widget.OnCountDownCallback
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import viewmodel.CancelAccountVM

@Route(path = "/myprofile_module/activity/cancelAccountCountdown")
class CancelAccountCountdownActivity : BaseVMVBActivity<CancelAccountVM, ActivityCancelAccountCountdownBinding>() {
    override fun createViewModel(): CancelAccountVM {
        return CancelAccountVM()
    }

    override fun createBinding(): ActivityCancelAccountCountdownBinding {
        return ActivityCancelAccountCountdownBinding.inflate(layoutInflater)
    }

    private val logTag = "ActivityCancelAccountCountdownBinding"
    /**
     * Stays null when the activity was started without extras; when extras exist but hold no
     * "email" key it becomes an empty string.
     */
    private var email: String? = null
    private var loginService : ILoginService? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        LogX.infoWithTag(logTag, "--->>  onViewCreated()")
        initData()
        initView()
    }

    private fun initData() {
        // getString with a default returns "" for a missing key, so the elvis fallback only
        // matters if a null value was stored explicitly.
        intent?.extras?.let { bundle ->
            email = bundle.getString("email", "") ?: ""
        }
        LogX.infoWithTag(logTag, "email = $email")
        loginService = RouteServiceManager.findProviderByPath(
            ILoginService::class.java,
            "/login_module/service/loginService"
        )
        // The subscription made here is released in onDestroy; it lets a login finished elsewhere
        // close this page.
        registerBusListener()
    }

    private fun initView() {
        binding.headLayout.tvTitle.setText(R.string.del_txt_del)
        //邮箱账户
        if (MatchUtil.isEmail(email)) {
            // If the address fails MatchUtil.isEmail, the text view keeps whatever the layout gave
            // it and no address is shown.
            binding.tvCancelEmail.text = email
        }
        // Only the email block is made visible, whether or not the address passed the check above.
        binding.clPhoneLayout.visibility = View.GONE
        binding.clEmailLayout.visibility = View.VISIBLE
        binding.clWechatLayout.visibility = View.GONE

        binding.headLayout.icBack.setOnClickListener { onGoHomeClick(it) }

        binding.countDownView.setOnCallback(object : OnCountDownCallback {
            override fun onFinish() {
                //正常情况，倒计时是不会结束的
                LogX.errorWithTag(logTag, "Incredible!! This page has been on for seven days")
                finish()
            }

            // Ticks need no handling here; the only reaction to the countdown is on finish.
            override fun onTick(timeDay: Long, timeHour: Long, timeMinute: Long) {
            }
        })

        binding.btnCancelLogout.setOnClickListener { onCancelLogoutClick(it) }
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }
    }

    /**
     * “返回首页”点击
     */
    private fun onGoHomeClick(v: View) {
        //返回首页
        ToDeskRouter.navigate("/todeskapp/activity/main")
        finish()
    }

    /**
     * “仍要注销”点击，提示登录取消注销
     */
    private fun onCancelLogoutClick(v: View) {
        LogX.infoWithTag(logTag, "Click cancelLogout...")
        showLogoutDialog()
    }

    /**
     * “确定并返回”点击
     */
    private fun onConfirmClick(v: View) {
        LogX.infoWithTag(logTag, "Click confirm...")

        // Does the same as the back icon, so both buttons leave the user on the main screen with
        // this page closed.
        ToDeskRouter.navigate("/todeskapp/activity/main")

        finish()
    }

    private fun registerBusListener() {
        BusProvider.getInstance().subscribe(busListener, Action.LOGIN_SUCCESS)
    }

    private fun unregisterBusListener() {
        BusProvider.getInstance().unsubscribe(busListener)
    }

    /**
     * 点击”仍要注销“弹窗 显示登陆界面
     */
    private fun showLogoutDialog() {
        // The positive callback, the dialog's "Sign in", carries the login action. Logging in again is
        // how the user withdraws the cancellation, and LOGIN_SUCCESS then closes any copy of this page.
        MdDialogUtil.showConfirmDialog(this, null,
            getString(R.string.cancel_account_login_to_cancel_logout),
            getString(com.valdeto.desktop.common_module.R.string.General_Button_Cancel), getString(R.string.btn_login),
            object : MdDialogUtil.CustomDialogInterface {
                override fun onPositive() {
                    ToDeskRouter.navigate("/login_module/activity/loginNew")
                    // Finishing here keeps this page from sitting under the login screen in the
                    // back stack.
                    finish()
                }

                override fun onNegative() {
                }

            })
    }

    private val broadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            LogX.infoWithTag(logTag, "CancelAccountCountdownPage, action = $action")
            if (action == Action.LOGIN_SUCCESS && UserPref.isLoggedIn() && !this@CancelAccountCountdownActivity.isFinishing) {
                finish()
            }
        }
    }

    private var busListener: IBus.OnBusEventListener = object : IBus.OnBusEventListener {
        override fun onBusEvent(key: String?, value: Bundle?) {
            // All three checks must pass, so a LOGIN_SUCCESS event while UserPref still reports
            // logged out is ignored, and a page already finishing is not finished twice.
            if (key == Action.LOGIN_SUCCESS && UserPref.isLoggedIn() && !this@CancelAccountCountdownActivity.isFinishing) {
                finish()
            }
        }
    }

    /**
     * The header root is handed to the base class as the view that sits under the status bar.
     */
    override fun getStatusBarView(): View? {
        return binding.headLayout.root
    }

    override fun onDestroy() {
        LogX.infoWithTag(logTag, "--->>  onDestroy()")
        super.onDestroy()
        // Cancelling the timer stops a late onFinish from calling finish on an activity that is
        // already being destroyed.
        binding.countDownView.cancelTimer()
        unregisterBusListener()
    }

}
