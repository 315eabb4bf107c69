package com.valdeto.desktop.controlled_module.airdropstatemachine

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import com.valdeto.desktop.common_module.base_view.ViewComponent

class AirDropStateMachineHelper (
    activity: FragmentActivity?
) : ViewComponent(activity) {

    /**
     * Null until observe runs, so startConnect and releaseMachine before that do nothing.
     */
    private var machine : AirDropStateMachine? = null
    override fun observe(): ViewComponent {
        val result =  super.observe()
        // Each observe call builds and starts a new machine, replacing any earlier one without
        // releasing it.
        machine = AirDropStateMachine(getAttachedActivity(), "AirDropStateMachineHelper")
        machine?.start()
        // Message 21 moves the machine from its default state into listening.
        machine?.sendMessage(21)
        return result
    }


    fun startConnect(destId: String,magicCode: String,deviceName: String){
        machine?.setupConnection(destId, magicCode, deviceName)
    }

    fun releaseMachine(){
        machine?.releaseResources()
    }

    /**
     * Releases callbacks and the error dialog before the base component tears down.
     */
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        machine?.releaseResources()
        super.onDestroy(lifecycleOwner)
    }

}
