/*
 * Publishes received ad and station messages on the event bus. Each message is wrapped as a
 * Parcelable in a Bundle under the same key, PUSH_RECEIVER_BEAN.
 */
package belvitec.android.xpush.receiver

import android.os.Bundle

import com.valdeto.desktop.common_module.push.AdPushMessage
import com.valdeto.desktop.common_module.push.XPushMessage
import com.valdeto.module_eventbus.BusProvider

import belvitec.android.xpush.receiver.inter.IMessageReceiverHandler

object MessageReceiverHandler : IMessageReceiverHandler {

    override fun onRegisterId(registerId: String) {
    }

    /**
     * 收到广告消息后，将消息发送出去
     */
    fun postAdMessage(adPushMessage: AdPushMessage) {
        // Subscribers tell the two kinds apart only by event name, PUSH_RECEIVER_AD_MSG or
        // PUSH_RECEIVER_STATION_MSG. Either way they read the same bundle key.
        val bundle = Bundle()
        bundle.putParcelable("PUSH_RECEIVER_BEAN", adPushMessage)
        BusProvider.getInstance()
            .post("PUSH_RECEIVER_AD_MSG", bundle)
    }

    /**
     * 收到站内消息后，将消息发送出去
     */
    fun postStationMessage(xPushMessage: XPushMessage) {
        val bundle = Bundle()
        bundle.putParcelable("PUSH_RECEIVER_BEAN", xPushMessage)
        BusProvider.getInstance()
            .post("PUSH_RECEIVER_STATION_MSG", bundle)
    }

}
