package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a round pad with a knob that follows the finger inside it. While the knob is held,
 * every move reports the direction it points to (by the chosen DirectionMode) to the
 * OnShakeListener; inside the dead zone at the middle the direction is DIRECTION_CENTER.
 */
public class RockerView extends View {

    /** Which directions the pad tells apart. */
    public enum DirectionMode {
        /** left and right */
        DIRECTION_2_HORIZONTAL,
        /** up and down */
        DIRECTION_2_VERTICAL,
        /** up, down, left and right */
        DIRECTION_4_ROTATE_0,
        /** the four diagonals */
        DIRECTION_4_ROTATE_45,
        /** the four sides and the four diagonals */
        DIRECTION_8
    }

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    public interface OnShakeListener {
        /** the finger went down on the pad */
        void onStart();

        /** the knob points to direction */
        void onShake(Direction direction, MotionEvent motionEvent);

        /** the finger left the pad */
        void onFinish();
    }

    private static final float DEAD_ZONE = 0.2f;

    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float knobX;
    private float knobY;
    private DirectionMode mode = DirectionMode.DIRECTION_8;
    private OnShakeListener listener;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        areaPaint.setColor(0x33FFFFFF);
        knobPaint.setColor(0xCCFFFFFF);
    }

    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        this.mode = mode == null ? DirectionMode.DIRECTION_8 : mode;
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = Math.round(120 * getResources().getDisplayMetrics().density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        knobX = w / 2f;
        knobY = h / 2f;
    }

    private float areaRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float knobRadius() {
        return areaRadius() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, areaRadius(), areaPaint);
        canvas.drawCircle(knobX, knobY, knobRadius(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStart();
                }
                moveKnob(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = getWidth() / 2f;
                knobY = getHeight() / 2f;
                invalidate();
                if (listener != null) {
                    listener.onShake(Direction.DIRECTION_CENTER, event);
                    listener.onFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveKnob(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float dx = event.getX() - cx;
        float dy = event.getY() - cy;
        float distance = (float) Math.hypot(dx, dy);
        float max = areaRadius() - knobRadius();
        if (distance > max && distance > 0) {
            knobX = cx + dx / distance * max;
            knobY = cy + dy / distance * max;
        } else {
            knobX = event.getX();
            knobY = event.getY();
        }
        invalidate();
        if (listener != null) {
            Direction direction = distance < areaRadius() * DEAD_ZONE ? Direction.DIRECTION_CENTER
                    : directionOf(dx, dy, mode);
            listener.onShake(direction, event);
        }
    }

    /**
     * The direction of a knob offset (dx, dy), y pointing down, as the given mode tells them
     * apart.
     */
    public static Direction directionOf(float dx, float dy, DirectionMode mode) {
        // Angle counter-clockwise from the right, 0 to 360.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        switch (mode) {
            case DIRECTION_2_HORIZONTAL:
                return angle > 90 && angle <= 270 ? Direction.DIRECTION_LEFT : Direction.DIRECTION_RIGHT;
            case DIRECTION_2_VERTICAL:
                return angle < 180 ? Direction.DIRECTION_UP : Direction.DIRECTION_DOWN;
            case DIRECTION_4_ROTATE_0:
                if (angle < 45 || angle >= 315) return Direction.DIRECTION_RIGHT;
                if (angle < 135) return Direction.DIRECTION_UP;
                if (angle < 225) return Direction.DIRECTION_LEFT;
                return Direction.DIRECTION_DOWN;
            case DIRECTION_4_ROTATE_45:
                if (angle < 90) return Direction.DIRECTION_UP_RIGHT;
                if (angle < 180) return Direction.DIRECTION_UP_LEFT;
                if (angle < 270) return Direction.DIRECTION_DOWN_LEFT;
                return Direction.DIRECTION_DOWN_RIGHT;
            case DIRECTION_8:
            default:
                int sector = (int) (((angle + 22.5) % 360) / 45);
                switch (sector) {
                    case 0: return Direction.DIRECTION_RIGHT;
                    case 1: return Direction.DIRECTION_UP_RIGHT;
                    case 2: return Direction.DIRECTION_UP;
                    case 3: return Direction.DIRECTION_UP_LEFT;
                    case 4: return Direction.DIRECTION_LEFT;
                    case 5: return Direction.DIRECTION_DOWN_LEFT;
                    case 6: return Direction.DIRECTION_DOWN;
                    default: return Direction.DIRECTION_DOWN_RIGHT;
                }
        }
    }
}
