/*
 * A swipe-capable RecyclerView whose measured size can be capped by a maximum height and width,
 * read from XML attributes or set in code. onMeasure turns each positive cap into an AT_MOST
 * measure spec before the parent class measures.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.valdeto.desktop.myprofile_module.R;

public class MaxLimitRecyclerView extends SwipeRecyclerView {
    /**
     * 最大高度
     */
    public int maxHeight;
    /**
     * 最大宽度
     */
    public int maxWidth;

    public MaxLimitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        // With null attributes both caps stay zero, which onMeasure treats as no limit.
        if (null == getContext() || null == attrs) {
            return;
        }
        TypedArray typedArray = null;
        try {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            // 最大高度
            int limitMaxHeightKey = R.styleable.MaxLimitRecyclerView_limit_maxHeight;
            if (typedArray.hasValue(limitMaxHeightKey)) {
                // The XML dimension is converted to whole pixels; the -1 default is not reached
                // because hasValue was checked first.
                maxHeight = typedArray.getDimensionPixelOffset(limitMaxHeightKey, -1);
            }
            // 最大宽度
            int limitMaxWidthKey = R.styleable.MaxLimitRecyclerView_limit_maxWidth;
            if (typedArray.hasValue(limitMaxWidthKey)) {
                maxWidth = typedArray.getDimensionPixelOffset(limitMaxWidthKey, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != typedArray) {
                // The TypedArray is recycled even when reading fails.
                typedArray.recycle();
            }
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Example: maxHeight 300 turns any incoming height spec, even EXACTLY 500, into AT_MOST
        // 300, so the measured height never exceeds 300 pixels. A zero or negative cap keeps the
        // parent's spec.
        if (maxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        if (maxWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setMaxHeight(int size) {
        this.maxHeight = size;
        // requestLayout makes the new cap take effect on the next measure pass.
        requestLayout();
    }

    public void setMaxWidth(int size) {
        this.maxWidth = size;
        requestLayout();
    }
}
