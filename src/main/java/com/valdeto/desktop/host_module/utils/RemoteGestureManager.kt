/*
 * Turns raw touch input into higher-level remote-desktop gestures and reports them through
 * RemoteGestureListener. dispatchTouchEvent is the single entry point. Mouse events go to the
 * shared mouse event manager. Touch events pass in a fixed order through the three-finger slide
 * detector and the platform GestureDetector (down, scroll, taps), then, unless dragging, the
 * customized press, scale, multi-finger click and two-finger slide detectors. These inner classes
 * share the outer flags, so a gesture one of them claims (scale, slide, three fingers, customized
 * press, drag) blocks the others until the sequence ends. A Handler times the long press after a
 * held down and the two-finger click once the double-tap window passes, and ACTION_UP or
 * ACTION_CANCEL calls onGestureEnd before the per-gesture flags are cleared.
 */
package com.valdeto.desktop.host_module.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.InputDevice
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.valdeto.desktop.common_module.model.GestureSettingModel
import com.valdeto.desktop.common_module.utils.InterActiveUtil
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.config.RemoteDeviceConfig
import com.valdeto.desktop.host_module.config.RemotePageConfig
import com.valdeto.desktop.host_module.config.RemoteTouchConfig
import com.valdeto.desktop.host_module.constant.GestureDetectorEvent
import com.valdeto.desktop.host_module.event.TouchReqEvent
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * The listener may be null, in which case every detector still runs and updates its flags but no
 * callback is delivered.
 */
class RemoteGestureManager(mContext: Context, mListener: RemoteGestureListener?) {

    /**
     * Manages detection of various gestures for a remote desktop app.
     *
     * This class detects a variety of gestures including:
     * - Single tap, double tap, single tap confirmed
     * - Multi-finger click, double tap, and slide
     * - Scale and three-finger slide
     * - Customized press click
     *
     * Call resetFlags() or resetGestureState() to clear the state of multi-click events, scaling, and slides.
     */
    private var mMultiDoubleClick = false

    // Handlers
    private val mGestureHandler = GestureMultiHandler()

    // Detectors
    private val mGestureDetector: GestureDetector
    /**
     * Fed only while exactly two pointers are down; its callbacks go to ScaleListener, which sets
     * mScaleActive and so switches off the slide and click detectors.
     */
    private val mScaleDetector: ScaleManagerDetector
    /**
     * Keeps its own last centre but also reads and writes the outer mLastX, mLastY, mSecondLastX
     * and mSecondLastY.
     */
    private val mMultiFingerDetector = RemoteMultiFingerDetector()
    private val mMultiClickDetector = RemoteMultiClickDetector()
    private val mCustomizedClickDetector = RemoteCustomizedClickDetector()
    /**
     * Runs on every touch event before the platform detector, even while dragging.
     */
    private val mThreeFingerSlideDetector = RemoteThreeFingerSlideDetector()

    // Listener
    private var listener: RemoteGestureListener? = null

    // Flags and metrics
    private var mScaling = false
    /**
     * Set by ScaleListener.onScaleBegin and cleared only by resetGestureState; while true the
     * slide, multi-click and customized-press detectors stand aside, and so does the non-drag
     * one-finger scroll.
     */
    private var mScaleActive = false
    private var mScrolled = false
    private var mMultiFingerHandled = false
    /**
     * Set once a two- or three-finger slide has been reported; until the sequence ends it stops
     * scaling, multi-click and customized-press detection and the non-drag one-finger scroll.
     */
    private var mDoubleFingerSlid = false
    /**
     * Set when a third finger lands and cleared at the end of the sequence; it blocks the same
     * paths as mDoubleFingerSlid.
     */
    private var mThreeFingerActive = false
    /**
     * Set when a customized press fires; dispatchTouchEvent then skips scale, multi-click and
     * two-finger slide detection for the rest of the sequence.
     */
    private var mCustomizedClicked = false

    private var mGestureHandled = false
    private var mMouseHandled = false

    /**
     * Position of pointer index 0 at the last two-finger event, used with the second-finger fields
     * to measure per-event movement and the change in finger spacing.
     */
    private var mLastX = 0f
    /**
     * Same for pointer index 1, recorded when the second finger lands and on each two-finger move.
     */
    private var mSecondLastX = 0f
    private var mLastY = 0f
    private var mSecondLastY = 0f

    /**
     * Set when a timed long press fires; while true, single taps are not reported.
     */
    private var mLongPress = false
    /**
     * True from a secondary pointer going down until the final ACTION_UP; the queued two-finger
     * click message reports only once this is false again.
     */
    private var mIsMultiFingerActive = false
    private var mIsMultiClickPending = false

