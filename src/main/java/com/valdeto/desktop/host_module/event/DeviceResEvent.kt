/*
 * Packs the reply to a device-connection request as a BaseResEvent: a status, plus whether a
 * physical keyboard is in use and whether a mouse is connected. It is filled through the chaining
 * Builder, whose build() passes itself to the secondary constructor.
 */
package com.valdeto.desktop.host_module.event

import com.valdeto.desktop.common_module.common.remote.BaseResEvent

/**
 * @Description 监听设备连接变化（光标/键盘连接变化）返回数据
 */
class DeviceResEvent(
    var resStatus: Int,
    /*物理键盘是否已连接*/ var resIsUseExternalKeyboard: Boolean,
    /*鼠标是否已连接*/ var isMouseConnect: Boolean
) : BaseResEvent() {

    class Builder {
        /*物理键盘是否已连接*/
        var useExternalKeyboard = false

        /*鼠标是否已连接*/
        var mouseConnected = false

        /**事件状态**/
        var status = -1

        /**
         * Flags left unset arrive as false, and status as -1.
         */
        fun build(): DeviceResEvent {
            return DeviceResEvent(this)
        }

        fun setStatus(status: Int) = apply { this.status = status }
        fun setUseExternalKeyboard(useExternalKeyboard: Boolean) = apply { this.useExternalKeyboard = useExternalKeyboard }
        fun setMouseConnected(mouseConnected: Boolean) = apply { this.mouseConnected = mouseConnected }
    }

    companion object {}

    /**
     * Arguments follow the primary constructor's order (status, keyboard, mouse), not the
     * Builder's field order. The two Booleans sit side by side, so swapping them would still
     * compile but invert both flags.
     */
    constructor(builder: Builder) : this(
        builder.status,
        builder.useExternalKeyboard,
        builder.mouseConnected
    )
}
