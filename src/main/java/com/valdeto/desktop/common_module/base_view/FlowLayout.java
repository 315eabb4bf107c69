/*
 * Arranges child views left to right and wraps to a new row whenever the next child, margins
 * included, would overflow the width left after horizontal padding. onMeasure measures every child
 * and sums the rows to size the container. onLayout repeats the same wrapping against the final
 * width, stores each row's views and height in rows and rowHeights, then positions children row by
 * row. Both passes cast child params to MarginLayoutParams, which generateLayoutParams supplies
 * for children inflated from XML.
 */
package com.valdeto.desktop.common_module.base_view;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt on each onLayout call; rowHeights.get(i) is the tallest child in rows.get(i),
     * vertical margins included.
     */
    public List<List<View>> rows = new ArrayList<>();
    public List<Integer> rowHeights = new ArrayList<>();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        int availableHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;

            // Wrap test against the content width: with 100 px of content and children 40, 50 and
            // 30 px wide, 40+50 fits but 90+30 overflows, so the rows are [40,50] and [30] and
            // maxWidth ends at 90.
            if (lineWidth + childWidth > availableWidth - getPaddingLeft() - getPaddingRight()) {
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The wrap branch never closes the final row, so its width and height are folded in
            // here; with no children the loop is skipped and both totals stay 0.
            if (i == count - 1) {
                maxWidth = Math.max(lineWidth, maxWidth);
                totalHeight += lineHeight;
            }
        }

        // An EXACTLY spec is used as given; otherwise the size is the widest row or the summed row
        // heights, plus padding.
        int width = (availableWidthMode != MeasureSpec.EXACTLY) ? getPaddingLeft() + maxWidth + getPaddingRight() : availableWidth;
        int height = (availableHeightMode != MeasureSpec.EXACTLY) ? totalHeight + getPaddingTop() + getPaddingBottom() : availableHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared first so that repeated layout passes do not append to rows from earlier passes.
        rows.clear();
        rowHeights.clear();
        // Uses the width the parent actually assigned, so row breaks follow the final size rather
        // than the measure spec.
        int width = getWidth();
        List<View> childs = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineWidth + childWidth + params.leftMargin + params.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                rowHeights.add(lineHeight);
                rows.add(childs);
                childs = new ArrayList<>();
                lineWidth = 0;
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
            }
            lineWidth += childWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            childs.add(child);
        }
        // Closes the last row; with no children this records one empty row of height 0.
        rowHeights.add(lineHeight);
        rows.add(childs);

        int top = getPaddingTop();
        int left = getPaddingLeft();
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            List<View> row = rows.get(i);
            int rowMaxHeight  = rowHeights.get(i);
            int cCount = row.size();
            for (int j = 0; j < cCount; j++) {
                View child = row.get(j);
                // Children marked GONE are skipped here and do not advance the horizontal offset.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                ViewGroup.MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + params.leftMargin;
                int tc = top + params.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            // Each new row starts again at the left padding, below the previous row's tallest
            // child.
            left = getPaddingLeft();
            top += rowMaxHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Keeps margin attributes from XML so the MarginLayoutParams casts in both passes succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    protected FlowLayout() {
        super(null);
    }

}
