/*
 * Deletes the app's HMS push token on a background thread. A failure only prints a stack trace and
 * is not reported.
 */
package belvitec.android.xpush.push.platform

import android.content.Context

import com.huawei.hms.aaid.HmsInstanceId

class HwPushUnregisterThread(private val context: Context) : Thread() {
    override fun run() {
        super.run()
        val appId = "YOUR_HW_APP_ID"
        try {
            HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
