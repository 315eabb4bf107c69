/*
 * Pages a list of keyboard groups through a banner, where each page holds a RecyclerView. Binding
 * a page fills that RecyclerView with a new GameKeyboardDataAdapter laid out as a four-column
 * grid. The adapter passes its selected keyboard id and its item click listener down to every
 * page's grid, so all pages highlight the same keyboard and report clicks to one listener.
 * replaceData swaps the pages and the selected id together and asks the banner to rebind.
 */
package com.valdeto.desktop.gamekeyboard_module.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter;
import com.valdeto.desktop.gamekeyboard_module.R;
import com.valdeto.desktop.gamekeyboard_module.bean.GameKeyboardBean;

import java.util.List;

public class GameKeyboardBannerAdapter extends BannerAdapter<GameKeyboardBean, GameKeyboardHolder> {
    /**
     * Columns per grid row; for example, a page with 10 keyboards shows rows of 4, 4 and 2.
     */
    public final int spanCount = 4;
    public RecyclerViewAdapter.OnItemClickListener itemClickListener;
    public Context context;
    public String selectedKeyboardId;

    public GameKeyboardBannerAdapter(Context context, List<GameKeyboardBean> datas, RecyclerViewAdapter.OnItemClickListener itemClickListener, String selectedKeyboardId) {
        super(datas);
        this.context = context;
        this.selectedKeyboardId = selectedKeyboardId;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public void onBindView(GameKeyboardHolder holder, GameKeyboardBean data, int position, int size) {
        // A new inner adapter is built on every bind, so it always takes the current
        // selectedKeyboardId, and a reused holder's old grid adapter is replaced rather than
        // updated.
        GameKeyboardDataAdapter adapter = new GameKeyboardDataAdapter(context, data.getKeyboardDataList(), R.layout.layout_keyboard_item);
        adapter.setSelectedKeyboardId(selectedKeyboardId);
        adapter.setOnItemClickListener(itemClickListener);

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public GameKeyboardHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The holder looks up R.id.recyclerView in this inflated page, so the page layout must
        // contain a view with that id.
        return new GameKeyboardHolder(BannerUtils.getView(parent, R.layout.layout_keyboard_table));
    }


    /**
     * Replaces the page list and the selected keyboard id that every page highlights.
     */
    public void replaceData(List<GameKeyboardBean> datas, String selectedKeyboardId) {
        this.selectedKeyboardId = selectedKeyboardId;
        // If datas is the very list this adapter already holds, clear empties it before addAll
        // copies from it, leaving no pages.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
        notifyDataSetChanged();
    }
}
