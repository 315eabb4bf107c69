package com.valdeto.desktop.controlled_module

import android.content.Context
import android.view.KeyEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IControlledService
import com.valdeto.desktop.common_module.router.service.IValdetoSdkService
import com.valdeto.todesk.module_utils.BaseAppUtil
import com.valdeto.desktop.controlled_module.statemachine.RecordStateMachineHelper
import com.valdeto.desktop.filetransport_module.server_connect.ScreenFileTransCenterConnecting
import root.com.zuler.desktop.controlled_module.utils.ControlledCoordinateTransform
import belvitec.android.todesk.proto.Protocol

/**
 * 被控服务：创建被控状态机，把主控端发来的指针事件注入本机。
 * mask bit 0 is the primary button: it going down starts a stroke, staying down moves it, going up
 * ends it.
 */
@Route(path = "/controlled_module/service/controlled")
class ControlledServiceImpl : IControlledService {

    private var pressed = false

    /**
     * Builds the listening record machine and registers the free-password request handler and the handler of the
     * center's file-connect push (a controller's file session to this device).
     */
    override fun init(context: Context?) {
        RecordStateMachineHelper.getOrCreate(context)
        ControlledFreePasswordHandler.doNothing()
        ScreenFileTransCenterConnecting.instance.reqConnectFile()
    }

    @Synchronized
    override fun setPointerEvents(events: MutableList<Protocol.PointerEvent>?) {
        val context = BaseAppUtil.getAppContext() ?: return
        events?.forEach { event ->
            // Android's back, home and recents keys come as a pointer event whose external field is the key code
            if (event.external != 0) {
                RouteServiceManager.findProviderByPath(IValdetoSdkService::class.java, "/controlled_module/service/valdetoRemoteService")
                    ?.onKeyEvent(event.external, KeyEvent.ACTION_UP, 0)
                return@forEach
            }
            val position = ControlledCoordinateTransform.convertPosition(context, event.x, event.y)
            val down = event.mask and 1 != 0
            when {
                down && !pressed -> ToDeskService.onDown(position[0], position[1])
                down -> ToDeskService.onMove(position[0], position[1])
                pressed -> ToDeskService.onUp(position[0], position[1])
            }
            pressed = down
        }
    }
}
