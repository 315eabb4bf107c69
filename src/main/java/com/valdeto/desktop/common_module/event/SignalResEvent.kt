/*
 * Returns a signalling result as a BaseResEvent: a status, a boolean and an optional
 * android.os.Message. All three builder fields have chained setters, and create builds the event
 * from a block run on a fresh Builder.
 */
package com.valdeto.desktop.common_module.event

import android.os.Message
import com.valdeto.desktop.common_module.common.remote.BaseResEvent

class SignalResEvent(
    var resStatus: Int,
    var booleanType: Boolean,
    var handlerMsg: Message?
) : BaseResEvent() {


    class Builder() {
        var resStatus: Int = -1
        var booleanType: Boolean = false
        /**
         * handlerMsg defaults to null; any Message assigned here is passed to the event by
         * reference.
         */
        var handlerMsg: Message? = null

        fun build(): SignalResEvent {
            return SignalResEvent(this)
        }

        @JvmSynthetic fun setResStatus(resStatus: Int) = apply { this.resStatus = resStatus }
        @JvmSynthetic fun setBooleanType(booleanType: Boolean) = apply { this.booleanType = booleanType }
        @JvmSynthetic fun setHandlerMsg(handlerMsg: Message?) = apply { this.handlerMsg = handlerMsg }
    }

    constructor(builder: Builder) : this(builder.resStatus, builder.booleanType, builder.handlerMsg)


    companion object {
        // For example, create { resStatus = 1 } gives resStatus 1, booleanType false and
        // handlerMsg null.
        inline fun create(block: Builder.() -> Unit): SignalResEvent {
            val builder = Builder().apply {
                block()
            }
            return builder.build()
        }
    }
}
