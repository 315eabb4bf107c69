/*
 * Reports the screen position of each finger-down gesture over this layout or its children to a
 * registered listener, without changing how touches are intercepted or delivered.
 */
package com.valdeto.deskin.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class CustomTouchConstraintLayout extends ConstraintLayout {
    public OnTouchListener touchListener;
    public Point lastTouchPoint;

    public CustomTouchConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercept runs before children see the event. Raw screen coordinates are truncated to
        // ints. With no listener set, lastTouchPoint keeps its old value.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            lastTouchPoint = new Point((int) event.getRawX(), (int) event.getRawY());
            touchListener.onTouchDown(lastTouchPoint);
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    public interface OnTouchListener {
        void onTouchDown(Point point);
    }
}
