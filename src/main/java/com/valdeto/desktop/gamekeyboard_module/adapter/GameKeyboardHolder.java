/*
 * Holds one banner page and the RecyclerView found in it by id; the field is null when the page
 * layout lacks that id.
 */
package com.valdeto.desktop.gamekeyboard_module.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.gamekeyboard_module.R;

public class GameKeyboardHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;


    public GameKeyboardHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);

    }
}
