/*
 * Process-wide holder that hands out one whiteboard, one VoIP and one controlled-UI processor. The
 * manager itself is built lazily under a lock, and each processor getter creates its object on
 * first read and returns that same object afterwards, so a read never yields null despite the
 * nullable type.
 */
package com.valdeto.desktop.ui_custom_module

import com.valdeto.desktop.ui_custom_module.innerProcessor.VoipUIInnerProcessor
import com.valdeto.desktop.ui_custom_module.innerProcessor.WhiteboardUIInnerProcessor
import com.valdeto.desktop.ui_custom_module.processor.ControlledUIProcessor

class InnerProcessorManager {
    companion object {
        /**
         * Java callers use getInstance(); the property getter is renamed so that it does not clash
         * with that method.
         */
        @get:JvmName("instanceValue")
        val instance: InnerProcessorManager by
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InnerProcessorManager() }

        @JvmStatic
        fun getInstance(): InnerProcessorManager = instance
    }

    /**
     * Assigning null here makes the next read build a fresh processor.
     */
    var whiteboardProcessor: WhiteboardUIInnerProcessor? = null
        get() {
            if (field == null) {
                field = WhiteboardUIInnerProcessor()
            }
            return field
        }

    var voipProcessor: VoipUIInnerProcessor? = null
        get() {
            if (field == null) {
                field = VoipUIInnerProcessor()
            }
            return field
        }

    var controlledProcessor: ControlledUIProcessor? = null
        get() {
            if (field == null) {
                field = ControlledUIProcessor()
            }
            return field
        }
}
