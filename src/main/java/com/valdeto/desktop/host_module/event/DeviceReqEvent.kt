/*
 * Packs a device-connection request, made of a status, a key code and an optional KeyEvent, as a
 * BaseReqEvent. Callers chain the Builder's setters and call build(), which hands the builder to
 * the secondary constructor; that constructor copies the three builder fields into the primary one
 * in order.
 */
package com.valdeto.desktop.host_module.event

import android.view.KeyEvent
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent

/**
 * @Description 监听设备连接变化（光标/键盘连接变化）请求
 */
class DeviceReqEvent(
    var reqStatus: Int,
    /*键值*/ var reqKeyCode: Int,
    /*键盘事件*/ var reqKeyEvent: KeyEvent?
) : BaseReqEvent() {

    class Builder {
        /**事件状态**/
        var status = -1

        /*键值*/
        var keyCode = -1

        /*键盘事件*/
        var keyEvent: KeyEvent? = null

        /**
         * Fields left unset arrive with the builder defaults: status and keyCode are -1, and
         * keyEvent is null.
         */
        fun build(): DeviceReqEvent {
            return DeviceReqEvent(this)
        }

        fun setStatus(status: Int) = apply { this.status = status }
        fun setKeyCode(keyCode: Int) = apply { this.keyCode = keyCode }
        fun setKeyEvent(keyEvent: KeyEvent?) = apply { this.keyEvent = keyEvent }
    }

    companion object {}

    constructor(builder: Builder) : this(
        builder.status,
        builder.keyCode,
        builder.keyEvent
    )
}
