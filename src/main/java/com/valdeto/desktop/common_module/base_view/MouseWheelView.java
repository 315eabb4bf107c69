/*
 * An on-screen joystick: a circle of outerRadius with a smaller knob that follows the finger.
 * onMeasure forces a square and derives the center and both radii. onTouchEvent routes down, move
 * and up events and keeps the knob inside a circle of radius outerRadius minus innerRadius around
 * the center. The listener gets notices on down and up, and the knob's integer offset from the
 * center on each move.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class MouseWheelView extends View {

    public int outerRadius;
    public int innerRadius;
    public float centerX;
    public float centerY;
    public double wheelX;
    public double wheelY;
    public int size;
    public Paint outerPaint;
    public Paint innerPaint;
    public int [] mouse_offset = new int[2];
    public OnMouseWheelMoveListener moveListener;

    public interface OnMouseWheelMoveListener{
        void onWheelMove(int offsetX, int offsetY);
        void onWheelUp();
        void onWheelDown();
    }

    public void setOnMouseWheelMoveListener(OnMouseWheelMoveListener listener){
        moveListener = listener;
    }


    public MouseWheelView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
        canvas.drawCircle((float) wheelX, (float) wheelY, innerRadius, innerPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width drives both sides. With size 300 the center is 150,150, outerRadius 150 and
        // innerRadius 50, so the knob's center travels at most 100 px. Integer division happens
        // before widening, so 301 also gives 150.
        size = getMeasuredWidth();
        setMeasuredDimension(size, size);

        wheelX = size / 2;
        wheelY = size / 2;

        centerX = size / 2;
        centerY = size / 2;


        outerRadius = size / 2;
        innerRadius = size / 6;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (moveListener != null ){
                    moveListener.onWheelDown();
                }
                mouse_offset[0] = 0;
                mouse_offset[1] = 0;

                onTouchMove(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                if (moveListener != null ){
                    moveListener.onWheelUp();
                }
                resetWheel();
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so the later MOVE and UP events keep arriving.
        return true;
    }

    public final void onTouchMove(MotionEvent event) {
        double distance = Math.sqrt(Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2));
        // Inside the allowed circle the knob tracks the finger exactly; outside it, the knob is
        // pinned to the circle's edge.
        if (distance < (outerRadius - innerRadius)) {
            wheelX = event.getX();
            wheelY = event.getY();
            invalidate();
        } else {
            clampWheel(event);
        }
        // Only MOVE reports an offset, so the first DOWN moves the knob without calling
        // onWheelMove; the int casts truncate toward zero.
        if (event.getAction() == MotionEvent.ACTION_MOVE){
            if (moveListener != null){
                moveListener.onWheelMove((int) (wheelX - centerX),(int) (wheelY - centerY));
            }
        }
    }

    public final void resetWheel(){
        wheelX = centerX;
        wheelY = centerY;
        invalidate();
    }

    public final void clampWheel(MotionEvent event) {
        double distance = Math.sqrt(Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2));

        // Scales the center-to-touch vector to length clampDistance. A touch at 350,150 with
        // center 150,150 and clamp 100 gives distance 200 and knob x 250.
        float clampDistance = outerRadius - innerRadius;

        wheelX = (event.getX() - centerX) * clampDistance / distance + centerX;

        wheelY = (event.getY() - centerY) * clampDistance / distance + centerY;
        invalidate();
    }
}
