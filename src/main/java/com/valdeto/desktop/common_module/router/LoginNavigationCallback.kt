package com.valdeto.desktop.common_module.router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.valdeto.desktop.common_module.utils.LogX

/**
 * Navigation result of [navigateWithCallback]: hands the postcard to call once the page is
 * opened; when the login interceptor stops a jump that needs a login, the login page opens instead.
 */
class LoginNavigationCallback(
    private val call: ((Postcard) -> Unit)?,
    private val checkLogin: Boolean
) : NavigationCallback {

    override fun onFound(postcard: Postcard) {
    }

    override fun onLost(postcard: Postcard) {
        LogX.i("LoginNavigationCallback", "route not found: ${postcard.path}")
    }

    override fun onArrival(postcard: Postcard) {
        call?.invoke(postcard)
    }

    override fun onInterrupt(postcard: Postcard) {
        LogX.i("LoginNavigationCallback", "interrupted: ${postcard.path}, checkLogin = $checkLogin")
        if (checkLogin) {
            ToDeskRouter.navigate("/login_module/activity/loginNew")
        }
    }
}
