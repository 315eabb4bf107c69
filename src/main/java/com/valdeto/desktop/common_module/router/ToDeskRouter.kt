/*
 * Wraps the ARouter singleton to open pages and build fragments by route path. navigate passes
 * each path straight to ARouter, except the login page, which it may hand to a login service
 * looked up through RouteServiceManager. The result methods and getFragment resolve the same kind
 * of postcard, but start it or return it in different ways. The nested route objects hold no
 * members.
 */
package com.valdeto.desktop.common_module.router

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.desktop.common_module.router.service.ILoginService
import com.valdeto.desktop.common_module.setting.getOneClickEnable
import com.valdeto.desktop.common_module.utils.ClickUtil
import com.valdeto.desktop.common_module.utils.LogX
import kotlin.jvm.JvmStatic

object ToDeskRouter {
    /**
     * Fetched once, when the object is first used, and shared by every navigation method below.
     */
    private val router = ARouter.getInstance()

    /**
     * 直接跳转页面；登录页在一键登录可用时交由登录服务处理。
     */
    @JvmStatic
    fun navigate(path: String, bundle: Bundle? = null) {
        // Only this exact path string takes the login branch; any other string goes straight to
        // ARouter.
        when (path) {
            "/login_module/activity/loginNew" -> {
                val iLoginService: ILoginService? =
                    RouteServiceManager.findProvider(ILoginService::class.java)
                if (iLoginService != null) {
                    val isLoginSuccess = iLoginService.isLoggedIn()
                    val openOneClickLogin = getOneClickEnable()

                    LogX.i(
                        "ONEKEY_LOGIN",
                        "onekey init status=$isLoginSuccess,openOneClick=$openOneClickLogin"
                    )

                    // A repeat tap, as judged by ClickUtil, drops the request entirely, so neither
                    // the page nor the login service is reached.
                    if (!ClickUtil.isDoubleClick()) {
                        // The page opens unless isLoggedIn is true and the one-click flag equals
                        // exactly 1. For example, logged in with flag 0 or null still opens the
                        // page, while logged in with flag 1 passes the bundle to parseLoginIntent
                        // instead.
                        if (!isLoginSuccess || openOneClickLogin == null || openOneClickLogin != 1) {
                            router.build(path).with(bundle).navigation()
                        } else {
                            iLoginService.parseLoginIntent(bundle)
                        }
                    }
                } else {
                    // With no login service registered, the login page opens directly and the
                    // double-click check is skipped.
                    router.build(path).with(bundle).navigation()
                }

            }
            else -> {
                router.build(path).with(bundle).navigation()
            }
        }
    }

    /**
     * 跳转页面并等待返回结果。
     */
    @JvmStatic
    fun navigateForResult(activity: Activity, path: String, requestCode: Int, bundle: Bundle?) {
        router.build(path).with(bundle).navigation(activity, requestCode)
    }

    @JvmStatic
    fun startFragmentForResult(fragment: Fragment, path: String, requestCode: Int, bundle: Bundle?) {
        val postcard = router.build(path).with(bundle)
        // completion resolves the route so that postcard.destination holds the target class the
        // Intent below needs.
        LogisticsCenter.completion(postcard)
        val intent = Intent(fragment.activity, postcard.destination)
        intent.putExtras(postcard.extras)
        // Starting from the fragment rather than its activity delivers the result to the
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode)
    }

    //path是对应的fragment的路由地址
    fun getFragment(path: String, bundle : Bundle?= null) : Fragment? {
        // Returns null when the route does not yield a Fragment instance, for example an activity
        // route.
        val fragment = router.build(path).navigation() as? Fragment ?: return null
        // A null bundle leaves the fragment's existing arguments untouched.
        bundle?.let { fragment.arguments = it }
        return fragment
    }

    /**
     * Service route addresses.
     */
    object Services {

    }

    /**
     * Page route addresses.
     */
    object Pages {
    }

    object Fragments {

    }

    /**
     * Page interceptors.
     */
    object Interceptor {

    }

    /**
     * Page QR code result codes.
     */
    object QRResultCode {

    }
}
