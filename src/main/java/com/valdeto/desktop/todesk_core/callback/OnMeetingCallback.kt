package com.valdeto.desktop.todesk_core.callback

/**
 * IM 与 SDK 都需要的回调
 */
interface OnMeetingCallback {

}
