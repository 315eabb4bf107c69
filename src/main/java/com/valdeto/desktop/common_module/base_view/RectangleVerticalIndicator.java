/*
 * A banner indicator that stacks one rounded rectangle per page vertically, drawing the current
 * page taller and in the selected color. Sizes come from styled attributes read once at
 * construction. onMeasure and onDraw both take count, position, spacing, colors and corner radius
 * from the inherited config, and both compute the same stacked height.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.config.BannerConfig;
import com.youth.banner.indicator.BaseIndicator;
import com.valdeto.desktop.common_module.R;

public class RectangleVerticalIndicator extends BaseIndicator {

    public int indicatorWidth = 0;
    public int normalHeight = 0;
    public int selectedHeight = 0;
    public RectF indicatorRect = null;

    public RectangleVerticalIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleVerticalIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        // Allocated once and reused by every onDraw call.
        indicatorRect = new RectF();
    }

    /**
     * Width, normal height and selected height each fall back to BannerConfig.INDICATOR_HEIGHT
     * when their attribute is absent; the TypedArray is recycled after reading.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectangleVerticalIndicator);
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.RectangleVerticalIndicator_banner_indicator_width, BannerConfig.INDICATOR_HEIGHT);
        normalHeight = typedArray.getDimensionPixelSize(R.styleable.RectangleVerticalIndicator_banner_indicator_normal_height, BannerConfig.INDICATOR_HEIGHT);
        selectedHeight = typedArray.getDimensionPixelSize(R.styleable.RectangleVerticalIndicator_banner_indicator_selected_height, BannerConfig.INDICATOR_HEIGHT);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        // With one page or none, nothing is drawn.
        if (count <= 1) {
            return;
        }
        int drawHeight = 0;
        float startY = 0;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(config.getCurrentPosition() == i ? config.getSelectedColor() : config.getNormalColor());
            drawHeight = config.getCurrentPosition() == i ? selectedHeight : normalHeight;
            indicatorRect.set(0, startY,  indicatorWidth, startY + drawHeight);
            // Each bar starts below the previous bar plus the spacing. With 3 pages, normal height
            // 10, selected 20, space 5 and page 1 current, the bars span 0-10, 15-35 and 40-50.
            startY += drawHeight + config.getIndicatorSpace();
            canvas.drawRoundRect(indicatorRect, config.getRadius(), config.getRadius(), mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = config.getIndicatorSize();
        // With one page or none, the superclass measurement stands.
        if (count <= 1) {
            return;
        }
        // Counts count-1 normal bars, one selected bar and count-1 gaps, which gives 50 for the
        // example above and matches the extent onDraw uses.
        int normalHeights = (normalHeight * (count - 1)) + selectedHeight;
        int space = config.getIndicatorSpace() * (count - 1);

        setMeasuredDimension(indicatorWidth, normalHeights + space);
    }
}
