/*
 * Fetches the HMS push token on a background thread, stores it on the HwPush object and passes it
 * to MessageReceiverHandler.onRegisterId.
 */
package belvitec.android.xpush.push.platform

import android.content.Context
import android.util.Log

import com.huawei.hms.aaid.HmsInstanceId

import belvitec.android.xpush.receiver.MessageReceiverHandler

class HwPushInitThread(private val push: HwPush, private val context: Context) : Thread() {
    override fun run() {
        super.run()
        val appId = "YOUR_HW_APP_ID"
        val token: String = try {
            HmsInstanceId.getInstance(context).getToken(appId, "HCM")
        } catch (e: Exception) {
            Log.e("HwMessageService", "getToken failed", e)
            // The thread ends here after logging. push.token stays uninitialised, and reading it
            // would throw.
            return
        }
        push.token = token
        Log.i("HwMessageService", "token=" + push.token)
        MessageReceiverHandler.onRegisterId(push.token)
    }
}