    /**
     * Copy of the last final ACTION_UP seen by the multi-click detector, passed with the
     * two-finger click and used as the reference time for a following two-finger tap; each
     * replacement recycles the previous copy.
     */
    private var mLastClickEvent: MotionEvent? = null
    /**
     * Copy of the last secondary pointer lift, handed over as upEvent of a two-finger double
     * click.
     */
    private var mUpEvent: MotionEvent? = null
    /**
     * Copy of the last ACTION_DOWN from the platform detector; the timed long-press callbacks
     * report this event.
     */
    private var mDownEvent: MotionEvent? = null

    /**
     * Device-scaled touch slop in pixels, set in the init block and used as the movement threshold
     * for two-finger slides and customized presses.
     */
    private var mTouchSlop: Int
    private var minScale = 1.0f
    private var maxScale = 1.0f
    private var currentScale = 1.0f
    private val mScaleLimit = 10.0f

    /**
     * Passed to the listener both as the finger type (DOUBLE_FINGER, THREE_FINGER) and as the
     * click type of a multi-finger or customized gesture.
     */
    enum class GestureEvent {
        DOUBLE_FINGER,
        THREE_FINGER,
        MULTI_FINGER_CLICK,
        MULTI_FINGER_DOUBLE_CLICK,
        CUSTOMIZED_PRESS_CLICK
    }

    /**
     * Return values matter only where they are forwarded: handleDoubleTap,
     * handleSingleTapConfirmed, handleScale and onScaleBegin become the results given back to
     * GestureDetector or ScaleManagerDetector.
     */
    interface RemoteGestureListener {
        fun handleDoubleTap(e: MotionEvent?): Boolean

        fun handleSingleTapConfirmed(e: MotionEvent?): Boolean

        /**
         * Receives the sign-flipped platform scroll distances, so positive values mean the finger
         * moved right or down; isDragging tells a drag started by the long-press timer from a
         * plain scroll.
         */
        fun onScroll2(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float,
            isDragging: Boolean
        ): Boolean

        fun handleScale(detector: ScaleManagerDetector?): Boolean

        fun onScaleBegin(detector: ScaleManagerDetector?): Boolean

        /**
         * Called on every ACTION_UP or ACTION_CANCEL of a touch source, before the per-gesture
         * flags are reset.
         */
        fun onGestureEnd(e: MotionEvent?): Boolean
        fun onGestureTriggered(gestureEvent: GestureEvent?, e: MotionEvent?): Boolean

        fun onLongPress(e: MotionEvent?)
        fun onMultiFingerClick(
            gestureFingerType: GestureEvent?,
            gestureClickType: GestureEvent?,
            e: MotionEvent?
        )

        fun onLongPressStart(e: MotionEvent?)
        fun onDown(e: MotionEvent?): Boolean
        fun onMultiFingerDoubleClick(
            gestureFingerType: GestureEvent?,
            gestureClickType: GestureEvent?,
            e: MotionEvent?,
            upEvent: MotionEvent?
        )

        fun onGestureSlide(
            gestureEvent: GestureEvent?,
            detectorGestureEvent: GestureDetectorEvent?,
            e: MotionEvent?
        ): Boolean

        /**
         * scaling carries mScaleActive, so the listener knows whether the lifted finger belonged
         * to a pinch.
         */
        fun onPointerUp(e: MotionEvent?, scaling: Boolean)
    }

