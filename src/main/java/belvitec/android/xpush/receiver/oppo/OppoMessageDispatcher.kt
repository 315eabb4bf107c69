/*
 * Turns a heytap pass-through payload into an XPushMessage. dispatch first tries the content as an
 * intent URI. If an activity resolves that intent, dispatch stops there. Otherwise, content that
 * parses as a JSON object has its notification fields and actionParams read into a map and is
 * posted to MessageReceiverHandler. Exceptions are printed and never rethrown to the caller.
 */
package belvitec.android.xpush.receiver.oppo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.valdeto.desktop.common_module.push.XPushMessage
import java.net.URISyntaxException
import org.json.JSONObject
import belvitec.android.xpush.receiver.MessageReceiverHandler

/**
 * OPPO 消息
 */
object OppoMessageDispatcher {

    /**
     * Returns true only when at least one activity matches with MATCH_DEFAULT_ONLY; a null intent
     * from a failed parse gives false.
     */
    fun canResolveIntent(context: Context,intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        val packageManager = context.packageManager
        val resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfoList != null && resolveInfoList.isNotEmpty()
    }

    fun dispatch(content:String,context:Context) {
        var intent: Intent? = null
        try {
            // On URISyntaxException the intent stays null, which canResolveIntent treats as
            // unresolvable, so the JSON branch still gets a chance.
            intent = Intent.parseUri(content, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        try {
            // Content that resolves as an intent URI ends dispatch without posting anything.
            if (!canResolveIntent(context,intent)) {
                if (isValidJson(content)) {
                    val data = JSONObject(content)
                    // optString returns an empty string for a missing key, so absent fields become
                    // "" rather than null.
                    val actionUrl = data.optString("actionUrl")                 // 消息行为
                    val actionActivity = data.optString("actionActivity")       // 消息行为Activity
                    val imageUrl = data.optString("logoUrl")                    // 通知图片
                    val title = data.optString("title")                         // 通知标题
                    val text = data.optString("content")                        // 通知文本
                    val notifyId = data.optString("notify_id")                  // 通知id
                    val params = data.optJSONObject("actionParams")     // 通知点击参数
                    val map = mutableMapOf<String, String>()
                    val json = params!!
                    // Every actionParams value is turned into a string with optString, e.g.
                    // {"id":5,"flag":true} gives the map id to "5" and flag to "true".
                    val keys: MutableIterator<String>? = json.keys()
                    if (keys != null) {
                        while (keys.hasNext()) {
                            val key = keys.next()
                            val value = json.optString(key)
                            map[key] = value
                        }
                    }
                    // The flags are fixed to isStation true and isReceivedInBackground false, and
                    // notify_id fills the message-id position.
                    val message = XPushMessage(title,text,"OPPO",actionUrl,notifyId,true,false,map)
                    MessageReceiverHandler.postStationMessage(message)
                } else if (content.startsWith("command")) {
                    // 命令消息暂不处理
                }
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * Returns false after printing the stack trace for anything JSONObject cannot parse, including
     * a JSON array or plain text.
     */
    fun isValidJson(jsonString: String?): Boolean {
        try {
            JSONObject(jsonString)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
