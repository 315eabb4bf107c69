/*
 * Chooses a context from an Activity, a Fragment or the application, builds an ARouter postcard
 * with optional extras, and navigates with a LoginNavigationCallback that wraps the caller's
 * callback and login check. The request code decides between a plain start and a start for result.
 */
package com.valdeto.desktop.common_module.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.valdeto.desktop.common_module.common.BaseApplication
import kotlin.jvm.JvmOverloads

/**
 * 带回调的ARouter跳转工具方法
 * @param context 上下文对象，可以是Activity或Fragment
 * @param destination 目标界面路由
 * @param requestCode 请求码，0表示普通跳转，其他表示需要返回结果
 * @param params 跳转参数
 * @param checkLogin 是否需要检查登录状态
 * @param call 跳转结果回调，参数为ARouter的Postcard
 */
@JvmOverloads
fun navigateWithCallback(
    context: Any?,
    destination: String,
    requestCode: Int = -1,
    params: Bundle? = null,
    checkLogin: Boolean = false,
    call: ((Postcard) -> Unit)? = null
) {
    // A Fragment must be attached to an activity, since activity!! throws otherwise.
    val cxt: Context
    when (context) {
        is Activity -> cxt = context
        is Fragment -> cxt = context.activity!!
        else -> cxt = BaseApplication.getInstance()
    }

    val postcard: Postcard = ARouter.getInstance().build(destination).let {
        params?.let { b -> it.with(b) } ?: it
    }
    postcard?.let {
        val callback = LoginNavigationCallback(call, checkLogin)
        // Only 0 means a plain start. The default of -1 takes the else branch, so an Activity
        // context starts for result with request code -1.
        if (requestCode == 0) {
            //通用跳转
            it.navigation(cxt, callback)
        } else {
            //部分跳转需要返回一个结果，需要传递requestCode
            if (cxt is Activity) {
                it.navigation(cxt, requestCode, callback)
            } else {
                // A non-Activity context cannot receive a result, so the request code is dropped
                // here.
                it.navigation(cxt, callback)
            }
        }
    }
}
