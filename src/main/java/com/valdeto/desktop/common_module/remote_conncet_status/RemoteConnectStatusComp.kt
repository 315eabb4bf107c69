package com.valdeto.desktop.common_module.remote_conncet_status

import android.app.Dialog
import android.os.Bundle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import belvitec.android.todesk.dialog.ConnectingStatusDialog

import com.valdeto.desktop.common_module.base_view.ViewComponent
import com.valdeto.desktop.common_module.config.Action
import com.valdeto.module_eventbus.BusProvider
import com.valdeto.module_eventbus.IBus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 描述：连接状态显示
 * Built by the screen that connects (its fragment or activity as owner): shows the connect's
 * progress (ConnectingStatusDialog) and hands each connect event to callBack.
 **/
class RemoteConnectStatusComp(owner: LifecycleOwner) : ViewComponent(owner), IBus.OnBusEventListener {

    companion object {
        const val cancelConnectKey = "CANCEL_CONNECT"
    }


    var callBack: IConnectStatusCallBack? = null
    private var connectStatusDialog: Dialog? = null

    /** Shows the progress over the owner's screen and follows the connect's events until one ends it. */
    fun showConnectStatus() {
        val activity = getAttachedActivity() ?: return
        connectStatusDialog?.dismiss()
        connectStatusDialog = ConnectingStatusDialog(activity).apply { show() }
        BusProvider.getInstance().subscribe(this, "remote_connect_success", "remote_connect_err",
            "remote_connect_password_err", "remote_device_offline", Action.SHOW_BIND_PHONE)
        observe()
    }

    fun closeConnectStatus() {
        // The dialog is dismissed on the main thread through the lifecycle scope, so nothing runs
        // once the owner is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            connectStatusDialog?.dismiss()
            connectStatusDialog = null
            unregisterFromBus()
        }
    }

    fun unregisterFromBus() {
        BusProvider.getInstance().unsubscribe(this)
    }

    interface IConnectStatusCallBack {
        fun onConnectStatusChanged(event: String, bundle: Bundle?)
    }

    override fun onBusEvent(event: String, bundle: Bundle?) {
        // These events end a connection attempt (a refusal until a phone is bound among them), so
        // each one closes the status dialog and stops bus listening.
        when (event) {
            "remote_connect_success",
            "remote_connect_err",
            "remote_connect_password_err",
            "remote_device_offline",
            Action.SHOW_BIND_PHONE -> {
                closeConnectStatus()
            }


        }
        // Every event reaches the callback, including the terminal ones; the close is only
        // scheduled, so the dialog may still be showing here.
        callBack?.onConnectStatusChanged(event,bundle)

    }

    /**
     * This also unsubscribes when the owner is destroyed before any terminal event arrives.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        connectStatusDialog?.dismiss()
        connectStatusDialog = null
        BusProvider.getInstance().unsubscribe(this)
    }
}
