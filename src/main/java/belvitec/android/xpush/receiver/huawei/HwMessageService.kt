/*
 * Receives HMS Push Kit callbacks as an Android service and hands the results to
 * MessageReceiverHandler. onMessageReceived passes each non-null message to dispatchNotification.
 * That method builds an XPushMessage tagged "HUAWEI" only when the message has a notification
 * part, then posts it. onNewToken forwards a non-null token to onRegisterId. The sent, send-error
 * and token-error callbacks only log.
 */
package belvitec.android.xpush.receiver.huawei

import android.util.Log
import com.huawei.hms.push.RemoteMessage
import com.valdeto.desktop.common_module.push.XPushMessage
import belvitec.android.xpush.receiver.MessageReceiverHandler
import belvitec.android.xpush.receiver.inter.IReceiver

/**
 * 华为服务
 */
class HwMessageService : com.huawei.hms.push.HmsMessageService(), IReceiver {
    @JvmField
    val logTag = HwMessageService::class.java.simpleName
    /**
     * 处理通知消息，转换为 XPushMessage 后分发；透传消息不做处理。
     */
    fun dispatchNotification(remoteMessage: Any, isStation: Boolean, isReceivedInBackground: Boolean) {
        (remoteMessage as RemoteMessage).let {
            val notification = it.notification     //通知
            val data = it.data   //透传消息
            if (notification!= null){
                Log.i(logTag, "notification=${notification},title=${notification.title},body=${notification.body},message=${it.messageId},type=${it.messageType},map=${it.dataOfMap}")
                // The fourth argument, which the OPPO path fills from actionUrl, is empty here,
                // and the payload's dataOfMap is passed through as the extras map.
                val xPushMessage = XPushMessage(
                    notification.title,
                    notification.body,
                    "HUAWEI",
                    "",
                    it.messageId,
                    isStation,
                    isReceivedInBackground,
                    it.dataOfMap
                )
                MessageReceiverHandler.postStationMessage(xPushMessage)
            }
        }


    }

    /**
     * 发送push消息后，华为pushkit返回的消息
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        Log.i(logTag, "HwMessageService RemoteMessage=${message.toString()}")
        if (message != null) {
            // Messages from this callback always get isStation true and isReceivedInBackground
            // false.
            dispatchNotification(message, true, false)
        }
    }

    /**
     * 消息成功发送后回调
     */
    override fun onMessageSent(msgId: String?) {
        Log.i(logTag, "HwMessageService onMessageSent msgId=${msgId}")
    }

    override fun onNewToken(token: String?) {
        if (token != null) {
            Log.i(logTag, "HwMessageService onNewToken=${token}")
            // A null token is ignored, so onRegisterId only ever sees a real token.
            MessageReceiverHandler.onRegisterId(token)
        }

    }

    /**
     * 消息发送出错时，会回调方法onSendError
     */
    override fun onSendError(msgId: String?, exception: java.lang.Exception?) {
        Log.i(logTag, "HwMessageService onSendError=${exception},msgId=${msgId}")

    }
    /**
     * 同步申请TokenError
     */
    override fun onTokenError(e: Exception) {
        super.onTokenError(e)
        Log.i(logTag, "HwMessageService onTokenError=${e}")

    }


}
