/*
 * A heytap push service for pass-through data messages. It runs the base handler, logs the
 * message, then passes the content to OppoMessageDispatcher.dispatch. If the message, its content
 * or the context is null, it returns without dispatching.
 */
package belvitec.android.xpush.receiver.oppo

import android.content.Context
import android.util.Log
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import belvitec.android.xpush.receiver.inter.IReceiver

class AppPushMessageService : DataMessageCallbackService(), IReceiver {

    @JvmField
    val logTag = AppPushMessageService::class.java.simpleName


    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
        // 当收到透传信息时，会回调此接口。
        Log.i(logTag, "AppPushMessageService processMessage=${message}")
        val content = message?.getContent() ?: return

        context?.let {
            OppoMessageDispatcher.dispatch(content,context)
        }

    }
}
