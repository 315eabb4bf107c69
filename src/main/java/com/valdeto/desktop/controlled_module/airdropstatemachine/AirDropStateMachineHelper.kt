/*
 * Ties one AirDropStateMachine to a view component's lifecycle. observe creates and starts the
 * machine, sends message 21 to move it out of its root state, and subscribes to the scan-result
 * bus event, whose bundle supplies the connection fields. onDestroy unsubscribes before releasing,
 * so no event reaches the machine after cleanup.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

class AirDropStateMachineHelper (
    activity: FragmentActivity?
) : ViewComponent(activity), IBus.OnBusEventListener {

    /**
     * Stays null until observe runs, so startConnect and releaseMachine do nothing before then.
     */
    private var machine : AirDropStateMachine? = null
    override fun observe(): ViewComponent {
        val result =  super.observe()
        machine = AirDropStateMachine(getAttachedActivity(), "AirDropStateMachineHelper")
        machine?.start()
        machine?.sendMessage(21)
        // a scanned cast QR code (device list or add-device screen) starts the connection
        BusProvider.getInstance().subscribe(this, "bus_qr_activity_result")
        return result
    }


    fun startConnect(destId: String,magicCode: String,deviceName: String){
        machine?.setupConnection(destId, magicCode, deviceName)
    }

    fun releaseMachine(){
        machine?.releaseResources()
    }

    override fun onBusEvent(event: String?, bundle: Bundle?) {
        // An event without a bundle is ignored, and the event name is not checked. Missing keys
        // become empty strings.
        bundle ?: return
        startConnect(bundle.getString("CAST_SCANNED_ID") ?: "", bundle.getString("CAST_MAGIC_CODE") ?: "", bundle.getString("CAST_DEVICE_NAME") ?: "")
    }

    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        BusProvider.getInstance().unsubscribe(this)
        machine?.releaseResources()
        super.onDestroy(lifecycleOwner)
    }

}
