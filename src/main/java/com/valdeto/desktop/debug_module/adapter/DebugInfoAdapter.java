/*
 * Binds a list of text lines to a vertical list, one row per string, each row inflated from the
 * debug info item layout and showing its string in one text view. The list is replaced as a whole
 * through setItems, which redraws every row; a null list shows no rows.
 */
package com.valdeto.desktop.debug_module.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.debug_module.R;

import java.util.List;

public class DebugInfoAdapter extends RecyclerView.Adapter<DebugInfoAdapter.MyHolder> {
    public List<String> items;

    /**
     * Keeps the caller's list object itself, so the caller must call this again after changing it
     * for the rows to update.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_debug_info, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Fallback for a null list; getItemCount reports 0 then, so no row should be bound.
        if (items == null) return;
        String item = items.get(position);
        holder.textView.setText(item);
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item_info);
        }
    }

}
