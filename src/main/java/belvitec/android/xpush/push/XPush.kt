package belvitec.android.xpush.push

/**
 * Push
 *
 * @Description: 构成 XPush 的内容
 */
object XPush {
    /**
     * Log tag shared by the push code.
     */
    val TAG = "XPushTag"

}
