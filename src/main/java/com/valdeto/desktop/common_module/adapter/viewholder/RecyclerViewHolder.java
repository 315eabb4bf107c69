/*
 * Wraps a RecyclerView item view, stores itself as that view's tag, and keeps a manually set
 * position alongside a per-holder cache of child views looked up by id.
 */
package com.valdeto.desktop.common_module.adapter.viewholder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public int position;
    public View itemView;

    public SparseArray<View> views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<View>();
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    public int getHolderPosition() {
        return position;
    }

    // Looks up a child view by id, caching the result for later calls.
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A failed lookup stores null, which the next get treats as a miss, so an id absent
            // from the layout is searched again on every call.
            views.put(viewId, view);
        }
        return (T) view;
    }


    public void setHolderPosition(int position) {
        this.position = position;
    }
}
