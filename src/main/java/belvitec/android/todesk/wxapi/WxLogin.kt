/*
 * Declares an empty singleton object with no members or behavior.
 */
package belvitec.android.todesk.wxapi

object WxLogin