    /**
     * Handle the touch event
     *
     * @param ev the touch event
     * @return boolean
     */
    fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returns true for every event so the caller keeps delivering the whole sequence; the
        // detector results kept in fields do not change the return value.
        if (ev.isFromSource(InputDevice.SOURCE_MOUSE)) {
            val mouseEventManager = RemoteDeviceConfig.getInstance().mouseEventManager
            mMouseHandled = mouseEventManager?.dispatchLocalTouchEvent(ev) ?: false
        } else {
            // Runs first and unconditionally so that a third finger sets mThreeFingerActive before
            // the other detectors look at the same event.
            mThreeFingerSlideDetector.detectThreeFingerSlide(ev)

            // Detect other gestures
            // Gesture detection only for single and double click ...
            mGestureHandled = mGestureDetector.onTouchEvent(ev)
            // While a drag started by the long-press timer is in progress, only the platform
            // detector sees the events, so scrolling drives the drag without multi-finger gestures
            // interfering.
            if (!mDragging) {
                mCustomizedClickDetector.handleCustomizedClick(ev)
                // A customized press claims the rest of the sequence: no scaling, multi-click or
                // two-finger slide once it has fired.
                if (!mCustomizedClicked) {
                    if (!mDoubleFingerSlid && !mThreeFingerActive) {
                        // Detect scaling
                        if (ev.pointerCount == 2) {
                            // Only two-pointer events reach the scale detector, so a three-finger
                            // touch never feeds it its third finger.
                            mScaling = mScaleDetector.onTouchEvent(ev)
                        }
                        // Detect multi-finger gesture click and double click
                        mScrolled = mMultiClickDetector.detectMultiClick(ev)
                    }
                    // Detect the two fingers slide
                    mMultiFingerHandled = mMultiFingerDetector.detectDoubleFingerSlide(ev)
                }
            }
            // Secondary finger lifts are reported on every such event, whether or not a gesture
            // was recognised.
            if (ev.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_POINTER_UP) {
                listener?.onPointerUp(ev, mScaleActive)
            }
            // ACTION_UP and ACTION_CANCEL need no mask because they never carry a pointer index;
            // the listener sees the end of the gesture before the per-gesture flags are cleared.
            if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                listener?.onGestureEnd(ev)
                resetGestureState()
            }
        }
        return true
    }

    /**
     * Clear the double tap event listener
     */
    fun clearDoubleTapListener() {
        // Done only when RemotePageConfig reports an Android device; single taps on that path come
        // from onSingleTapUp, which reports them only for Android devices.
        if (RemotePageConfig.getInstance().isAndroidDevice()) {
            mGestureDetector.setOnDoubleTapListener(null)
        }
    }


    /**
     * Set by the tap-check timer when isGesture3Enabled is set in the loaded gesture model, or
     * from outside through setDragging; cleared in resetGestureState.
     */
    private var mDragging = false

    /**
     * Reset the gesture state
     */
    fun resetGestureState() {
        // Clears the flags that last one touch sequence and drops queued long-press and tap-check
        // messages so no timer fires after the fingers lift; the multi-finger click state handled
        // by resetFlags is kept, so a queued two-finger click can still fire.
        mScaleActive = false
        mDragging = false
        mDoubleFingerSlid = false
        mLongPress = false
        mThreeFingerActive = false
        mCustomizedClicked = false
        cancelLongPress()
        cancelTapCheck()
    }

    /**
     * Cancel the long press event
     */
    fun cancelLongPress() {
        // Removes only queued messages; a long-press callback already delivered is not undone and
        // mLongPress stays as it is.
        mGestureHandler.removeMessages(MSG_TYPE_LONG_PRESS)
    }

    fun cancelTapCheck() {
        // Removing this before TAP_DELAY elapses is what prevents the long press and drag start;
        // scrolling, a second finger and scaling all call it.
        mGestureHandler.removeMessages(MSG_TYPE_CHECK_TAP)
    }

    // Compares the first event's time minus the second's against the double tap timeout
    private fun isWithinDoubleTapTime(event: MotionEvent, event1: MotionEvent): Boolean {
        return event.eventTime - event1.eventTime <= DOUBLE_TAP_TIMEOUT
    }

    /**
     * Set the multi-click pending flag
     *
     * @param pending pending or not
     */
    fun setMultiClickPending(pending: Boolean) {
        mIsMultiClickPending = pending
    }

    /**
     * Set the multi-finger active flag
     *
     * @param active active or not
     */
    fun setMultiFingerActive(active: Boolean) {
        mIsMultiFingerActive = active
    }

    /**
     * Set the dragging flag
     *
     * @param dragging dragging or not
     */
    fun setDragging(dragging: Boolean) {
        mDragging = dragging
    }

    /**
     * Get the multi-finger active flag
     *
     * @return multi-finger active or not
     */
    fun isMultiFingerActive(): Boolean {
        return mIsMultiFingerActive
    }

    /**
     * Reset the flags for the gesture detection
     */
    fun resetFlags() {
        // Drops the queued two-finger click and clears the multi-finger state; called when a scale
        // or slide starts so that touch is not also counted as a click.
        mGestureHandler.removeMessages(MSG_TYPE_MULTI_FINGER)
        mIsMultiFingerActive = false
        mIsMultiClickPending = false
        mMultiDoubleClick = false
    }

    private inner class SimpleGesture : GestureDetector.SimpleOnGestureListener() {
        /**
         * Recycles the previous copy before keeping a new one, then starts the TAP_DELAY timer;
         * unless scrolling, a second finger, scaling or the end of the sequence cancels it,
         * GestureMultiHandler reports a long press.
         */
        override fun onDown(e: MotionEvent): Boolean {
            if (listener != null) {
                listener!!.onDown(e)
            }

            if (mDownEvent != null) {
                mDownEvent!!.recycle()
            }
            mDownEvent = MotionEvent.obtain(e)
            mGestureHandler.sendEmptyMessageDelayed(
                MSG_TYPE_CHECK_TAP,
                TAP_DELAY.toLong()
            )
            return true
        }

        /**
         * Finger scrolls cancel both timers, since movement rules out a tap or long press, and
         * forward to onScroll2 only for a one-finger scroll no multi-finger gesture has claimed,
         * or for a drag with one or two fingers.
         */
        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            if (e1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                cancelTapCheck()
                cancelLongPress()

                if ((e2.pointerCount == 1 && !mScaleActive && !mDoubleFingerSlid && !mThreeFingerActive)
                    || (mDragging && (e2.pointerCount == 1 || e2.pointerCount == 2))
                ) {
                    listener?.onScroll2(e1, e2, -distanceX, -distanceY, mDragging)
                }
            } else {
                // For non-finger tool types, only purely horizontal-free movement counts: a
                // request is sent when x is the same at the down and current events; these locals
                // shadow the fields of the same name.
                val mLastX = e1.x
                val mLastY = e1.y
                val x: Float = e2.x
                val y: Float = e2.y
                if (mLastX == x) {
                    // Sends status 1003 with 10031 when y decreased since the down event and 10030
                    // otherwise, including when y did not change.
                    RemoteTouchConfig.getInstance().onReq(
                        TouchReqEvent.Builder().setStatus(1003)
                            .setMouseMoveDown(if (mLastY - y > 0) 10031 else 10030).build()
                    )
                }
            }
            return true
        }


        /**
         * Single tap up event
         * This is done when the single tap up event is triggered.
         *
         * @param e
         * @return
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // This is done when the single tap up event is triggered.
            LogX.errorWithTag(
                TAG,
                "SeekProblemTag,  onSingleTapUp,  isAndroid() = "
                        + RemotePageConfig.getInstance().isAndroidDevice() +
                        "    isDragging = " + mDragging +
                        "   isLongPress = " + mLongPress
            )
            // For Android devices this reports the tap at once on lift, with the same drag and
            // long-press guards as onSingleTapConfirmed; for other devices it returns false and
            // taps wait for onSingleTapConfirmed.
            return RemotePageConfig.getInstance().isAndroidDevice() && !mDragging && !mLongPress && listener != null && listener!!.handleSingleTapConfirmed(e)
        }
    }

    /**
     * Runs the timed parts of detection on the looper of the thread that built this manager; any
     * message other than the three known ones throws.
     */
    private inner class GestureMultiHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TYPE_MULTI_FINGER -> {
                    // Fires after the double-tap timeout and reports only once all fingers are up;
                    // a second two-finger tap arriving before then removes this message first.
                    if (!this@RemoteGestureManager.isMultiFingerActive()) {
                        listener
                            ?.onMultiFingerClick(
                                GestureEvent.DOUBLE_FINGER,
                                GestureEvent.MULTI_FINGER_CLICK,
                                mLastClickEvent
                            )
                    }
                }

                MSG_TYPE_LONG_PRESS -> {
                    run {
                        // Needs a recorded down event; otherwise the message does nothing.
                        if (mDownEvent != null) {
                            mLongPress = true
                            if (listener != null) {
                                listener!!.onLongPressStart(mDownEvent)
                            }
                        }
                    }
                }

                MSG_TYPE_CHECK_TAP -> {
                    // Reached when a finger has stayed down TAP_DELAY ms without a cancel; with
                    // isGesture3Enabled set, the press also turns the following movement into a
                    // drag, which switches off the multi-finger detectors and passes isDragging to
                    // onScroll2.
                    val model: GestureSettingModel? = InterActiveUtil.loadGestureModel()
                    if (model != null) {
                        if (model.isGesture3Enabled) {
                            mDragging = true
                        }
                    }

                    // Marking the long press stops single-tap callbacks for this sequence.
                    mLongPress = true
                    listener
                        ?.onLongPress(mDownEvent)
                }

                else -> throw RuntimeException("Unknown message " + msg)
            }
        }
    }

    private inner class ScaleListener : ScaleManagerDetector.OnScaleGestureListener {
        override fun onScale(detector: ScaleManagerDetector): Boolean {
            // Returns false when there is no listener.
            return listener?.handleScale(detector) ?: false
        }

        override fun onScaleBegin(detector: ScaleManagerDetector): Boolean {
            // Claims the touch for scaling: drops any queued two-finger click and the long-press
            // timer, and mScaleActive silences the other detectors until the sequence ends.
            mScaleActive = true
            resetFlags()
            cancelTapCheck()
            LogX.debugWithTag(TAG, "onScaleBegin")
            return listener?.onScaleBegin(detector) ?: false
        }

        override fun onScaleEnd(detector: ScaleManagerDetector) {
            LogX.debugWithTag(TAG, "onScaleEnd")
        }
    }

    /**
     * Remote double tap gesture listener
     */
    private inner class RemoteDoubleTapListener : GestureDetector.OnDoubleTapListener {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            LogX.errorWithTag(
                TAG,
                "SeekProblemTag,  onSingleTapConfirmed,  isDragging = " + mDragging + "   isLongPress = " + mLongPress
            )

            // Called by the platform detector after the double-tap timeout when no second tap
            // came; taps that ended a drag or long press are not reported.
            return !mDragging && !mLongPress && listener != null && listener!!.handleSingleTapConfirmed(
                e
            )
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return listener != null && listener!!.handleDoubleTap(e)
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            // Always true, so the platform detector counts the second tap's events as handled.
            return true
        }
    }

    /**
     * Keeps the finger centre from the last reported slide or from the second finger's down, so
     * small per-event moves add up until they pass the slop.
     */
    private inner class RemoteMultiFingerDetector {
        private var mLastPointerCentreX = 0f
        private var mLastPointerCentreY = 0f

        /**
         * Detect two-finger slide gesture.
         *
         * @param ev The motion event to process.
         * @return Whether the gesture was detected.
         */
        fun detectDoubleFingerSlide(ev: MotionEvent): Boolean {
            // The centre is averaged over two or three pointers; with any other count it stays 0,
            // which is what ACTION_DOWN stores as the starting centre.
            val pointerCount = ev.pointerCount
            var pointerCentreX = 0f
            var pointerCentreY = 0f

            // Calculate the centre of the pointers for multi-finger slides
            if (pointerCount == 2 || pointerCount == 3) {
                for (i in 0 until pointerCount) {
                    pointerCentreX += ev.getX(i)
                    pointerCentreY += ev.getY(i)
                }
                pointerCentreX /= pointerCount.toFloat()
                pointerCentreY /= pointerCount.toFloat()
            }

            // Do not process this gesture if scale is active
            if (mScaleActive) {
                return false
            }

            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    // Initialise the last pointer positions
                    mLastPointerCentreX = pointerCentreX
                    mLastPointerCentreY = pointerCentreY
                    mLastX = ev.x
                    mLastY = ev.y
                    // A single finger down only primes the state and is never a slide.
                    return false
                }

                MotionEvent.ACTION_MOVE -> {
                    // Only exact two-pointer moves are examined; moves with one or three pointers
                    // fall through and return false.
                    if (pointerCount == 2) {
                        // Calculate the difference between the last and current pointer positions
                        val deltaCentreX = mLastPointerCentreX - pointerCentreX
                        // Centre deltas are measured from the centre at the last reported slide,
                        // while the per-finger deltas below are from the previous move event,
                        // because the finger fields are refreshed on every move.
                        val deltaCentreY = mLastPointerCentreY - pointerCentreY
                        val deltaX = ev.x - mLastX
                        val deltaY = ev.getY(1) - mSecondLastY
                        val deltaXV2 = ev.getX(1) - mSecondLastX
                        val deltaYV1 = ev.y - mLastY
                        // A positive product means both fingers moved the same way on that axis
                        // since the last event; opposite signs, as in a pinch, give a negative
                        // value and no slide.
                        val deltaX2 = deltaX * deltaXV2
                        val deltaY2 = deltaY * deltaYV1
                        // Change in the horizontal and vertical distance between the two fingers;
                        // it must stay under the slop so a pinch or spread is not taken for a
                        // slide.
                        val deltaX3 = abs(abs(ev.x - ev.getX(1)) - abs(mLastX - mSecondLastX))
                        val deltaY3 =
                            abs(abs(ev.y - ev.getY(1)) - abs(mLastY - mSecondLastY))

                        // Determine the gesture type (double finger or three fingers)
                        val gestureEvent =
                            if (pointerCount == 2) GestureEvent.DOUBLE_FINGER else GestureEvent.THREE_FINGER
                        var detectorGestureEvent: GestureDetectorEvent? = null
                        var detected = false


                        // A slide needs the centre to move beyond the slop while the spacing of the fingers stays within it
                        if ((abs(deltaCentreX) > mTouchSlop || abs(deltaCentreY) > mTouchSlop)
                            && deltaX3 < mTouchSlop && deltaY3 < mTouchSlop
                        ) {
                            // Example with a slop of 16: the centre going from (200, 300) to (180,
                            // 305) with the finger spacing unchanged gives deltaCentreX 20 and
                            // deltaCentreY -5, so the horizontal branch runs; if both fingers' x
                            // fell, the previous centre x (200) being greater than the current one
                            // (180) selects DOUBLE_FINGER_SLIDE_RIGHT.
                            if (abs(deltaCentreX) > abs(deltaCentreY)) {
                                // Swiping horizontally
                                if (deltaX2 > 0) {
                                    detectorGestureEvent =
                                        if (mLastPointerCentreX > pointerCentreX) {
                                            // Move right
                                            GestureDetectorEvent.DOUBLE_FINGER_SLIDE_RIGHT
                                        } else {
                                            // Move left
                                            GestureDetectorEvent.DOUBLE_FINGER_SLIDE_LEFT
                                        }
                                }
                            } else if (deltaY2 > 0) {
                                // Swiping vertically
                                detectorGestureEvent =
                                    if (mLastPointerCentreY > pointerCentreY) {
                                        // Move down
                                        GestureDetectorEvent.DOUBLE_FINGER_SLIDE_DOWN
                                    } else {
                                        // Move up
                                        GestureDetectorEvent.DOUBLE_FINGER_SLIDE_UP
                                    }
                            }

                            // Set the two finger slid flag and reset the flags before triggering the listener
                            if (listener != null && detectorGestureEvent != null) {
                                // Setting mDoubleFingerSlid before the callback blocks scaling and
                                // multi-click for the rest of the sequence, and resetFlags drops
                                // any queued two-finger click so the slide is not also reported as
                                // a tap.
                                mDoubleFingerSlid = true
                                resetFlags()
                                if (listener != null) {
                                    listener!!.onGestureSlide(
                                        gestureEvent,
                                        detectorGestureEvent,
                                        ev
                                    )
                                }
                                // Update the last pointer centre
                                mLastPointerCentreX = pointerCentreX
                                // Rebasing the centre only here means the next slide event needs a
                                // fresh slop-sized move from this point.
                                mLastPointerCentreY = pointerCentreY
                                detected = true
                            }
                        }
                        // Update the last pointer positions
                        mSecondLastX = ev.getX(1)
                        mSecondLastY = ev.getY(1)
                        mLastY = ev.y
                        mLastX = ev.x
                        return detected
                    }
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Initialize the last pointer centre point
                    if (pointerCount == 2) {
                        mLastPointerCentreX = pointerCentreX
                        mLastPointerCentreY = pointerCentreY
                        mSecondLastX = ev.getX(1)
                        mSecondLastY = ev.getY(1)
                    }
                    // Any secondary pointer down returns true, including a third finger for which
                    // nothing is initialised.
                    return true
                }
            }
            return false
        }
    }

    /**
     * Turns two-finger taps into click or double-click callbacks, using the MSG_TYPE_MULTI_FINGER
     * message as the timer between taps.
     */
    private inner class RemoteMultiClickDetector {
        /**
         * Detects multi-finger clicks.
         *
         * @param ev The motion event to process.
         * @return Whether the gesture was detected.
         */
        fun detectMultiClick(ev: MotionEvent): Boolean {
            // Do not process this gesture if scale is active
            if (mScaleActive) {
                return false
            }
            // A first two-finger tap posts the message, which the handler reports after the
            // double-tap timeout; a secondary pointer down while it is still queued removes it and
            // may set mMultiDoubleClick, so the next final ACTION_UP reports a double click
            // instead.
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {}
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // Remove any pending multi-finger tap detection messages and cancel the tap check
                    cancelTapCheck()
                    val hasMsg = mGestureHandler.hasMessages(MSG_TYPE_MULTI_FINGER)
                    if (hasMsg) {
                        // Remove any other messages for the same purpose
                        mGestureHandler.removeMessages(MSG_TYPE_MULTI_FINGER)
                    }


                    // Send a delayed message to process the double tap if needed
                    if (mLastClickEvent != null && hasMsg) {
                        // If double tap was triggered in time, set multi-double click as true, else it continues
                        if (isWithinDoubleTapTime(
                                mLastClickEvent!!,
                                ev
                            )
                        ) {
                            // The queued click was already removed, so this pair of taps ends in
                            // the double click alone.
                            mMultiDoubleClick = true
                        } else {
                            // The earlier queued click is replaced by a new timer for this tap,
                            // which is reported later with the event kept at its final lift.
                            mGestureHandler.sendEmptyMessageDelayed(
                                MSG_TYPE_MULTI_FINGER,
                                ViewConfiguration.getDoubleTapTimeout().toLong()
                            )
                        }
                    } else {
                        mGestureHandler.sendEmptyMessageDelayed(
                            MSG_TYPE_MULTI_FINGER,
                            ViewConfiguration.getDoubleTapTimeout().toLong()
                        )
                    }
                    // Keeps the handler from reporting the click while fingers are still down.
                    setMultiFingerActive(true)
                    setMultiClickPending(false)
                    return false
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    if (mUpEvent != null) {
                        mUpEvent!!.recycle()
                    }
                    mUpEvent = MotionEvent.obtain(ev)
                }

                MotionEvent.ACTION_UP -> {
                    // Clearing the active flag lets a still-queued click message report when it
                    // fires.
                    setMultiFingerActive(false)
                    var handled = true
                    if (mMultiDoubleClick) {
                        listener?.onMultiFingerDoubleClick(
                            GestureEvent.DOUBLE_FINGER,
                            GestureEvent.MULTI_FINGER_DOUBLE_CLICK, ev, mUpEvent
                        )
                    } else {
                        handled = false
                    }
                    if (mLastClickEvent != null) {
                        mLastClickEvent!!.recycle()
                    }
                    // Every final lift that reaches this detector is kept, also after one-finger
                    // touches, and becomes the timing reference for the next two-finger tap.
                    mLastClickEvent = MotionEvent.obtain(ev)
                    mMultiDoubleClick = mMultiDoubleClick && false
                    // Returns true only when a two-finger double click was reported.
                    return handled
                }

                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled sequence drops any queued two-finger click.
                    resetFlags()
                }
            }
            return false
        }
    }

    /**
     * Detects a horizontal three-finger swipe by comparing the finger centre and each finger's x
     * at a lift against their starting values.
     */
    private inner class RemoteThreeFingerSlideDetector {
        private var mFirstPointerStartX = 0f
        private var mSecondPointerStartX = 0f
        private var mThirdPointerStartX = 0f
        private var mFirstPointerStartY = 0f
        private var mSecondPointerStartY = 0f
        private var mThirdPointerStartY = 0f
        private var mLastPointersCentreX = 0f
        private var mLastPointersCentreY = 0f

        /**
         * Detects three-finger slide.
         *
         * @param ev The motion event to process.
         * @return Whether the gesture was detected.
         */
        fun detectThreeFingerSlide(ev: MotionEvent): Boolean {
            // The centre is computed from exactly three pointers; otherwise it stays 0.
            val pointerCount = ev.pointerCount
            var center_x = 0f
            var center_y = 0f
            if (pointerCount == 3) {
                for (i in 0..2) {
                    center_x += ev.getX(i)
                    center_y += ev.getY(i)
                }
                center_x /= 3.toFloat()
                center_y /= 3.toFloat()
            }
            if (mScaleActive) {
                return false
            }
            when (ev.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    mLastPointersCentreX = center_x
                    mLastPointersCentreY = center_y
                    // The start of pointer index 0 comes from the first down; indices 1 and 2 are
                    // taken when the third finger lands.
                    mFirstPointerStartX = ev.x
                    mFirstPointerStartY = ev.y
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    if (pointerCount == 3) {
                        // Marks the sequence as three-finger so scaling, multi-click, customized
                        // press and one-finger scroll stay off until it ends.
                        mThreeFingerActive = true
                        mLastPointersCentreX = center_x
                        mLastPointersCentreY = center_y
                        mSecondPointerStartX = ev.getX(1)
                        mSecondPointerStartY = ev.getY(1)
                        mThirdPointerStartX = ev.getX(2)
                        mThirdPointerStartY = ev.getY(2)
                    }
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    // Reset on the final lift; the three-finger flag itself is cleared by
                    // resetGestureState.
                    mFirstPointerStartX = 0f
                    mSecondPointerStartX = 0f
                    mThirdPointerStartX = 0f
                    mFirstPointerStartY = 0f
                    mSecondPointerStartY = 0f
                    mThirdPointerStartY = 0f
                    mLastPointersCentreX = 0f
                    mLastPointersCentreY = 0f
                }

                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    // Only the lift of one of three fingers, or a cancel with three down, is
                    // judged; such an event still reports all three pointers at their final
                    // positions.
                    if (pointerCount != 3) {
                        return false
                    }
                    val deltaX = mLastPointersCentreX - center_x
                    val absoluteDeltaX = abs(deltaX)
                    // Zero movement counts for either direction, so a finger that did not move
                    // does not break the match.
                    val isSameDirection = (ev.x - mFirstPointerStartX >= 0
                            && ev.getX(1) - mSecondPointerStartX >= 0
                            && ev.getX(2) - mThirdPointerStartX >= 0) || (ev.x - mFirstPointerStartX <= 0
                            && ev.getX(1) - mSecondPointerStartX <= 0
                            && ev.getX(2) - mThirdPointerStartX <= 0)
                    LogX.infoWithTag(
                        TAG,
                        "threeFingerSlide,  scrollX = " + deltaX + "   isSameDirection = " + isSameDirection
                    )

                    // Example: a centre x of 500 when the third finger landed and 470 at the lift
                    // gives deltaX 30, above SWIPE_MIN_DISTANCE, so if no finger's x rose a
                    // three-finger slide is reported.
                    if (absoluteDeltaX > SWIPE_MIN_DISTANCE && isSameDirection) {
                        LogX.infoWithTag(TAG, "Trigger three finger left-right sliding logic ...")
                        //复用同一个状态
                        mDoubleFingerSlid = true
                        resetFlags()
                        var detectorGestureEvent: GestureDetectorEvent? = null
                        val gestureEvent: GestureEvent = GestureEvent.THREE_FINGER
                        // The direction comes from pointer index 0 alone, the other two having
                        // already been checked to agree or stand still; no movement of index 0
                        // counts as left.
                        if (ev.x - mFirstPointerStartX > 0) {
                            //右滑
                            detectorGestureEvent =
                                GestureDetectorEvent.THREE_FINGER_SLIDE_RIGHT
                        } else {
                            //左滑
                            detectorGestureEvent =
                                GestureDetectorEvent.THREE_FINGER_SLIDE_LEFT
                        }
                        if (listener != null) {
                            listener!!.onGestureSlide(gestureEvent, detectorGestureEvent, ev)
                        }
                        return true
                    } else {
                        // A three-finger lift that moved too little or in mixed directions shows a
                        // conflict toast and reports no slide.
                        ToastUtil.showCenterToastResId(R.string.remote_three_finger_conflict)
                    }
                }
            }
            return false
        }
    }

    /**
     * Reports a second finger pressed and lifted within the touch slop while the first stays down,
     * as CUSTOMIZED_PRESS_CLICK.
     */
    private inner class RemoteCustomizedClickDetector {
        /**
         * -1 marks that no second-finger start has been recorded in this sequence.
         */
        private var mLastCustomizedX = -1f
        private var mLastCustomizedY = -1f

        fun handleCustomizedClick(ev: MotionEvent): Boolean {
            // Skipped while another multi-finger gesture has claimed the sequence or a two-finger
            // double click is pending.
            if (mThreeFingerActive || mDoubleFingerSlid || mScaleActive || mMultiDoubleClick) {
                //Doing Threefinger drag , two finger slide, scale or multi-click ... ignore this logic ...
            } else {
                when (ev.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {}
                    MotionEvent.ACTION_POINTER_DOWN -> {
                        if (ev.pointerCount == 2) {
                            LogX.infoWithTag(
                                TAG,
                                "RemoteCustomizedClickDetector,   pointerCount = " + ev.pointerCount
                            )
                            // Start position of pointer index 1, the finger whose lift is judged
                            // below.
                            mLastCustomizedX = ev.getX(1)
                            mLastCustomizedY = ev.getY(1)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // Clears the claim so the next sequence starts with all detectors enabled.
                        mCustomizedClicked = false
                        mLastCustomizedX = -1f
                        mLastCustomizedY = -1f
                    }

                    MotionEvent.ACTION_POINTER_UP -> {
                        if (ev.pointerCount == 2) {
                            if (mLastCustomizedX < 0 || mLastCustomizedY < 0) {
                                LogX.errorWithTag(
                                    TAG,
                                    "RemoteCustomizedClickDetector,   mLastCustomizedX or mLastCustomizedY less than zero ..."
                                )
                            } else {
                                // Pointer index of the lifting finger, taken from the action bits;
                                // only a lift of index 1 is accepted.
                                val index = (ev.action and MotionEvent.ACTION_POINTER_ID_MASK
                                        ) shr MotionEvent.ACTION_POINTER_ID_SHIFT
                                LogX.infoWithTag(
                                    TAG,
                                    "RemoteCustomizedClickDetector,   pointerIndex = $index"
                                )

                                // Record the end position of the swipe
                                val endX: Float = ev.getX(1)
                                val endY: Float = ev.getY(1)
                                // Example: a start of (300, 400) and an end of (303, 404) give a
                                // distance of 5, so the press counts when the slop is above 5 and
                                // the lift comes more than 50 ms after the first finger's down.
                                val distance: Float = sqrt(
                                    ((endX - mLastCustomizedX) * (endX - mLastCustomizedX) + (endY - mLastCustomizedY) * (endY - mLastCustomizedY)).toDouble()
                                ).toFloat()
                                LogX.infoWithTag(
                                    TAG,
                                    "RemoteCustomizedClickDetector,   distance = " + distance + "    SWIPE_MIN_DISTANCE = " + mTouchSlop
                                )
                                if (index == 1 && distance < mTouchSlop) {
                                    // downTime is the first finger's down, so this measures how
                                    // long the whole touch has lasted, not only the second finger.
                                    if (ev.eventTime - ev.downTime > 50) {
                                        //When the time is greater than 50ms, the simulated long press is considered to record the continued time of the multi-finger click ...
                                        mCustomizedClicked = true
                                        if (listener != null) {
                                            listener
                                                ?.onGestureTriggered(
                                                    GestureEvent.CUSTOMIZED_PRESS_CLICK, ev
                                                )
                                        }
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    companion object {
        private const val TAG = "RemoteGestureManager"

        /**
         * Read once when the class is loaded and used to judge two-finger double taps.
         */
        private val DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout()
        private const val MSG_TYPE_MULTI_FINGER = 256
        private const val MSG_TYPE_LONG_PRESS = 257
        private const val MSG_TYPE_CHECK_TAP = 258
        /**
         * Delay in milliseconds from a down to the long-press callback in GestureMultiHandler.
         */
        private const val TAP_DELAY = 800
        private const val LONG_PRESS_DELAY = 1200
        private const val ONE_FINGER_COUNT = 1 //单指手势
        private const val TWO_FINGER_COUNT = 2 //双指手势
        private const val THREE_FINGER_COUNT = 3 //三指手势
        private const val LONG_PRESS_THRESH = 50 //自定义点击判定
        /**
         * In pixels, compared with the three-finger centre movement.
         */
        private const val SWIPE_MIN_DISTANCE = 10 // minimal distance of swipe can be done
    }

    /**
     * Constructor.
     *
     * @param mContext  The context.
     * @param mListener The gesture listener.
     */
    init {
        // Stored before the detectors are built; callbacks read it through the field when events
        // arrive.
        this.listener = mListener
        mGestureDetector = GestureDetector(mContext, SimpleGesture(), null, true)
        mGestureDetector.setOnDoubleTapListener(RemoteDoubleTapListener())
        // The platform's own long press is switched off; long presses come from the TAP_DELAY
        // message posted in onDown.
        mGestureDetector.setIsLongpressEnabled(false)
        mScaleDetector = ScaleManagerDetector(mContext, ScaleListener())
        val vc = ViewConfiguration.get(mContext)
        // Scaled for the screen density, so thresholds that use it are in pixels of this display.
        mTouchSlop = vc.scaledTouchSlop
    }
}
