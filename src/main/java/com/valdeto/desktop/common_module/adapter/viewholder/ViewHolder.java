/*
 * Holds an inflated list item view for adapter-style reuse: obtain either inflates a fresh layout
 * or, given a recycled view, pulls the holder back out of its tag and updates its position.
 */
package com.valdeto.desktop.common_module.adapter.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder {

    public int position;
    public View itemView;

    public SparseArray<View> views;

    public ViewHolder(Context context, int layoutId, int position) {
        views = new SparseArray<View>();
        this.position = position;
        itemView = LayoutInflater.from(context).inflate(layoutId, null);
        itemView.setTag(this);
    }

    public static ViewHolder obtain(Context context, int layoutId, int position, View recycleView) {
        if (recycleView == null) return new ViewHolder(context, layoutId, position);
        else {
            // Assumes the recycled view carries a ViewHolder tag, as the constructor sets; context
            // and layoutId go unused on this path.
            ViewHolder holder = (ViewHolder) recycleView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public View getItemView() {
        return itemView;
    }

}
