/*
 * Forwards call-status updates to the routed voip service and to event-bus subscribers. The voip
 * inner processor is read once at construction, so a processor set on InnerProcessorManager
 * afterwards is not seen here.
 */
package com.valdeto.desktop.ui_custom_module.processor

import android.os.Bundle

import com.valdeto.desktop.common_module.router.RouteServiceManager
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager
import com.valdeto.desktop.ui_custom_module.base.IBaseUIProcessor
import com.valdeto.desktop.ui_custom_module.innerProcessor.VoipUIInnerProcessor
import com.valdeto.desktop.ui_kit.IVoipService
import com.valdeto.module_eventbus.BusProvider

class ControlledUIProcessor : IBaseUIProcessor {

    @JvmField
    val tag = "ControlledUIProcessor"

    @JvmField
    var innerProcessor: VoipUIInnerProcessor? = null

    init {
        innerProcessor = InnerProcessorManager.getInstance().voipProcessor
    }

    /**
     * If the route lookup finds no provider, the service is skipped, but the bus post under
     * bus_voip_phone_status with key voipStatus still happens.
     */
    fun updateCallStatus(status: Int) {
        LogX.i("voipstatus", "updateCallStatus status=$status")
        // Notify the voip service, then broadcast the status on the event bus
        val service = RouteServiceManager.findProviderByPath(IVoipService::class.java, "/ui_custom_module/service/voip")
        service?.setCallStatus(status)
        val bd = Bundle()
        bd.putInt("voipStatus", status)
        BusProvider.getInstance().post("bus_voip_phone_status", bd)
    }

}
