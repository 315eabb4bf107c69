/*
 * Lists the gesture kinds a TouchReqEvent can carry in its detectorEvent field, grouped by finger
 * count: one-finger moves, clicks and presses; two-finger clicks, four-way slides and scaling; and
 * three-finger horizontal slides.
 */
package com.valdeto.desktop.host_module.constant

/**
 * 手势事件
 *
 * 单指单击、双指单击、单指滑动、双指滑动、双指缩放
 */
enum class GestureDetectorEvent {
    /**
     * TouchReqEvent.Builder.detectorEvent starts at this value, so a request whose builder never
     * assigns a gesture reports EVENT_UNKNOWN.
     */
    EVENT_UNKNOWN,

    /**
     * 单指移动事件
     */
    SINGLE_FINGER_MOVE,

    /**
     * 单指单击事件
     */
    SINGLE_FINGER_SINGLE_CLICK,

    /**
     * 单指双击事件
     */
    SINGLE_FINGER_DOUBLE_CLICK,

    /**
     * 单指短按事件
     */
    SINGLE_FINGER_SHORT_PRESS,

    /**
     * 单指长按事件
     */
    SINGLE_FINGER_LONG_PRESS,


    /**
     * 双指单击事件
     */
    DOUBLE_FINGER_SINGLE_CLICK,

    /**
     * 双指双击事件
     */
    DOUBLE_FINGER_DOUBLE_CLICK,


    /**
     * 双指上滑事件
     */
    DOUBLE_FINGER_SLIDE_UP,

    /**
     * 双指下滑事件
     */
    DOUBLE_FINGER_SLIDE_DOWN,

    /**
     * 双指左滑事件
     */
    DOUBLE_FINGER_SLIDE_LEFT,

    /**
     * 双指右滑事件
     */
    DOUBLE_FINGER_SLIDE_RIGHT,

    /**
     * 双指缩放事件
     */
    DOUBLE_FINGER_SCALE,


    /**
     * 三指左滑事件
     */
    THREE_FINGER_SLIDE_LEFT,

    /**
     * 三指右滑事件
     */
    THREE_FINGER_SLIDE_RIGHT,
}
