/*
 * Receives Xiaomi push callbacks, turns them into XPushMessage objects for MessageReceiverHandler,
 * and reports the registration id when registration succeeds. The three message callbacks share
 * forwardMessage and differ only in their flags: arrived is (false, false), clicked is (false,
 * true) and pass-through is (true, false). onReceiveRegisterResult and onCommandResult run the
 * same check. A successful register result reaching either of them stores the id and reports it,
 * and if both fire, the id is reported twice.
 */
package belvitec.android.xpush.receiver.xm

import android.content.Context
import android.util.Log

import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.valdeto.desktop.common_module.push.XPushMessage

import belvitec.android.xpush.receiver.MessageReceiverHandler
import belvitec.android.xpush.receiver.inter.IReceiver

class XmMessageReceiver : PushMessageReceiver(), IReceiver {
    private val logTag = XmMessageReceiver::class.java.simpleName

    /**
     * Holds the id from the last successful register command, and stays null until one arrives.
     */
    private var regId: String? = null

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage) {
        Log.i(logTag, "onNotificationMessageArrived message=$message")
        forwardMessage(message, isPassThough = false, isClick = false)
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage) {
        Log.i(logTag, "onReceivePassThroughMessage message=$message")
        forwardMessage(message, isPassThough = false, isClick = true)

    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage) {
        Log.i(logTag, "onReceivePassThroughMessage message=$message")

        forwardMessage(message, isPassThough = true, isClick = false)
    }


    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage) {
        // 注册成功刷新注册状态
        val command = message.command
        val arguments = message.commandArguments
        Log.i(logTag, "onReceiveRegisterResult message=$message")
        val cmd = command
        // Only the first two command arguments are taken, when present. A list of one element
        // gives arg1 that element and arg2 null, and a null or empty list leaves both null.
        val arg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val arg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        if ("register" == cmd) {
            // Only a "register" command with result code 0 counts as success. Any other command or
            // code is logged and ignored.
            if (message.getResultCode() == 0L) {
                regId = arg1
                arg1?.also {
                    MessageReceiverHandler.onRegisterId(
                        it,
                    )
                }
            }
        }
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage) {
        // 注册成功刷新注册状态

        val command = message.command
        val arguments = message.commandArguments
        Log.i(logTag, "onCommandResult message=$message")
        val cmd = command
        val arg1 = if (arguments != null && arguments.size > 0) arguments[0] else null
        val arg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        if ("register" == cmd) {
            if (message.getResultCode() == 0L) {
                regId = arg1
                arg1?.also {
                    MessageReceiverHandler.onRegisterId(
                        it,
                    )
                }
            }
        }
    }

    fun forwardMessage(message: Any, isPassThough: Boolean, isClick: Boolean) {
        val miPushMessage = message as MiPushMessage
        // The platform is fixed to "XIAOMI", the content is passed in two argument positions, and
        // the extra map is passed on as it is.
        val xPushMessage = XPushMessage(
            miPushMessage.title,
            miPushMessage.content,
            "XIAOMI",
            miPushMessage.content,
            miPushMessage.messageId,
            isPassThough,
            isClick,
            miPushMessage.extra
        )
        MessageReceiverHandler.postStationMessage(xPushMessage)
    }
}
