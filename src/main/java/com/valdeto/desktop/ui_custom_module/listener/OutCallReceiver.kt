/*
 * Treats every received broadcast as an outgoing call, notifying the voip inner processor without
 * reading the intent; nothing happens if none is set.
 */
package com.valdeto.desktop.ui_custom_module.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.valdeto.desktop.ui_custom_module.InnerProcessorManager

class OutCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        InnerProcessorManager.getInstance().voipProcessor?.processOutgoingPhoneCall()
    }
}
