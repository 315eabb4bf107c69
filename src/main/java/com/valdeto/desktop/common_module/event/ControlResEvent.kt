/*
 * Carries a control response as a BaseResEvent: a status, a boolean flag and an optional
 * Protocol.ChatPacket protobuf message. Values are set on a Builder, by chained setters or inside
 * create's block, and the secondary constructor copies them into the primary one.
 */
package com.valdeto.desktop.common_module.event

import com.valdeto.desktop.common_module.common.remote.BaseResEvent
import belvitec.android.todesk.proto.Protocol

class ControlResEvent(
    var resStatus: Int,
    var resEvent: Boolean,
    var chatResult: Protocol.ChatPacket?
) : BaseResEvent() {
    class Builder() {
        var resStatus: Int = -1
        var resEvent: Boolean = false
        /**
         * chatResult stays null unless the block assigns it, so readers must handle an event that
         * has no packet.
         */
        var chatResult: Protocol.ChatPacket? = null

        fun build(): ControlResEvent {
            return ControlResEvent(this)
        }

        @JvmSynthetic fun setResStatus(resStatus: Int) = apply { this.resStatus = resStatus }
        @JvmSynthetic fun setResEvent(resEvent: Boolean) = apply { this.resEvent = resEvent }
    }

    constructor(builder: Builder) : this(builder.resStatus, builder.resEvent, builder.chatResult)


    companion object {
        // For example, create { resStatus = 1; resEvent = true } builds an event with those two
        // values and a null chatResult.
        inline fun create(block: Builder.() -> Unit): ControlResEvent {
            val builder = Builder().apply {
                block()
            }
            return builder.build()
        }
    }
}
