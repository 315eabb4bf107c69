/*
 * Bundles one touch request as a BaseReqEvent. It holds the touch point and raw MotionEvent, the
 * recognised GestureDetectorEvent, the frame and mouse-icon sizes, the mouse button and movement
 * state, and the keyboard state. Callers fill the Builder, then build() passes it to the secondary
 * constructor, which copies its seventeen fields by position into the primary constructor. Every
 * property is a var, so a built event can still be changed by whoever holds it.
 */
package com.valdeto.desktop.host_module.event

import android.view.MotionEvent
import com.valdeto.desktop.common_module.common.remote.BaseReqEvent
import com.valdeto.desktop.host_module.constant.GestureDetectorEvent

/**
 * @Description 触摸相关的请求事件
 */
class TouchReqEvent(
    var reqStatus: Int,
    /**触摸点X**/
    var x: Int,
    /**触摸点Y**/
    var y: Int,
    /**触摸事件**/
    var reqEvent: MotionEvent?,
    /**手势类型**/
    var gestureType: String?,

    /*画面宽*/
    var blockFrameWidth: Int,

    /*画面高*/
    var blockFrameHeight: Int,

    /*鼠标图标宽度*/
    var mouseIvWidth: Int,
    /*鼠标图标高度*/
    var mouseIvHeight: Int,

    /*鼠标图标按下、抬起事件*/
    var mouseMoveDown: Int,
    /*鼠标按钮点击类型*/
    var mouseButtonClickType: Int,

    /**鼠标强制开始在屏幕中间**/
    var forceMouseInCenter: Boolean,

    /**更新键盘高度**/
    var keyBoardHeight: Int,
    /**键盘是否打开**/
    var isOpenKeyBoard: Boolean,

    /**鼠标移动状态**/
    var mouseMoveStatus: Int,

    /*是否需要上报UP事件*/
    var needSendUp: Boolean,

    /**手势类型查看[GestureDetectorEvent.EVENT_UNKNOWN]等**/
    var detectorEvent: GestureDetectorEvent
) : BaseReqEvent() {

    /**
     * Unset fields keep these defaults: status, touch coordinates, frame and icon sizes,
     * mouseMoveDown and mouseButtonClickType start at -1. keyBoardHeight and mouseMoveStatus start
     * at 0, and the Booleans start at false except needSendUp, which starts true. detectorEvent
     * starts at EVENT_UNKNOWN.
     */
    class Builder {
        /**触摸事件**/
        var motionEvent: MotionEvent? = null

        /**手势类型**/
        var gestureType: String? = null

        /**鼠标强制开始在屏幕中间**/
        var forceMouseInCenter = false

        /**更新键盘高度**/
        var keyBoardHeight = 0

        /**键盘是否打开**/
        var isOpenKeyBoard = false

        /**鼠标移动状态**/
        var mouseMoveStatus = 0

        /**事件状态**/
        var status = -1

        /**触摸点X**/
        var touchX = -1

        /**触摸点Y**/
        var touchY = -1

        /*画面宽*/
        var blockFrameWidth = -1

        /*画面高*/
        var blockFrameHeight = -1

        /*鼠标图标宽度*/
        var mouseIvWidth = -1

        /*鼠标图标高度*/
        var mouseIvHeight = -1

        /*鼠标图标按下、抬起事件*/
        var mouseMoveDown = -1

        /**鼠标按钮点击类型**/
        var mouseButtonClickType = -1

        /*是否需要上报UP事件*/
        var needSendUp = true

        /**手势类型查看[GestureDetectorEvent.EVENT_UNKNOWN]等**/
        var detectorEvent = GestureDetectorEvent.EVENT_UNKNOWN

        fun build(): TouchReqEvent {
            return TouchReqEvent(this)
        }

        /**
         * The chaining setters cover only part of the builder. gestureType, isOpenKeyBoard,
         * needSendUp and detectorEvent have none, so they are changed by assigning the builder's
         * public vars before build().
         */
        fun setStatus(status: Int) = apply { this.status = status }
        fun setMotionEvent(motionEvent: MotionEvent?) = apply { this.motionEvent = motionEvent }
        fun setTouchX(touchX: Int) = apply { this.touchX = touchX }
        fun setTouchY(touchY: Int) = apply { this.touchY = touchY }
        fun setBlockFrameWidth(width: Int) = apply { this.blockFrameWidth = width }
        fun setBlockFrameHeight(height: Int) = apply { this.blockFrameHeight = height }
        fun setMouseIvWidth(width: Int) = apply { this.mouseIvWidth = width }
        fun setMouseIvHeight(height: Int) = apply { this.mouseIvHeight = height }
        fun setMouseMoveDown(mouseMoveDown: Int) = apply { this.mouseMoveDown = mouseMoveDown }
        fun setMouseButtonClickType(type: Int) = apply { this.mouseButtonClickType = type }
        fun setForceMouseInCenter(force: Boolean) = apply { this.forceMouseInCenter = force }
        fun setKeyBoardHeight(height: Int) = apply { this.keyBoardHeight = height }
        fun setMouseMoveStatus(status: Int) = apply { this.mouseMoveStatus = status }
    }

    companion object {}

    /**
     * Builder names map onto constructor parameters purely by position: touchX becomes x, touchY
     * becomes y and motionEvent becomes reqEvent. Many neighbouring parameters are Int or Boolean,
     * so a reordered argument still compiles and silently lands in the wrong field. For example,
     * swapping the blockFrameWidth and blockFrameHeight lines would put the frame height into
     * blockFrameWidth.
     */
    constructor(builder: Builder) : this(
        builder.status,
        builder.touchX,
        builder.touchY,
        builder.motionEvent,
        builder.gestureType,
        builder.blockFrameWidth,
        builder.blockFrameHeight,
        builder.mouseIvWidth,
        builder.mouseIvHeight,
        builder.mouseMoveDown,
        builder.mouseButtonClickType,
        builder.forceMouseInCenter,
        builder.keyBoardHeight,
        builder.isOpenKeyBoard,
        builder.mouseMoveStatus,
        builder.needSendUp,
        builder.detectorEvent
    )
}
