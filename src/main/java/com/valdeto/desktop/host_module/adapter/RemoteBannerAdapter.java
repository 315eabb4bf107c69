/*
 * Feeds a banner carousel in which each page is a grid of shortcuts. Each BannerBean becomes one
 * page, and binding that page gives the bean's shortcut list to a new ShortcutTableAdapter inside
 * the page's RecyclerView. The landscape flag is fixed at construction and picks both the page
 * layout and the grid width.
 */
package com.valdeto.desktop.host_module.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;
import com.valdeto.desktop.host_module.R;
import com.valdeto.desktop.host_module.model.BannerBean;
import com.valdeto.desktop.host_module.model.BannerRvHolder;

import java.util.List;

public class RemoteBannerAdapter extends BannerAdapter<BannerBean, BannerRvHolder> {
    public Context context;
    public boolean landscape;

    public RemoteBannerAdapter(List<BannerBean> datas, Context context, boolean landscape) {
        super(datas);
        this.context = context;
        this.landscape = landscape;
    }

    @Override
    public void onBindView(BannerRvHolder holder, BannerBean data, int position, int size) {
        ShortcutTableAdapter shortcutTableAdapter = new ShortcutTableAdapter(context, data.getShortcuts(), landscape, true);
        // Landscape pages use 3 columns and portrait pages 4, so 12 shortcuts fill 4 rows in
        // landscape and 3 rows in portrait.
        GridLayoutManager gridLayoutManager= new GridLayoutManager(context, landscape ? 3 : 4);
        holder.recyclerView.setLayoutManager(gridLayoutManager);
        holder.recyclerView.setAdapter(shortcutTableAdapter);
    }

    @Override
    public BannerRvHolder onCreateHolder(ViewGroup parent, int viewType) {
        BannerRvHolder bannerHolder = new BannerRvHolder(BannerUtils.getView(parent, landscape ? R.layout.layout_banner_item_land : R.layout.layout_banner_item));
        return bannerHolder;
    }

    public void setBanners(List<BannerBean> banners) {
        // Changes the base adapter's own list in place instead of swapping it, then redraws every
        // page.
        mDatas.clear();
        mDatas.addAll(banners);
        notifyDataSetChanged();
    }
}
