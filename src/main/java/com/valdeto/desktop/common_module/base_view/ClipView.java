package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Desc 裁剪框：半透明遮罩上挖出居中的正方形或圆形，边长为宽度减去两侧水平边距
 */
public class ClipView extends View {

    public enum ClipType {
        CIRCLE, RECTANGLE
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ClipType clipType = ClipType.CIRCLE;
    private float mHorizontalPadding;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The hole is cut out of the view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(Color.parseColor("#A8000000"));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(1);
    }

    public void setClipType(ClipType clipType) {
        this.clipType = clipType;
        invalidate();
    }

    public void setClipBorderWidth(int clipBorderWidth) {
        borderPaint.setStrokeWidth(clipBorderWidth);
        invalidate();
    }

    public void setmHorizontalPadding(float mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        invalidate();
    }

    /**
     * The square the picture is cut to, centred in this view.
     */
    public Rect getClipRect() {
        int side = (int) (getWidth() - 2 * mHorizontalPadding);
        int left = (int) mHorizontalPadding;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getClipRect();
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (clipType == ClipType.CIRCLE) {
            float radius = rect.width() / 2f;
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, clearPaint);
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, borderPaint);
        } else {
            canvas.drawRect(rect, clearPaint);
            canvas.drawRect(rect, borderPaint);
        }
    }
}
