/*
 * Routes navigation requests. openProtocol sends the protocol path through ToDeskRouter with the
 * URL in a bundle. startActivity first asks shouldBlock, which returns false for every class, and
 * then starts an explicit Intent from the top activity or, if there is none, from the application
 * context.
 */
package com.valdeto.deskin.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.valdeto.desktop.common_module.base_activity.BaseActivity
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.router.ToDeskRouter

object ARouterUtil {
    // 打开协议页面
    @JvmStatic
    fun openProtocol(url: String) {
        ToDeskRouter.navigate("/myprofile_module/activity/protocol", Bundle().apply {
            putString("URL", url)
        })
    }

    /**
     * 目前不拦截任何页面
     */
    fun shouldBlock(targetActivity: Class<*>): Boolean {
        targetActivity.name
        return false
    }

    /**
     * 目前所在的上下文，存在的activity就用页面处的上下文，没有了就用application的上下文
     */
    fun currentContext(): Context {
        return BaseActivity.getTopActivity() ?: BaseApplication.getInstance()
    }

    @JvmOverloads
    fun startActivity(targetActivity: Class<*>, bundle: Bundle? = null) {
        if (shouldBlock(targetActivity)) return
        val context = currentContext()
        val intent = Intent(context, targetActivity)
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        bundle?.let {
            intent.putExtras(bundle)
        }
        context.startActivity(intent)
    }
}
