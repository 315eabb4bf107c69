/*
 * Drives the controlled side of remote control. Building the client subscribes to two
 * file-transfer bus actions, hands a callback to ValdetoControlManager and then starts control.
 * Start and stop events from the manager pass through the companion back to this client, which
 * tells each registered ISlaveControlListener. File-transfer bus events are unpacked from their
 * Bundle and passed to the optional file-transport listener. Connection state is read straight
 * from the control manager.
 */
package com.valdeto.desktop.todesk_api.slave

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.desktop.common_module.core.filetrans_manager.file_structure.UpDownLoadFileStatus
import com.valdeto.desktop.todesk_api.ISlaveControlClient
import com.valdeto.desktop.todesk_api.callback.ISlaveControlListener
import com.valdeto.desktop.todesk_api.callback.OnFileTransportListener
import com.valdeto.desktop.todesk_core.callback.InnerSlaveControlCallback
import com.valdeto.desktop.todesk_core.controlled.ValdetoControlManager
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus
import java.util.concurrent.CopyOnWriteArrayList

internal class SlaveControlClient constructor(private val application: Application) :
    ISlaveControlClient, IBus.OnBusEventListener {

    /**
     * Copy-on-write, so the notify loops iterate a snapshot even if listeners change on another
     * thread meanwhile.
     */
    private val listeners: CopyOnWriteArrayList<ISlaveControlListener> = CopyOnWriteArrayList()
    private var fileTransportListener: OnFileTransportListener? = null
    /**
     * Makes a second startControl call on this instance return before initializing again.
     */
    @Volatile
    private var started = false

    // Declared before init so it is set when handed to the control manager
    private val callback = object : InnerSlaveControlCallback {
        override fun onSlaveControlStart() {
            SlaveControlClient.onSlaveStarted(this@SlaveControlClient)
        }

        override fun onSlaveControlStop() {
            SlaveControlClient.onSlaveStopped(this@SlaveControlClient)
        }
    }

    init {
        BusProvider.getInstance().subscribe(this, Action.ACTION_NETWORK_START_TRANSFER_FILE, Action.ACTION_NETWORK_STOP_TRANSFER_FILE)
        // The callback is registered before startControl, so the manager already holds it when
        // initialize runs.
        ValdetoControlManager.instance.setCallback(callback)
        startControl(application)
    }

    companion object {
        /**
         * Lets the anonymous callback route events back to its owning instance.
         */
        private fun onSlaveStarted(slaveControlClient: SlaveControlClient) {
            slaveControlClient.notifyStarted()
        }

        private fun onSlaveStopped(slaveControlClient: SlaveControlClient) {
            slaveControlClient.notifyStopped()
        }
    }

    override fun isControlEnabled(): Boolean {
        return ValdetoControlManager.instance.isConnected()
    }

    private fun startControl(context: Context) {
        if (started) return
        started = true
        ValdetoControlManager.instance.initialize(context, "", 0)
    }

    private fun notifyStarted() {
        // Calls listeners in insertion order, and does nothing when none are registered.
        listeners.forEach {
            it.onControlStarted()
        }
    }

    private fun notifyStopped() {
        listeners.forEach {
            it.onControlStopped()
        }
    }

    /**
     * Only the two transfer actions subscribed in init are handled, and any other or null action
     * is ignored. A null bundle or a missing transport_file entry gives a null status, which is
     * still delivered.
     */
    override fun onBusEvent(action: String?, bundle: Bundle?) {
        when (action) {
            Action.ACTION_NETWORK_START_TRANSFER_FILE -> {
                var parcelable = bundle?.getParcelable<UpDownLoadFileStatus>("transport_file")
                val status =if (parcelable!=null&&parcelable is UpDownLoadFileStatus)parcelable else null

                fileTransportListener?.onTransportStarted(status)
            }
            Action.ACTION_NETWORK_STOP_TRANSFER_FILE -> {
                var parcelable = bundle?.getParcelable<UpDownLoadFileStatus>("transport_file")
                val status =if (parcelable!=null&&parcelable is UpDownLoadFileStatus)parcelable else null

                // Nothing is delivered when no file-transport listener is set.
                fileTransportListener?.onTransportFinished(status
                )
            }
        }
    }


}
