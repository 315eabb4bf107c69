package com.valdeto.desktop.common_module.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RecyclerView 设置分隔线
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Decoration {
    }

    public int right = 0;// 右边距
    public int top = 0;// 顶边距
    public int left = 0;// 左边距
    public int bottom = 0;// 底边距

    /**
     * RecyclerView 设置分隔线
     * @param right 右边距
     * @param top 顶边距
     * @param left 左边距
     * @param bottom 底边距
     */
    public RecyclerViewSpacesItemDecoration(int right, int top, int left, int bottom) {
        this.right = right;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = top; // 每个item之间的间隔距离
        outRect.left = left;// 左边距
        outRect.right = right;// 右边距
        outRect.bottom = bottom;// 底边距
    }
}
