/*
 * Watches phone-state broadcasts and, when the phone rings or is in a call while a projection
 * connection is up, tells the peer and stops screen forwarding. The receiver acts only on the
 * PHONE_STATE action and first logs the values it uses. It then needs the READ_PHONE_STATE
 * permission, a non-idle call state, a connection whose screen-connect-type preference is false,
 * and the call-and-SMS setting that asks for calls to be intercepted.
 */
package com.valdeto.desktop.controlled_module.utils

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.hjq.permissions.XXPermissions
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ScreenProjectionConnector
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.setting.getCallAndSmsConfig
import com.valdeto.desktop.common_module.utils.CloseForwardUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.controlled_module.req.DuplexMessageReq

class PhoneStatReceiver : BroadcastReceiver() {
    private val tag = "PhoneStatReceiver"

    private val action = "android.intent.action.PHONE_STATE"

    override fun onReceive(context: Context?, intent: Intent?) {
        LogX.i(tag, "----->>   action = " + intent?.action)
        if (action == intent?.action) {
            val telephonyManager =
                context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            LogX.i(tag, "CallAndSmsConfig,   callState = ${telephonyManager.callState}")
            LogX.i(tag, "CallAndSmsConfig,   isIsScreenConnectType = ${UserPref.getIsIsScreenConnectType()}")
            LogX.i(tag, "CallAndSmsConfig,   isConn = ${ScreenProjectionConnector.getInstance().isConn}")

            LogX.i(tag, "CallAndSmsConfig,   isInterceptCallState = ${getCallAndSmsConfig()?.isInterceptCallState}")

            // 来电响铃或通话中时，通知对端并关闭投屏转发
            if (XXPermissions.isGranted(context, Manifest.permission.READ_PHONE_STATE)) {
                // Any state other than idle passes, so both ringing and off-hook trigger the
                // handling.
                if (telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE
                    && !UserPref.getIsIsScreenConnectType()
                    && ScreenProjectionConnector.getInstance().isConn) {
                    val callAndSmsConfig = getCallAndSmsConfig()
                    // Comparing with true makes a missing config behave like interception switched
                    // off.
                    if (callAndSmsConfig?.isInterceptCallState == true) {
                        // The peer is messaged before forwarding is closed.
                        ProtoHelper.getInstance().sendAsync(DuplexMessageReq(1), null)
                        CloseForwardUtil.closeScreenProjectionHostForward()
                    }
                }
            }
        }
    }
}
