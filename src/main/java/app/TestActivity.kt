/*
 * A test screen that wires three buttons to login-related actions and reacts to a login-check bus
 * event. onViewCreated looks up the ILoginService by its route path, subscribes the listener for
 * Action.Bus_Check_Login_State, and then binds the buttons. The listener and one button call
 * through the nullable service, so they do nothing if the lookup returned null. onDestroy removes
 * the subscription made here.
 */
package app

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valdeto.desktop.common_module.base_activity.BaseVMVBActivity
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.network.viewmodel.BaseViewModel
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.myprofile_module.app.AppActivity
import com.valdeto.desktop.myprofile_module.databinding.ActivityTestBinding
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

class TestActivity : BaseVMVBActivity<BaseViewModel, ActivityTestBinding>() {

    private var loginService: ILoginService? = null

    /**
     * Kept in a field so the same instance given to subscribe can be passed to unsubscribe in
     * onDestroy. The event check repeats the subscribed event name.
     */
    private var loginStateListener = object : IBus.OnBusEventListener {
        override fun onBusEvent(event: String?, param: Bundle?) {
            if (event == Action.Bus_Check_Login_State) {
                loginService?.checkLoginState()
            }
        }
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Runs before the bus registration, so the listener normally finds the service already
        // set.
        loginService =
            RouteServiceManager.findProviderByPath(ILoginService::class.java, "/login_module/service/loginService")

        registerLoginStateBus()
        bindClickListeners()


    }

    private fun registerLoginStateBus() {
        BusProvider.getInstance().subscribe(loginStateListener, Action.Bus_Check_Login_State);
    }

    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    private fun bindClickListeners() {
        binding.btnDoLogin.setOnClickListener { onDoLoginClick(it) }
        binding.btnProfile.setOnClickListener { onOpenAppClick(this, it) }
        // The logout button calls onLoginSuccess on the login service.
        binding.btnLogout.setOnClickListener { onLoginServiceClick(this, it) }
    }

    private fun onDoLoginClick(view: View) {
        LogX.info("btn_doLogin")
    }

    private fun onOpenAppClick(activity: TestActivity, view: View) {
        activity.startActivity(Intent(activity, AppActivity::class.java))
    }

    private fun onLoginServiceClick(activity: TestActivity, view: View) {
        activity.loginService?.onLoginSuccess()
    }


    override fun createBinding(): ActivityTestBinding {
        return ActivityTestBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.getInstance().unsubscribe(loginStateListener);
    }
}
