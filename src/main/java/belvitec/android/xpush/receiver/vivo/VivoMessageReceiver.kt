/*
 * Turns vivo push callbacks into XPushMessage objects for MessageReceiverHandler, and hands it
 * each new registration id. Both message callbacks go through forwardMessage and differ only in
 * the passThrough and isClick flags they set.
 */
package belvitec.android.xpush.receiver.vivo

import android.content.Context
import android.util.Log

import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.valdeto.desktop.common_module.push.XPushMessage

import belvitec.android.xpush.receiver.MessageReceiverHandler
import belvitec.android.xpush.receiver.inter.IReceiver

class VivoMessageReceiver : OpenClientPushMessageReceiver(), IReceiver {
    private val logTag = VivoMessageReceiver::class.java.simpleName

    override fun onTransmissionMessage(context: Context?, message: UnvarnishedMessage?) {
        super.onTransmissionMessage(context, message)

        Log.i(logTag, "VivoMessageReceiver onTransmissionMessage message=$message")

        // A null message is logged and then dropped; otherwise it is forwarded with passThrough
        // true and isClick false.
        message?.also {
            forwardMessage(it, true, false)
        }

    }

    override fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        super.onNotificationMessageClicked(context, message)

        Log.i(logTag, "VivoMessageReceiver onNotificationMessageClicked message=$message")

        // Clicks are forwarded with passThrough false and isClick true, the reverse of the
        // pass-through path.
        message?.also {
            forwardMessage(
                it,
                passThrough = false,
                isClick = true,
            )
        }
    }


    override fun onReceiveRegId(context: Context?, regId: String?) {
        // A null id is ignored without logging, so only a real id reaches MessageReceiverHandler.
        regId?.also {
            Log.i(logTag, "VivoMessageReceiver onReceiveRegId regId=$it")

            MessageReceiverHandler.onRegisterId(it)
        }
    }

    fun forwardMessage(
        message: Any,
        passThrough: Boolean,
        isClick: Boolean
    ) {
        val vMsg = message as UPSNotificationMessage
        // The platform is fixed to "VIVO", and the numeric message id is turned into text because
        // XPushMessage takes the id as a string.
        val xPushMessage = XPushMessage(
            vMsg.getTitle(),
            vMsg.getContent(),
            "VIVO",
            "",
            vMsg.getMsgId().toString(),
            passThrough,
            isClick,
            vMsg.getParams()
        )
        MessageReceiverHandler.postStationMessage(xPushMessage)
    }

}
