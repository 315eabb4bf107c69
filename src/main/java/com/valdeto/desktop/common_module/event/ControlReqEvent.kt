/*
 * Carries a control request as a BaseReqEvent made of a status, a boolean flag and a code. A
 * mutable Builder collects the values, and build passes it to the secondary constructor, which
 * copies each one into the primary constructor.
 */
package com.valdeto.desktop.common_module.event

import com.valdeto.desktop.common_module.common.remote.BaseReqEvent

class ControlReqEvent(
    var reqStatus: Int,
    var reqEvent: Boolean,
    var reqCode: Int
) : BaseReqEvent() {
    class Builder() {
        /**
         * reqStatus and reqCode start at -1 and reqEvent at false, so any value the caller leaves
         * unset reaches the event with these defaults.
         */
        var reqStatus: Int = -1
        var reqEvent: Boolean = false
        var reqCode: Int = -1

        fun build(): ControlReqEvent {
            return ControlReqEvent(this)
        }

        @JvmSynthetic fun setReqStatus(reqStatus: Int) = apply { this.reqStatus = reqStatus }
        @JvmSynthetic fun setReqEvent(reqEvent: Boolean) = apply { this.reqEvent = reqEvent }
    }

    constructor(builder: Builder) : this(builder.reqStatus, builder.reqEvent, builder.reqCode)


    companion object {
        // The block runs with the fresh Builder as its receiver, so it can assign fields directly.
        // For example, create { reqStatus = 3 } yields reqStatus 3, reqEvent false and reqCode -1.
        // Because create is inline, the lambda is placed in the caller and no function object is
        // allocated.
        inline fun create(block: Builder.() -> Unit): ControlReqEvent {
            val builder = Builder().apply {
                block()
            }
            return builder.build()
        }
    }
}
