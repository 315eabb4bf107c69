/*
 * RecyclerView view holder that looks up the nested RecyclerView with id recyclerView once, when
 * the holder is created, so later binding can reuse the reference.
 */
package com.valdeto.desktop.host_module.model;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.host_module.R;

public class BannerRvHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public BannerRvHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recyclerView);
    }
}
