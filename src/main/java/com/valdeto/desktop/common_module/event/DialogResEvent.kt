/*
 * Reports dialog results as a BaseResEvent. It holds a status, a keyboard height, a margin height
 * and booleans for self-disconnect, open control, adjustment, showing and visibility. Fields are
 * filled on a Builder, inside create's block or through chained setters, and the secondary
 * constructor copies all eight into the primary constructor.
 */
package com.valdeto.desktop.common_module.event

import com.valdeto.desktop.common_module.common.remote.BaseResEvent

class DialogResEvent(
    var resStatus: Int,
    var keyboardHeight: Int,
    var disconnectBySelf: Boolean,
    var isOpenControl: Boolean,
    var isAdjust: Boolean,
    var isShow: Boolean,
    var visibility: Boolean,
    var marginHeight: Int
) : BaseResEvent() {
    class Builder() {
        var resStatus: Int = -1
        /**
         * keyboardHeight and marginHeight default to -1, a value no measured height of 0 or more
         * can take.
         */
        var keyboardHeight: Int = -1
        var disconnectBySelf: Boolean = false
        var isOpenControl: Boolean = false
        var isAdjust: Boolean = false
        var isShow: Boolean = false
        var visibility: Boolean = false
        var marginHeight: Int = -1

        fun build(): DialogResEvent {
            return DialogResEvent(this)
        }

        /**
         * Every field except isOpenControl has a chained setter; isOpenControl can only be set by
         * assigning the property.
         */
        @JvmSynthetic fun setResStatus(resStatus: Int) = apply { this.resStatus = resStatus }
        @JvmSynthetic fun setKeyboardHeight(keyboardHeight: Int) = apply { this.keyboardHeight = keyboardHeight }
        @JvmSynthetic fun setDisconnectBySelf(disconnectBySelf: Boolean) = apply { this.disconnectBySelf = disconnectBySelf }
        @JvmSynthetic fun setIsAdjust(isAdjust: Boolean) = apply { this.isAdjust = isAdjust }
        @JvmSynthetic fun setIsShow(isShow: Boolean) = apply { this.isShow = isShow }
        @JvmSynthetic fun setVisibility(visibility: Boolean) = apply { this.visibility = visibility }
        @JvmSynthetic fun setMarginHeight(marginHeight: Int) = apply { this.marginHeight = marginHeight }
    }

    constructor(builder: Builder) : this(
        builder.resStatus,
        builder.keyboardHeight,
        builder.disconnectBySelf,
        builder.isOpenControl,
        builder.isAdjust,
        builder.isShow,
        builder.visibility,
        builder.marginHeight
    )


    companion object {
        // For example, create { isShow = true; keyboardHeight = 600 } yields isShow true and
        // keyboardHeight 600. resStatus and marginHeight stay -1 and every other boolean stays
        // false.
        inline fun create(block: Builder.() -> Unit): DialogResEvent {
            val builder = Builder().apply {
                block()
            }
            return builder.build()
        }
    }
}
