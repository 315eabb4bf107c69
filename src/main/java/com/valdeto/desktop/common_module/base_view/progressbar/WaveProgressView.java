/*
 * Renders a water-fill progress indicator: progress in 0..1 sets a water level, and one or two
 * layers of curved waves are filled below it and scrolled sideways by an endless animator. Each
 * frame is composed in an off-screen bitmap made in onMeasure, so measuring must come before
 * drawing; onDraw clears it, paints the shape, an optional stretched bitmap, the clipped waves,
 * border and text, then copies it to the real canvas.
 */
package com.valdeto.desktop.common_module.base_view.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveProgressView extends View {
    //------- 波纹实现所需变量 ---------
    public Paint wavePaint;
    public Path wavePath;

    /**
     * y of the water surface counted from the top: height 200 at progress 0.25 gives 150.
     */
    public int waterLevel; // 水位线高度
    public int waveLength; // 波纹宽度
    public int waveOffset; // 波纹偏移距离
    public int waveColor;// 波纹颜色
    public float waveAmplitude; // 波纹的振幅
    public int waveLayers; // 波层数量
    public float progress;

    /*======= 图形形状配置参数 ========*/
    public float borderWidth;
    /**
     * Any value other than 1 or 0 draws no background, clip or border.
     */
    public int shape;// 1 圆形, 0 矩形
    public Paint fillPaint;
    public Paint bitmapPaint;
    public Paint borderPaint;

    //内容
    public float padding;
    public String contentText = "";
    public int contentTextColor;
    public Paint textPaint;
    public boolean bitmapEnabled;
    public Bitmap contentBitmap;
    public Rect textBounds;//包裹内容的Rect
    public int contentSize;//内容包裹的大小

    public ValueAnimator animator;

    public int width, height;
    public Bitmap buffer;// 使用帧缓冲技术绘图
    public Canvas canvas;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        textBounds = new Rect();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);

        // waveColor is still 0 here, so waves paint with color 0, fully transparent, until
        // setWaveColor is called.
        initWaveShader();
        initBitmapShader();
    }

    private void getTextRec() {
        // A null text becomes empty so getContentText has a format string to work with.
        if(TextUtils.isEmpty(contentText)){
            contentText = "";
        }
        //测量文字边界
        textPaint.getTextBounds(getContentText(), 0, getContentText().length(), textBounds);
        // Sizes a square around the formatted text: bounds 60 by 20 with padding 10 and border 2
        // give 60 + 20 + 4 = 84.
        contentSize = (int) (Math.max(textBounds.width(), textBounds.height()) + padding * 2 + borderWidth * 2);
    }

    /*=============================================================*/
    /*--------------------------- 波纹的实现 ---------------------------*/
    /*=============================================================*/
    public final void drawWaves() {
        // setProgress clamps out-of-range values to exactly 0 or 1, which these exact compares
        // catch; a full view is one plain rectangle with no waves.
        if (progress == 0) {
            return;
        }
        if (progress == 1) {
            canvas.drawRect(0, 0, width, height, wavePaint);
            return;
        }

        if (wavePath == null) {
            wavePath = new Path();
        }

        drawWaveBack();

        // 多于一层时再画前波浪
        if (waveLayers > 1) {
            drawWaveFront();
        }
    }

    public final void drawWaveBack() {
        wavePath.reset();
        // 波纹后层移动到第一个点
        wavePath.moveTo(-waveLength + waveOffset, waterLevel);

        // 波纹数量 = 控件宽度 / 波长分度值
        int waveCount = (int) Math.round(width / waveLength + 1.5);
        for (int i = 0; i < waveCount; i++) {
            // 画从y正向移动到y负向的贝塞尔曲线
            wavePath.quadTo(
                    -waveLength * 3 / 4 + waveOffset + i * waveLength,
                    -waveAmplitude + waterLevel,
                    -waveLength / 2 + waveOffset + i * waveLength,
                    waveAmplitude + waterLevel
            );
            // 画从y负向移动到y正向的贝塞尔曲线
            wavePath.quadTo(
                    -waveLength / 4 + waveOffset + i * waveLength,
                    waveAmplitude * 3 + waterLevel,
                    waveOffset + i * waveLength,
                    waveAmplitude + waterLevel
            );
        }

        // 把最后一个点连接到view的右下角
        wavePath.lineTo(width, height);
        // 把最后一个点连接到view的左下角
        wavePath.lineTo(0, height);
        // 将路径闭合
        wavePath.close();

        // 绘制后波面
        canvas.drawPath(wavePath, wavePaint);
    }

    public final void drawWaveFront() {
        wavePath.reset();
        // 波纹前层移动到第一个点
        wavePath.moveTo(-waveLength + waveOffset, waterLevel);

        // 波纹数量 = 控件宽度 / 波长分度值
        int waveCount = (int) Math.round(width / waveLength + 1.5);
        for (int i = 0; i < waveCount; i++) {
            // 画从y正向移动到y负向的贝塞尔曲线
            wavePath.quadTo(
                    -waveLength * 3 / 4 + waveOffset + i * waveLength, waveAmplitude * 3 + waterLevel,
                    -waveLength / 2 + waveOffset + i * waveLength, waveAmplitude + waterLevel
            );
            // 画从y负向移动到y正向的贝塞尔曲线
            wavePath.quadTo(
                    -waveLength / 4 + waveOffset + i * waveLength, -waveAmplitude + waterLevel,
                    waveOffset + i * waveLength, waveAmplitude + waterLevel
            );
        }
        // 把最后一个点连接到view的右下角
        wavePath.lineTo(width, height);
        // 把最后一个点连接到view的左下角
        wavePath.lineTo(0, height);
        // 将路径闭合
        wavePath.close();

        // 绘制前波面
        canvas.drawPath(wavePath, wavePaint);
    }

    public final void refreshText(){
        getTextRec();
        // contentSize feeds onMeasure, so new text needs a fresh layout as well as new bounds.
        requestLayout();
    }

    public final void startAnimation() {
        if (animator == null) {
            // The range is fixed when the animator is first built, so a later waveLength change
            // leaves the offset cycling over the old length.
            animator = ValueAnimator.ofInt(0, waveLength);
            animator.setDuration(2000);
            animator.setStartDelay(300);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 不可见时不更新
                    if (getVisibility() != VISIBLE) {
                        return;
                    }

                    waveOffset = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        // onMeasure calls this on every layout pass, so the check keeps a running cycle from
        // restarting.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only restarts an animator that already exists, as after a detach; the first start comes
        // from onMeasure.
        if (animator != null) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void initBitmapShader() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }

    private void initWaveShader() {
        // 设置波纹画笔的各项参数
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);
    }

    public String getContentText() {
        // contentText is a format string given progress × 100 as a float, e.g. "%.0f%%" at 0.42
        // yields 42%.
        return String.format(contentText, progress * 100);
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public float getProgress() {
        return progress;
    }

    public float getWaveAmplitude() {
        return waveAmplitude;
    }

    public int getWaveColor() {
        return waveColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The buffer lives across frames, so it is cleared to transparent before recomposing.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int width = this.width;
        int height = this.height;

        if (shape == 1) {
            this.canvas.drawCircle(width / 2, width / 2, (width - 2 * borderWidth) / 2f, fillPaint);
        } else if (shape == 0) {
            this.canvas.drawRect(0, 0, width, height, fillPaint);
        }

        if (bitmapEnabled && contentBitmap != null) {
            Matrix matrix = new Matrix();
            // Stretches the bitmap over the whole view, e.g. a 100 × 50 image on 200 × 200 scales
            // by 2 and 4.
            matrix.setScale(width * 1.0f / contentBitmap.getWidth(), height * 1.0f / contentBitmap.getHeight());
            this.canvas.drawBitmap(contentBitmap, matrix, bitmapPaint);
        }

        if (shape == 1) {
            // The save and restore around the circular clip confine it to the waves, so the border
            // and text are not clipped.
            this.canvas.save();
            Path clip = new Path();
            clip.addCircle(width / 2, width / 2, (width - 2 * borderWidth) / 2f, Path.Direction.CW);
            this.canvas.clipPath(clip);
        }
        drawWaves();
        if (shape == 1) {
            this.canvas.restore();
        }

        if (borderWidth != 0) {
            borderPaint.setStrokeWidth(borderWidth);
            if (shape == 1) {
                // A radius of (width − borderWidth) / 2 keeps the whole stroke, centred on that
                // circle, inside the view.
                this.canvas.drawCircle(width / 2, width / 2, (width - borderWidth) / 2f, borderPaint);
            } else if (shape == 0) {
                this.canvas.drawRect(borderWidth, borderWidth, width - borderWidth, height - borderWidth, borderPaint);
            }
        }

        this.canvas.drawText(getContentText(), (width - textBounds.width()) / 2, height / 2 + textBounds.height() / 2, textPaint);
        // Only this call touches the real canvas; everything above drew into buffer.
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Any non-EXACTLY width makes both sides contentSize, whatever the height spec says.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = contentSize;
            height = contentSize;
        }
        // A new buffer is made on every measure, at least 1 pixel per side because a zero-sized
        // bitmap cannot be created.
        buffer = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(buffer);
        // A wavelength that the caller left unset spans the view's width.
        if (waveLength == 0) {
            waveLength = width;
        }
        setProgress(progress);

        setMeasuredDimension(width, height);
        // Started after waveLength has a value, so the animator's range is 0 to 0 only when the
        // width is 0.
        startAnimation();
    }

    public void setContentText(String text){
        this.contentText = text;
        refreshText();
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        textPaint.setColor(contentTextColor);
        invalidate();
    }

    /**
     * Update progress.
     *
     * @param progress [0,1].
     */
    public void setProgress(float progress) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1 and −0.2 becomes 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }

        this.progress = progress;
        // 修改水位线
        this.waterLevel = (int) ((1 - this.progress) * height);

        invalidate();
    }

    /**
     * 设置为水波的时候波动起伏的幅度
     *
     * @param value 波动起伏的幅度数
     */
    public void setWaveAmplitude(float value) {
        waveAmplitude = value;
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        this.wavePaint.setColor(waveColor);
        invalidate();
    }

}
