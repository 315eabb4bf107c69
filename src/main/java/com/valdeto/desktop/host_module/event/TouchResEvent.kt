/*
 * Bundles the reply to a touch request as a BaseResEvent: a status, whether the mouse is forced
 * visible, the mouse icon resource id, a y offset, an optional title, the MotionEvent and how far
 * the mouse actually moved on X and Y.
 */
package com.valdeto.desktop.host_module.event

import android.view.MotionEvent
import com.valdeto.desktop.common_module.common.remote.BaseResEvent

/**
 * @Description 触摸相关的返回数据
 */
class TouchResEvent(
    var resStatus: Int,
    /**鼠标强制显示**/
    var forceMouseVisible: Boolean,
    /**鼠标资源id**/
    var iconMouseResId: Int,
    /**鼠标y坐标偏移量**/
    var transY: Int,
    /**显示标题**/
    var useTitle: String?,
    /**触摸事件**/
    var mEvent: MotionEvent?,
    /**鼠标实际移动X**/
    var mouseX: Int,
    /**鼠标实际移动Y**/
    var mouseY: Int
) : BaseResEvent() {
    /**
     * This builder has no chaining setters, so callers assign these public vars directly and then
     * call build(). mouseX, mouseY and transY default to 0, and status and iconMouseResId default
     * to -1.
     */
    class Builder {
        /**鼠标强制显示**/
        var forceMouseVisible = false

        /**鼠标y坐标偏移量**/
        var transY = 0

        /**显示标题**/
        var useTitle: String? = null

        /**触摸事件**/
        var motionEvent: MotionEvent? = null

        /**鼠标实际移动X**/
        var mouseX = 0

        /**鼠标实际移动Y**/
        var mouseY = 0

        /**状态**/
        var status = -1

        /**鼠标资源id**/
        var iconMouseResId = -1

        fun build(): TouchResEvent {
            return TouchResEvent(this)
        }
    }

    companion object {}

    /**
     * Arguments follow the primary constructor's order, so iconMouseResId, declared last in the
     * Builder, is passed third, ahead of transY.
     */
    constructor(builder: Builder) : this(
        builder.status,
        builder.forceMouseVisible,
        builder.iconMouseResId,
        builder.transY,
        builder.useTitle,
        builder.motionEvent,
        builder.mouseX,
        builder.mouseY
    )
}
