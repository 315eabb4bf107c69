/*
 * Reports the screen position of every touch-down that reaches this layout to a registered
 * listener before any child handles it. The point is captured in onInterceptTouchEvent, so the
 * listener still hears about it when a child later consumes the gesture. Whether to intercept is
 * left to LinearLayout.
 */
package belvitec.android.xpush.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CustomLinearLayout extends LinearLayout {

    public interface OnTouchListener {
        void onTouch(Point touchPoint);
    }

    public Point lastTouchPoint;
    public OnTouchListener touchListener;

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (touchListener != null) {
                // Raw coordinates are relative to the screen, not this view. The point is recorded
                // only while a listener is set, so lastTouchPoint keeps its old value otherwise.
                lastTouchPoint = new Point((int) ev.getRawX(), (int) ev.getRawY());
                touchListener.onTouch(lastTouchPoint);
            }

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("CustomLinearLayout", "onTouchEvent: actionMasked = " + event.getActionMasked());
        return super.onTouchEvent(event);
    }

    /**
     * The parameter is the nested interface, so this overloads rather than overrides
     * View.setOnTouchListener, and the View-level listener is left unchanged.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }
}
