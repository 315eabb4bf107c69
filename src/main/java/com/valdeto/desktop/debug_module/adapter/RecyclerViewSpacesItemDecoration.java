/*
 * Gives every list item the same margin on each of its four sides, taken from the four public
 * offset fields, which stay zero until a caller sets them.
 */
package com.valdeto.desktop.debug_module.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int offsetRight;
    public int offsetTop;
    public int offsetLeft;
    public int offsetBottom;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Decoration {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // These four assignments overwrite whatever the base call put in outRect, so each side
        // ends up exactly equal to its field.
        outRect.top = offsetTop;
        outRect.left = offsetLeft;
        outRect.right = offsetRight;
        outRect.bottom = offsetBottom;
    }

}
