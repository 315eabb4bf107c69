/*
 * Registers an IDebugPanelService under the route path below, whose init just calls through to the
 * interface's default init.
 */
package com.valdeto.desktop.debug_module.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.router.service.IDebugPanelService

@Route(path = "/debug_module/service/panelService")
class DebugPanelServiceImpl : IDebugPanelService {

    override fun init(context: Context?) {
        super.init(context)
    }
}
