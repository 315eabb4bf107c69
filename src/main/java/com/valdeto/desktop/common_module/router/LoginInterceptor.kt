/*
 * ARouter runs this interceptor, named login at priority 1, on navigation. process continues every
 * route when UserPref reports a UI login. Without one, the two login screens still continue and
 * any other route is decided by shouldInterrupt. Each branch calls exactly one of onContinue or
 * onInterrupt, which ARouter waits on before proceeding.
 */
package com.valdeto.desktop.common_module.router

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.utils.LogX

@Interceptor(name = "login", priority = 1)
class LoginInterceptor : IInterceptor {

    companion object {
    }

    override fun init(context: Context?) {
        LogX.i("LoginInterceptor init")
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        val isLoginInUi = UserPref.isUiLoggedIn()

        val path = postcard.path

        // The login screens must stay reachable when logged out, or the user could never log in.
        if (isLoginInUi) {
            callback.onContinue(postcard)
        } else {
            when(path) {
                "/login_module/activity/loginNew", "/login_module/activity/loginAccount" -> {
                    callback.onContinue(postcard)
                }
                else -> {

                    return if (shouldInterrupt(postcard)) {
                        // abandon by Interceptor. 如果想继续跳转，回调onContinue()
                        callback.onInterrupt(null)
                    } else {
                        // deliver by Interceptor
                        callback.onContinue(postcard)
                    }
                }
            }
        }
    }

    /**
     * Decides whether a route is blocked for a logged-out user; true aborts it through
     * onInterrupt(null). As written it returns false, so such routes continue.
     */
    fun shouldInterrupt(postcard: Postcard): Boolean {
        return false
    }
}
