/*
 * Shared string constants: an OAuth scope, three login-state keys and a payment sign value.
 */
package belvitec.android.todesk.wxapi

object WxData {
    val scopeUserInfo = "snsapi_userinfo"
    val loginStateKey = "wechat_login_state"
    val loginStateKey2 = "wechat_login_state2"
    val loginStateKey3 = "wechat_login_state3"
    val paySignPrefix = "Sign=WXPay"
}
