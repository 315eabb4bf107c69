package com.valdeto.desktop.common_module.utils;

import android.widget.TextView;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;

/**
 * Each item is a string resource id. setText(int) looks it up, so a number that is not a resource
 * throws.
 */
public class DialogUtil$9 extends RecyclerViewAdapter<Integer> {
    protected DialogUtil$9() {
        super(null, null, 0);
    }

    @Override
    public void convert(RecyclerViewHolder h, Integer str) {
        ((TextView) h.findView(R.id.textview)).setText(str.intValue());
    }
}
