package com.valdeto.desktop.common_module.base_view.recyclerview.itemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin line between the rows (orientation 1, vertical lists) or the columns (orientation
 * 0, horizontal lists) of a RecyclerView. Build one with create(context, orientation).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation = VERTICAL;
    private int size = 1;

    public DividerItemDecoration() {
        paint.setColor(DEFAULT_COLOR);
    }

    /** Sets this decoration up for a list of the given orientation, one dp thick. */
    public DividerItemDecoration create(Context context, int orientation) {
        this.orientation = orientation == HORIZONTAL ? HORIZONTAL : VERTICAL;
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        return this;
    }

    public DividerItemDecoration setColor(int color) {
        paint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // No line after the last item.
        boolean last = position == count - 1;
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, last ? 0 : size);
        } else {
            outRect.set(0, 0, last ? 0 : size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int count = state.getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == count - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
