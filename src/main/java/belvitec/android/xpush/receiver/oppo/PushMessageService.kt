/*
 * A heytap push service built on the compatible callback base. It runs the base handler, logs the
 * message and forwards its content to OppoMessageDispatcher.dispatch. A null message, content or
 * context ends processing without dispatching.
 */
package belvitec.android.xpush.receiver.oppo

import android.content.Context
import android.util.Log
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService
import belvitec.android.xpush.receiver.inter.IReceiver

class PushMessageService : CompatibleDataMessageCallbackService(),IReceiver {

    @JvmField
    val logTag = PushMessageService::class.java.simpleName


    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
        // 当收到透传信息时，会回调此接口。
        Log.i(logTag, "PushMessageService processMessage=$message")
        val content = message?.getContent() ?: return

        context?.let {
            OppoMessageDispatcher.dispatch(content,context)
        }

    }
}
