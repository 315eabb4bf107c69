package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn with rounded corners (8 dp unless set).
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    // The online indicators of a device icon: a dot in the lower right corner and a frame round the edge.
    private int onlineStatusVisibility = GONE;
    private int onlineFrameVisibility = GONE;
    private final android.graphics.Paint onlinePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    public void setOnlineStatusVisibility(int visibility) {
        onlineStatusVisibility = visibility;
        invalidate();
    }

    public void setOnlineFrameVisibility(int visibility) {
        onlineFrameVisibility = visibility;
        invalidate();
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        float density = getResources().getDisplayMetrics().density;
        onlinePaint.setColor(0xFF2BC46B);
        if (onlineFrameVisibility == VISIBLE) {
            onlinePaint.setStyle(android.graphics.Paint.Style.STROKE);
            onlinePaint.setStrokeWidth(2 * density);
            canvas.drawRoundRect(density, density, getWidth() - density, getHeight() - density, radius, radius, onlinePaint);
        }
        if (onlineStatusVisibility == VISIBLE) {
            onlinePaint.setStyle(android.graphics.Paint.Style.FILL);
            canvas.drawCircle(getWidth() - 6 * density, getHeight() - 6 * density, 4 * density, onlinePaint);
        }
    }
}
