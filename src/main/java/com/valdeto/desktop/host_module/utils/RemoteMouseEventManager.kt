/*
 * Turns Android MotionEvents into calls on one RemoteMouseEventListener, marking each call as
 * remote or local input. Touch events from both sources share a small state. ACTION_DOWN records
 * whether the primary button is pressed and keeps a copy of the down event. MOVE passes that
 * pressed flag on, so the listener can tell drags from plain moves, and UP or CANCEL clears it
 * through resetState. Hover moves are reported with no button held, wheel events are reduced to an
 * up-or-down direction, and every dispatch method returns true.
 */
package com.valdeto.desktop.host_module.utils

import android.content.Context
import android.view.MotionEvent

class RemoteMouseEventManager(mContext: Context) {

    private val logTag = "RemoteMouseEventManager"

    private var listener: RemoteMouseEventListener? = null
    private var leftButtonDown = false
    private var dragStarted = false
    private var lastDownEvent: MotionEvent? = null


    fun setListener(listener: RemoteMouseEventListener?) {
        this.listener = listener
    }

    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The full action is compared, so pointer down/up and any other action match no branch and
        // produce no call, though true is still returned.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onButtonDown(event, true)
                lastDownEvent?.recycle()
                // obtain makes a separate copy because the framework may reuse the incoming event
                // after dispatch; the earlier copy is recycled first, so only one copy is held at
                // a time.
                lastDownEvent = MotionEvent.obtain(event)
                // Exact equality: a DOWN that reports the primary button together with any other
                // button leaves leftButtonDown false.
                if (event.buttonState == MotionEvent.BUTTON_PRIMARY) {
                    leftButtonDown = true
                }
            }

            MotionEvent.ACTION_UP -> {
                resetState()
                listener?.onButtonUp(event, true)
            }

            MotionEvent.ACTION_MOVE -> {
                listener?.onMove(event, leftButtonDown, true)
            }

            // CANCEL clears state but calls no listener method, so a cancelled gesture never
            // reaches onButtonUp.
            MotionEvent.ACTION_CANCEL -> {
                resetState()
            }

            MotionEvent.ACTION_SCROLL -> {
                val scrollAmountVertical = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
                // Positive AXIS_VSCROLL counts as scroll up; zero vertical movement, as from a
                // horizontal-only scroll, is not reported.
                val isScrollUp = scrollAmountVertical > 0
                if (scrollAmountVertical != 0f) {
                    listener?.onWheel(event, isScrollUp)
                }
            }
        }
        return true
    }

    /**
     * 悬停移动事件，按无按键按下的移动分发。
     * */
    fun dispatchHoverEvent(event: MotionEvent): Boolean {
        // Only HOVER_MOVE is forwarded; hover enter and exit are consumed without a call.
        when (event.action) {
            MotionEvent.ACTION_HOVER_MOVE -> {
                listener?.onMove(event, false, false)
            }
        }
        return true
    }

    /**
     * 滚轮事件，按垂直滚动方向分发
     * */
    fun dispatchScrollEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_SCROLL -> {

                val scrollAmountVertical = event.getAxisValue(MotionEvent.AXIS_VSCROLL)
                val isScrollUp = scrollAmountVertical > 0
                // Example: AXIS_VSCROLL of -1.0 gives onWheel with scrollUp false, and 0.0 gives
                // no call at all.
                if (scrollAmountVertical != 0f) {
                    listener?.onWheel(event, isScrollUp)
                }
            }
        }
        return true
    }

    /**
     * 本地触摸事件的分发，不处理滚轮事件
     * */
    fun dispatchLocalTouchEvent(event: MotionEvent): Boolean {
        // Same flow as dispatchTouchEvent with isRemoteTouch false, but SCROLL is not handled
        // here.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onButtonDown(event, false)
                lastDownEvent?.recycle()
                lastDownEvent = MotionEvent.obtain(event)
                if (event.buttonState == MotionEvent.BUTTON_PRIMARY) {
                    leftButtonDown = true
                }
            }

            MotionEvent.ACTION_UP -> {
                resetState()
                listener?.onButtonUp(event, false)
            }

            MotionEvent.ACTION_CANCEL -> {
                resetState()
            }

            MotionEvent.ACTION_MOVE -> {
                listener?.onMove(event, leftButtonDown, false)
            }
        }
        return true
    }

    private fun resetState() {
        leftButtonDown = false
        dragStarted = false
    }

    /**
     * isRemoteTouch is true only for calls made by dispatchTouchEvent; onWheel carries no source
     * flag.
     */
    interface RemoteMouseEventListener {
        fun onButtonDown(event: MotionEvent, isRemoteTouch: Boolean)

        fun onButtonUp(event: MotionEvent, isRemoteTouch: Boolean)

        fun onMove(event: MotionEvent, leftButtonDown: Boolean, isRemoteTouch: Boolean)

        fun onWheel(event: MotionEvent, scrollUp: Boolean)
    }
}
