/*
 * Draws a horizontal progress bar as two lines on the view's vertical centre, the finished part
 * and the remaining part, with a percentage label in a gap that follows the finished end.
 * onMeasure fixes barLength, which onDraw uses as the full span of progress, so paint and the size
 * fields must be set before the first layout.
 */
package com.valdeto.desktop.common_module.base_view.progressbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ProgressBar;

public class HorizontalProgressbar extends ProgressBar {
    public Paint paint;//画笔
    public int progressColor;//已完成颜色
    public int markerColor;//未完成颜色
    public int textColor;//文字颜色

    public int progressStrokeWidth;//进度条宽度
    public int markerStrokeWidth;//标识线宽度

    public int textPadding;//文字的前后边距
    public int barLength;//进度条长度

    public int markerSize;//标识的大小

    protected HorizontalProgressbar() {
        super(null);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mesureWidth = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(mesureWidth, measureSize(heightMeasureSpec));

        // Reserves room for the marker and label gap, e.g. width 500, padding 10 each side,
        // textPadding 40 and markerSize 20 give a bar of 420.
        barLength = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight() - textPadding - markerSize;
    }

    public final int measureSize(int mesureSpec) {
        int measuredSize = mesureSpec;
        int mode = MeasureSpec.getMode(measuredSize);
        int size = MeasureSpec.getSize(measuredSize);
        //如果不是EXCACTLY,需要自己计算
        if (mode != MeasureSpec.EXACTLY) {
            //计算文字高度;
            int textHeight = (int) (paint.descent() - paint.ascent());
            int result = getPaddingBottom() + getPaddingTop() + Math.max(Math.max(progressStrokeWidth, markerStrokeWidth), Math.abs(textHeight));
            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(result, size);
            } else {
                size = result;
            }
        }
        return size;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();//因为有偏移
        // Moves the origin to the left padding and the vertical centre so every line can be drawn
        // along y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        float radio = getProgress() * 1.0f / getMax();
        float progressPosX = radio * barLength;//进度条的终点位置
        // Progress 37 of 100 gives ratio 0.37, a finished end at 0.37 × 420 = 155.4 and the label
        // 37%.
        String text = (int) (radio * 100) + "%";//当前进度百分数
        //测量text的长度
        int textWidth = (int) paint.measureText(text);
        boolean noNeedBg = false;
        if (progressPosX >= barLength) {//到底
            progressPosX = barLength;
            noNeedBg = true;
        }
        //绘制已经完成的进度条
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressStrokeWidth);
        canvas.drawLine(0, 0, progressPosX, 0, paint);//顺着X轴画
        //绘制进度Text
        paint.setColor(textColor);
        //画文字时候偏移文字高度的一半
        int p = (int) -((paint.descent() + paint.ascent()) / 2);
        // Centres the label in the textPadding gap just past half the marker; the baseline offset
        // p puts the text's middle on y = 0 because ascent is negative.
        canvas.drawText(text, progressPosX + markerSize / 2 + (textPadding - textWidth) / 2, p, paint);
        //绘制未完成的线
        if (!noNeedBg) {
            paint.setColor(markerColor);
            paint.setStrokeWidth(markerStrokeWidth);
            // The remaining line starts after the marker and gap and ends at barLength plus both,
            // so the whole drawing spans the width worked out in onMeasure.
            canvas.drawLine(progressPosX + markerSize + textPadding, 0,
                    barLength + textPadding + markerSize, 0, paint);
        }

        canvas.restore();
    }
}
