/*
 * Turns a stream of MotionEvents into scale gestures reported through OnScaleGestureListener,
 * using one of three modes held in touchMode. In free mode the focus is the mean of the active
 * pointers and the span is derived from their spread. A double tap, seen by the internal
 * GestureDetector, or a held stylus button instead fixes an anchor point and scales by vertical
 * distance from it. onTouchEvent must receive every event of each stream in order, because the
 * prev/curr spans, inProgress and the anchor persist across calls. Listeners read the focus and
 * getScaleFactor during callbacks, and onScale's return value decides whether the previous span
 * advances.
 */
package com.valdeto.desktop.host_module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScaleManagerDetector {
    public final Context context;
    public final OnScaleGestureListener listener;

    public float focusX;
    public float focusY;
    /**
     * getScaleFactor divides current by previous span, and the previous values advance only when
     * onScale returns true, so a listener can let the change accumulate.
     */
    public float prevSpanX;
    public float prevSpanY;
    public float currSpanX;
    public float currSpanY;
    public float prevSpan;
    public float currSpan;
    /**
     * The span at the last reset. Outside a running gesture, scaling starts only after the span
     * moves more than touchSlop away from this value.
     */
    public float initialSpan;
    public boolean inProgress;
    public int touchSlop;
    public int minSpan;
    public final Handler handler;
    public boolean quickScaleEnabled;
    public boolean stylusScaleEnabled;

    /**
     * The fixed focus used in double-tap and stylus modes, taken from the event that entered the
     * mode.
     */
    public float anchorX;
    public float anchorY;
    /**
     * True when the primary pointer's y is less than anchorY, i.e. above the anchor on screen.
     */
    public boolean anchorAbove;

    public long prevTime;
    public long currTime;

    /**
     * 0 is free multi-touch, 1 is anchored after a double tap, 2 is anchored while the stylus
     * button is held; any nonzero value counts as scaling.
     */
    public int touchMode = 0;
    private static final int TOUCH_MODE_FREE = 0;
    private static final int TOUCH_MODE_DOUBLE_TAP = 1;
    private static final int TOUCH_MODE_STYLUS = 2;

    public GestureDetector gestureDetector;

    public ScaleManagerDetector(Context context, OnScaleGestureListener listener) {
        this(context, listener, null);
    }

    public ScaleManagerDetector(Context context, OnScaleGestureListener listener,
                                Handler handler) {
        this.context = context;
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The slop is twice the platform touch slop, so an anchored scale needs a larger movement
        // before it starts.
        this.touchSlop = configuration.getScaledTouchSlop() * 2;
        // Below Android Q minSpan keeps its default of 0, so in free mode any span counts as large
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.minSpan = configuration.getScaledMinimumScalingSpan();
        }
        this.handler = handler;
        final ApplicationInfo appInfo = context.getApplicationInfo();
        final int targetSdkVersion = appInfo.targetSdkVersion;
        // Quick scale (double-tap) is turned on for apps targeting above JELLY_BEAN_MR2, and
        // stylus scale for apps targeting above LOLLIPOP_MR1.
        if (targetSdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setQuickScaleEnabled(true);
        }
        if (targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setStylusScaleEnabled(true);
        }
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScaleFactor() {
        if (isScaling()) {
            // In anchored modes the factor depends on vertical movement, so dragging downward
            // scales up on either side of the anchor. Example: prevSpan 200, currSpan 220 with the
            // finger below the anchor gives spanDiff |1-1.1|*0.5 = 0.05 and a factor of 1.05. With
            // the finger above the anchor, the same spans give 0.95.
            boolean scaleUp = (anchorAbove &&  currSpan < prevSpan) ||
                    (!anchorAbove &&  currSpan > prevSpan);
            float spanDiff = Math.abs(1 - (currSpan / prevSpan)) * 0.5f;

            // A prevSpan at or below touchSlop forces a factor of exactly 1. This also covers
            // prevSpan 0, where the division above yields infinity or NaN.
            if (prevSpan <= touchSlop) {
                spanDiff = 0.0f;
            }

            return scaleUp ?
                    (1 + spanDiff) : (1 - spanDiff);
        }
        // In free mode the factor is the plain ratio, or 1 before any span has been recorded.
        return prevSpan > 0 ? currSpan / prevSpan : 1;
    }

    public final boolean isScaling() {
        return touchMode != TOUCH_MODE_FREE;
    }

    public boolean onTouchEvent(MotionEvent event) {
        currTime = event.getEventTime();
        final int action = event.getActionMasked();
        if (quickScaleEnabled) {
            // The detector is fed first so that onDoubleTap can switch touchMode before this same
            // event's span is computed.
            gestureDetector.onTouchEvent(event);
        }
        final int count = event.getPointerCount();
        final boolean isStylusButtonDown =
                (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;

        // Releasing the stylus button ends a stylus-anchored scale just like ACTION_UP does.
        final boolean anchoredScaleCancelled =
                touchMode == TOUCH_MODE_STYLUS && !isStylusButtonDown;
        final boolean streamComplete = action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL || anchoredScaleCancelled;

        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            if (inProgress) {
                listener.onScaleEnd(this);
                inProgress = false;
                initialSpan = 0;
                touchMode = TOUCH_MODE_FREE;
            } else if (isScaling() && streamComplete) {
                inProgress = false;
                initialSpan = 0;
                touchMode = TOUCH_MODE_FREE;
            }
            if (streamComplete) {
                return true;
            }
        }
        if (!inProgress
                && stylusScaleEnabled
                && !isScaling()
                && !streamComplete
                && isStylusButtonDown) {

            anchorX = event.getX();
            anchorY = event.getY();
            touchMode = TOUCH_MODE_STYLUS;
            initialSpan = 0;
        }

        // These actions change the pointer set or mode, so the spans below are re-based instead of
        // being compared with stale values.
        final boolean configChange = action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN
                || anchoredScaleCancelled;

        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting pointer is still in the event; skipIndex and div leave
        // it out of both averages.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        final float sumX, sumY;
        final int div = pointerUp ? count - 1 : count;
        if (isScaling()) {
            sumX = anchorX;
            sumY = anchorY;
            // event.getY() reads pointer index 0, so only the first pointer decides which side of
            // the anchor the finger is on.
            if (event.getY() < sumY) {
                anchorAbove = true;
            } else {
                anchorAbove = false;
            }
        } else {
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) continue;
                x += event.getX(i);
                y += event.getY(i);
            }
            sumX = x / div;
            sumY = y / div;
        }
        // The span is twice the mean absolute distance from the focus. Example: two pointers at
        // x=100 and x=300 give a focus of 200, a deviation sum of 200 and a div of 2, so devX is
        // 200, the distance between them.
        float devSumX = 0;
        float devSumY = 0;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            devSumX += Math.abs(event.getX(i) - sumX);
            devSumY += Math.abs(event.getY(i) - sumY);
        }
        final float devX = (devSumX / div) * 2;
        final float devY = (devSumY / div ) * 2;
        final float spanX = devX;
        final float spanY = devY;
        final float span;
        if (isScaling()) {
            // Anchored modes scale only by vertical distance, so horizontal drift has no effect.
            span = devY;
        } else {
            span = (float) Math.hypot(devX, devY);
        }

        final boolean wasInProgress = inProgress;
        focusX = sumX;
        focusY = sumY;
        // A free gesture ends when the fingers come closer than minSpan or the pointer set
        // changes. A new gesture can then restart from this span.
        if (!isScaling() && inProgress && (span < minSpan || configChange)) {
            listener.onScaleEnd(this);
            inProgress = false;
            initialSpan = span;
        }
        if (configChange) {
            prevSpanX = currSpanX = spanX;
            prevSpanY = currSpanY = spanY;
            prevSpan = currSpan = span;
            initialSpan = span;
        }
        // This local value hides the field. Anchored modes use touchSlop as the minimum span, and
        // free mode uses minSpan.
        final int minSpan = isScaling() ? touchSlop : this.minSpan;
        if (!inProgress
                && span >= minSpan
                && (wasInProgress || Math.abs(span - initialSpan) > touchSlop)) {
            prevSpanX = currSpanX = spanX;
            prevSpanY = currSpanY = spanY;
            prevSpan = currSpan = span;
            prevTime = currTime;
            inProgress = listener.onScaleBegin(this);
        }

        if (action == MotionEvent.ACTION_MOVE) {
            currSpanX = spanX;
            currSpanY = spanY;
            currSpan = span;
            boolean updatePrev = true;

            if (inProgress) {
                // In the stock SimpleOnScaleGestureListener, onScale returns false, which keeps
                // prevSpan so the factor grows relative to the gesture start.
                updatePrev = listener.onScale(this);
            }

            if (updatePrev) {
                prevSpanX = currSpanX;
                prevSpanY = currSpanY;
                prevSpan = currSpan;
                prevTime = currTime;
            }
        }

        return true;
    }

    public void setQuickScaleEnabled(boolean scales) {
        quickScaleEnabled = scales;
        // The GestureDetector is created once and kept. Disabling quick scale only stops feeding
        // it events.
        if (quickScaleEnabled && gestureDetector == null) {
            GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    anchorX = event.getX();
                    anchorY = event.getY();
                    touchMode = TOUCH_MODE_DOUBLE_TAP;
                    return true;
                }
            };
            gestureDetector = new GestureDetector(context, gestureListener, handler);
        }
    }

    public void setStylusScaleEnabled(boolean scales) {
        stylusScaleEnabled = scales;
    }

    public interface OnScaleGestureListener {
        boolean onScale(ScaleManagerDetector detector);

        boolean onScaleBegin(ScaleManagerDetector detector);

        void onScaleEnd(ScaleManagerDetector detector);
    }

    /**
     * A no-op listener that accepts every onScaleBegin and keeps the previous span on every
     * onScale; subclasses override what they need.
     */
    public static class SimpleOnScaleGestureListener implements OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleManagerDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleManagerDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleManagerDetector detector) {
            // Intentionally empty
        }
    }
}
