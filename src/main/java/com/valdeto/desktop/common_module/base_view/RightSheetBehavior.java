package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The right-edge counterpart of a bottom sheet, for a child of a CoordinatorLayout: the sheet is
 * fully shown (STATE_EXPANDED), shows only peekWidth at the right edge (STATE_COLLAPSED), or, when
 * hideable, is off screen (STATE_HIDDEN). It can be dragged sideways and settles on the nearest
 * state. Callbacks get the state changes and a slide offset from -1 (hidden) through 0
 * (collapsed) to 1 (expanded).
 */
public class RightSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /** Told of the sheet's state and of its slide while it moves. */
    public abstract static class RightSheetCallback {
        public abstract void onStateChanged(@NonNull View rightSheet, int newState);

        public abstract void onSlide(@NonNull View rightSheet, float slideOffset);
    }

    private final List<RightSheetCallback> callbacks = new ArrayList<>();
    private int state = STATE_COLLAPSED;
    private boolean hideable;
    private int peekWidth;
    private int parentWidth;
    private View sheet;
    private ViewDragHelper dragHelper;

    public RightSheetBehavior() {
    }

    public RightSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The RightSheetBehavior of a child of a CoordinatorLayout. */
    @SuppressWarnings("unchecked")
    public static <V extends View> RightSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof RightSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with RightSheetBehavior");
        }
        return (RightSheetBehavior<V>) behavior;
    }

    public void addRightSheetCallback(RightSheetCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeRightSheetCallback(RightSheetCallback callback) {
        callbacks.remove(callback);
    }

    /** Replaces all callbacks with this one (none when null). */
    public void setRightSheetCallback(RightSheetCallback callback) {
        callbacks.clear();
        addRightSheetCallback(callback);
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        if (!hideable && state == STATE_HIDDEN) {
            setState(STATE_COLLAPSED);
        }
    }

    public int getPeekWidth() {
        return peekWidth;
    }

    public void setPeekWidth(int peekWidth) {
        this.peekWidth = Math.max(0, peekWidth);
        if (sheet != null && state == STATE_COLLAPSED) {
            moveTo(leftFor(STATE_COLLAPSED));
        }
    }

    public int getState() {
        return state;
    }

    /** Moves the sheet to STATE_EXPANDED, STATE_COLLAPSED or (when hideable) STATE_HIDDEN. */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (newState != STATE_EXPANDED && newState != STATE_COLLAPSED && newState != STATE_HIDDEN) {
            throw new IllegalArgumentException("Illegal state argument: " + newState);
        }
        if (newState == STATE_HIDDEN && !hideable) {
            return;
        }
        if (sheet == null || parentWidth == 0) {
            // Not laid out yet: onLayoutChild places it.
            state = newState;
            return;
        }
        settleTo(newState);
    }

    private int leftFor(int forState) {
        int width = sheet == null ? 0 : sheet.getWidth();
        switch (forState) {
            case STATE_EXPANDED:
                return parentWidth - width;
            case STATE_HIDDEN:
                return parentWidth;
            case STATE_COLLAPSED:
            default:
                return parentWidth - peekWidth;
        }
    }

    private void moveTo(int left) {
        ViewCompat.offsetLeftAndRight(sheet, left - sheet.getLeft());
        dispatchSlide(left);
    }

    private void settleTo(int targetState) {
        int left = leftFor(targetState);
        if (dragHelper != null && dragHelper.smoothSlideViewTo(sheet, left, sheet.getTop())) {
            setStateInternal(STATE_SETTLING);
            ViewCompat.postOnAnimation(sheet, new SettleRunnable(targetState));
        } else {
            moveTo(left);
            setStateInternal(targetState);
        }
    }

    private void setStateInternal(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (sheet != null) {
            for (RightSheetCallback callback : new ArrayList<>(callbacks)) {
                callback.onStateChanged(sheet, newState);
            }
        }
    }

    private void dispatchSlide(int left) {
        if (sheet == null) {
            return;
        }
        int collapsed = leftFor(STATE_COLLAPSED);
        int expanded = leftFor(STATE_EXPANDED);
        float offset;
        if (left <= collapsed) {
            int range = collapsed - expanded;
            offset = range == 0 ? 0 : (float) (collapsed - left) / range;
        } else {
            int range = parentWidth - collapsed;
            offset = range == 0 ? 0 : (float) (collapsed - left) / range;
        }
        for (RightSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(sheet, offset);
        }
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        int savedLeft = child.getLeft();
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        parentWidth = parent.getWidth();
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetLeftAndRight(child, savedLeft - child.getLeft());
            return true;
        }
        ViewCompat.offsetLeftAndRight(child, leftFor(state) - child.getLeft());
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || dragHelper == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || dragHelper == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return state == STATE_DRAGGING;
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == sheet;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchSlide(left);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            int target;
            if (xvel < 0) {
                target = STATE_EXPANDED;
            } else if (hideable && xvel > 0 && left > leftFor(STATE_COLLAPSED)) {
                target = STATE_HIDDEN;
            } else if (xvel > 0) {
                target = STATE_COLLAPSED;
            } else {
                target = STATE_EXPANDED;
                int best = Math.abs(left - leftFor(STATE_EXPANDED));
                if (Math.abs(left - leftFor(STATE_COLLAPSED)) < best) {
                    target = STATE_COLLAPSED;
                    best = Math.abs(left - leftFor(STATE_COLLAPSED));
                }
                if (hideable && Math.abs(left - leftFor(STATE_HIDDEN)) < best) {
                    target = STATE_HIDDEN;
                }
            }
            if (dragHelper.settleCapturedViewAt(leftFor(target), releasedChild.getTop())) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(target));
            } else {
                setStateInternal(target);
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            int min = leftFor(STATE_EXPANDED);
            int max = hideable ? parentWidth : leftFor(STATE_COLLAPSED);
            return Math.max(min, Math.min(max, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return hideable ? child.getWidth() : child.getWidth() - peekWidth;
        }
    };

    private class SettleRunnable implements Runnable {
        private final int targetState;

        SettleRunnable(int targetState) {
            this.targetState = targetState;
        }

        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(sheet, this);
            } else {
                setStateInternal(targetState);
            }
        }
    }
}
