/*
 * Grid layout manager whose right-to-left order comes from the rtl flag given at construction, not
 * from the RecyclerView's layout direction.
 */
package com.valdeto.desktop.common_module.base_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Desc 自定义一个Manager，实现GridLayoutManager，实现RecyclerView布局的方向
 */

public class CustomGridLayoutManager extends GridLayoutManager
{
    public boolean rtl;

    public CustomGridLayoutManager(Context context, int spanCount, boolean rtl)
    {
        super(context, spanCount);
        this.rtl = rtl;
    }

    /**
     * Used when inflated from attributes; rtl stays false, so items lay out left to right.
     */
    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isLayoutRTL()
    {
        return rtl;
    }
}
