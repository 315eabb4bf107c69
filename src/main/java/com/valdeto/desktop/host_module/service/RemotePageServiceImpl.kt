/*
 * Reports, as a router-registered service, whether the app's current top activity is a
 * RemoteActivity; init only calls the interface's default.
 */
package com.valdeto.desktop.host_module.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.router.service.IRemotePageService
import com.valdeto.desktop.host_module.activity.RemoteActivity
import com.valdeto.todesk.module_utils.BaseAppUtil
import java.util.Stack

@Route(path = "/ui_common_module/remote/service")
class RemotePageServiceImpl : IRemotePageService {
    private var activityStack = Stack<Activity>()
    private val lock = Any()

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun isPageActive(): Boolean {
        // True only while the topmost activity is a RemoteActivity, so a remote screen covered by
        // another activity counts as inactive.
        return BaseAppUtil.getTopActivity() is RemoteActivity
    }
}
