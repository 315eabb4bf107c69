/*
 * Relays telephony call-state changes to the voip inner processor held by InnerProcessorManager:
 * idle counts as a hang-up, while ringing and off-hook both count as an incoming call.
 */
package com.valdeto.desktop.ui_custom_module.listener

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.ui_custom_module.InnerProcessorManager

class MyPhoneStateListener : PhoneStateListener() {

    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        super.onCallStateChanged(state, incomingNumber)
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> {
                LogX.i("UiPhoneStateListener", "挂断")
                InnerProcessorManager.getInstance().voipProcessor?.processHangUpPhoneCall()
            }

            // Answering a call follows ringing, so processIncomingPhoneCall can run twice for one
            // call; with no voipProcessor set, only the log line runs.
            TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                LogX.i("UiPhoneStateListener", "响铃,或接听:$incomingNumber")
                InnerProcessorManager.getInstance().voipProcessor?.processIncomingPhoneCall()
            }
        }
    }
}
