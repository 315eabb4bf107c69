package com.valdeto.desktop.common_module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder;

import java.util.List;

/**
 * A RecyclerView adapter for one item layout: subclasses fill each row in convert. Rows report
 * clicks and long clicks to the listeners set on the adapter; with an empty view set, an empty
 * list shows that view as its only row.
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected final int normalViewType = 0;
    protected final int groupViewType = 1;
    protected final int splitViewType = 2;
    protected final int emptyViewType = -1;

    protected Context context;
    protected List<T> data;
    protected int layoutId;
    protected boolean isDrag;
    public boolean isConcurrencePlugin;
    public boolean isRecentConnection;

    protected OnItemClickListener<T> listener;
    protected OnItemClick2Listener<T> listener2;
    protected OnItemLongClickListener<T> longClickListener;
    protected View emptyView;

    public RecyclerViewAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    public RecyclerViewAdapter(Context context, List<T> data, int layoutId, boolean isDrag) {
        this(context, data, layoutId);
        this.isDrag = isDrag;
    }

    public RecyclerViewAdapter(Context context, List<T> data, int layoutId, OnItemClickListener<T> listener, boolean isDrag) {
        this(context, data, layoutId, isDrag);
        this.listener = listener;
    }

    public RecyclerViewAdapter(Context context, List<T> data, int layoutId, OnItemClickListener<T> listener,
                               boolean isConcurrencePlugin, boolean isRecentConnection) {
        this(context, data, layoutId);
        this.listener = listener;
        this.isConcurrencePlugin = isConcurrencePlugin;
        this.isRecentConnection = isRecentConnection;
    }

    /** Fills one row with its item. */
    public abstract void convert(RecyclerViewHolder holder, T item);

    /** Fills one row of a draggable list; by default the same as convert. */
    public void convertDraggable(RecyclerViewHolder holder, T item, boolean isDrag) {
        convert(holder, item);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public RecyclerViewAdapter<T> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public RecyclerViewAdapter<T> setOnItemClick2Listener(OnItemClick2Listener<T> listener2) {
        this.listener2 = listener2;
        return this;
    }

    public RecyclerViewAdapter<T> setOnItemLongClickListener(OnItemLongClickListener<T> longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    private int dataSize() {
        return data == null ? 0 : data.size();
    }

    private boolean showsEmptyView() {
        return emptyView != null && dataSize() == 0;
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : dataSize();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? emptyViewType : normalViewType;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == emptyViewType && emptyView != null) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return new RecyclerViewHolder(emptyView);
        }
        Context ctx = context != null ? context : parent.getContext();
        View itemView = LayoutInflater.from(ctx).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, int position) {
        if (showsEmptyView()) {
            return;
        }
        holder.setHolderPosition(position);
        final T item = data.get(position);
        convertDraggable(holder, item, isDrag);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder, item);
            }
            if (listener2 != null) {
                listener2.onItemClick(holder, item, isDrag);
            }
        });
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> longClickListener.onItemLongClick(holder, item));
        } else {
            holder.itemView.setOnLongClickListener(null);
            holder.itemView.setLongClickable(false);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerViewHolder holder, T item);
    }

    public interface OnItemClick2Listener<T> {
        void onItemClick(RecyclerViewHolder holder, T item, boolean isDrag);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(RecyclerViewHolder holder, T item);
    }
}
