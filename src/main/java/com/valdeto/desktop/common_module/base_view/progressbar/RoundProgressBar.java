/*
 * Turns the bar into a ring: onMeasure forces a square and derives radius from the smaller
 * resolved side, and onDraw paints the full circle in markerColor, the finished arc in
 * progressColor, and a centred percentage with its own paint2 rather than the inherited paint.
 */
package com.valdeto.desktop.common_module.base_view.progressbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundProgressBar extends HorizontalProgressbar {
    public int radius;
    public int maxStrokeWidth;

    public Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);


    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //考虑两个圆 最大画笔宽度
        maxStrokeWidth = Math.max(progressStrokeWidth, markerStrokeWidth);
        //期望尺寸 = 半径*2+线的宽度+paddingLeft+paddingRight;
        int expect = radius * 2
                + maxStrokeWidth
                + getPaddingLeft() + getPaddingRight();
        int width = resolveSize(expect, widthMeasureSpec);
        int height = resolveSize(expect, heightMeasureSpec);
        //控件尺寸
        int realWidth = Math.min(width, height);
        //圆半径
        radius = (realWidth - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;
        setMeasuredDimension(realWidth, realWidth);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        //absolute position
        canvas.save();
        // Shifting by half the widest stroke keeps the outer half of each stroke inside the view.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);
        float progressRadio = getProgress() * 1.0f / getMax();
        String percentageText = (int) (progressRadio * 100) + "%";
        float textWidth = paint2.measureText(percentageText);
        float textOffsetY = (paint2.descent() + paint2.ascent()) / 2;
        //draw unfinished part
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(markerColor);
        paint2.setStrokeWidth(markerStrokeWidth);
        canvas.drawCircle(radius, radius, radius, paint2);
        //draw finished part
        paint2.setColor(progressColor);
        paint2.setStrokeWidth(progressStrokeWidth);

        //参数arc第一个参数 界定弧所属范围 第二个 开始的角度 第三个参数 扫过的角度
        float progressAngel = 360 * getProgress() * 1.0f / getMax();
        // The arc starts at 0 degrees, the 3 o'clock point, and sweeps clockwise; 25% progress
        // sweeps 90 degrees.
        canvas.drawArc(new RectF(0, 0, radius * 2, radius * 2), 0, progressAngel, false, paint2);
        //draw text
        paint2.setColor(textColor);
        paint2.setStyle(Paint.Style.FILL);
        canvas.drawText(percentageText, radius - textWidth / 2, radius - textOffsetY, paint2);
        canvas.restore();
    }
}
