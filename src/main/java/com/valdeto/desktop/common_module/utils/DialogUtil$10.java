package com.valdeto.desktop.common_module.utils;

import android.app.Activity;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;

/**
 * item is a string resource id. Only the two map ids below trigger navigation. Set all fields
 * before a click.
 */
public class DialogUtil$10 implements RecyclerViewAdapter.OnItemClickListener<Integer> {
    public Activity activity;
    public String address;
    public double lat;
    public double lon;

    @Override
    public void onItemClick(RecyclerViewHolder holder, Integer item) {
        // Comparing unboxes item, so a null item throws.
        if (item == R.string.gaode_map) {
            MapUtil.navigateByGaodeMap(activity, address, lat, lon);
        } else if (item == R.string.baidu_map) {
            MapUtil.navigateTo(activity, address, lat, lon);
        }
    }

}
