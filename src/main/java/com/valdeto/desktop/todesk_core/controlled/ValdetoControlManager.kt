/*
 * Connects the slave-control events on the event bus to one replaceable callback and sets up the
 * SDK service for this process. A single lazily built instance subscribes to the bus when it is
 * first created. So events can arrive once instance is touched, even before initialize() runs.
 * initialize() stores the context, looks up the router services and opens the SDK dialog with the
 * given center address. setCallback() decides who hears the start and stop events; while it is
 * null those events are dropped.
 */
package com.valdeto.desktop.todesk_core.controlled

import android.content.Context
import android.os.Bundle
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.router.service.IControlledService
import com.valdeto.desktop.common_module.router.service.IValdetoSdkService
import com.valdeto.desktop.todesk_core.callback.InnerSlaveControlCallback
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

class ValdetoControlManager : IBus.OnBusEventListener {

    companion object {

        val instance: ValdetoControlManager
            get() = lazyInstance.value

        /**
         * SYNCHRONIZED lets only one thread build the manager, so the bus subscription in init
         * happens once.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ValdetoControlManager()
        }
    }

    init {
        // Only these two actions reach onBusEvent, and any other event name is ignored there as
        // well.
        BusProvider.getInstance()
            .subscribe(this, Action.SLAVE_CONTROL_START, Action.SLAVE_CONTROL_STOP)
    }

    private var callback: InnerSlaveControlCallback? = null

    private lateinit var context: Context

    //SDK服务
    private var sdkService: IValdetoSdkService? = null


    /**
     * SDK初始化
     */
    fun initialize(
        context: Context,
        centerIP: String,
        port: Int
    ) {
        this.context = context
        RouteServiceManager.findProviderByPath(
            IControlledService::class.java,
            "/controlled_module/service/controlled"
        )
        // Both branches look up an IValdetoSdkService and differ only in route path, chosen by
        // whether EnumClientType.Client_ToB.type equals 3.
        sdkService = if (EnumClientType.Client_ToB.type == 3) {
            RouteServiceManager.findProviderByPath(
                IValdetoSdkService::class.java,
                "/controlled_module/service/valdetoControlService"
            )
        } else {
            RouteServiceManager.findProviderByPath(
                IValdetoSdkService::class.java,
                "/controlled_module/service/valdetoRemoteService"
            )
        }
        // If the router found no provider, sdkService is null and no dialog is shown.
        sdkService?.showSdkDialog(context,centerIP,port)
    }

    /**
     * 判断设备是否已经连接
     */
    fun isConnected(): Boolean {
        return ScreenProjectionConnector.getInstance().isConn
    }

    fun setCallback(callback: InnerSlaveControlCallback?) {
        this.callback = callback
    }


    override fun onBusEvent(
        eventName: String?,
        bundle: Bundle?,
    ) {
        // The constant is on the left, so a null eventName compares false instead of throwing.
        if (Action.SLAVE_CONTROL_START == eventName) {
            callback?.onSlaveControlStart()
        } else if (Action.SLAVE_CONTROL_STOP == eventName) {
            callback?.onSlaveControlStop()
        }
    }
}
