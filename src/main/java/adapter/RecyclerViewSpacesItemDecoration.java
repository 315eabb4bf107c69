/*
 * Gives every RecyclerView item the same outer spacing: the four public fields, in pixels, are
 * copied into each item's offset rect. They must be set before layout, and all default to zero.
 */
package adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int left;
    public int right;
    public int top;
    public int bottom;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Decoration{}

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        // The rect is overwritten completely, so any offsets set by the base call are replaced.
        rect.top = top;
        rect.left = left;
        rect.right = right;
        rect.bottom = bottom;
    }
}
