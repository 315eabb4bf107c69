/*
 * A nested scroll view whose height can be capped at maxHeight pixels while its content still
 * scrolls inside it.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class MaxHeightScrollView extends NestedScrollView {

    /**
     * A value of 0 or less means no cap, and the parent's height spec is passed on unchanged.
     */
    public int maxHeight =0;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Gets maximum height
     *
     * @return the maximum height
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // Replaces the parent's spec with AT_MOST: with maxHeight 300 and 500 px of content,
            // the view is at most 300 tall and scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets maximum height
     *
     * @param maxHeight the maximum height
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
