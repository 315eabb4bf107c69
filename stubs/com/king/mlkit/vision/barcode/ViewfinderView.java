// Stand-in for Jenly MLKit 1.x (com.github.jenly1314.MLKit, JitPack only; not served by any registry
// here): the overlay above the preview: a centred scan frame
// while scanning, or the found barcodes' centre points for the user to pick one.
package com.king.mlkit.vision.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ViewfinderView extends View {

    /** A tap while points are shown: the index of the point tapped, or -1 when none was hit. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Point> points = new ArrayList<>();
    private final float pointRadius;
    private OnItemClickListener onItemClickListener;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        pointRadius = 15 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        maskPaint.setColor(0x60000000);
        pointPaint.setColor(Color.GREEN);
    }

    /** Back to scanning: the points are cleared and the scan frame is drawn. */
    public void showScanner() {
        points.clear();
        invalidate();
    }

    /** Draws the points (in this view's coordinates) and waits for a tap on one. */
    public void showResultPoints(List<Point> resultPoints) {
        points.clear();
        if (resultPoints != null) {
            points.addAll(resultPoints);
        }
        invalidate();
    }

    /** True while result points are shown. */
    public boolean isShowPoints() {
        return !points.isEmpty();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!points.isEmpty()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            for (Point p : points) {
                canvas.drawCircle(p.x, p.y, pointRadius, pointPaint);
            }
            return;
        }
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(new Rect(left, top, left + side, top + side), framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (points.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onItemClickListener != null) {
            int hit = -1;
            float slop = pointRadius * 2;
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                if (Math.hypot(event.getX() - p.x, event.getY() - p.y) <= slop) {
                    hit = i;
                    break;
                }
            }
            onItemClickListener.onItemClick(hit);
        }
        return true;
    }
}
