/*
 * Shows a list of image strings as banner pages: the banner library creates a holder per page from
 * the item layout, then binding loads that page's string into its ImageView with Glide.
 */
package com.valdeto.desktop.product_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import com.valdeto.desktop.product_module.R

class ProductPayImageBannerAdapter(
    private val context: Context,
    private val dataList: List<String>
) : BannerAdapter<String, ProductPayImageBannerAdapter.ViewHolder>(dataList) {

    override fun onBindView(holder: ViewHolder?, data: String?, position: Int, size: Int) {
        // The image comes from dataList at the given position, not from the data argument, so
        // position must be a valid index into dataList.
        val bannerImage = dataList[position]
        // A null holder skips loading.
        if (null != holder?.imageView) {
            Glide.with(context)
                .load(bannerImage).into(holder.imageView)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = BannerUtils.getView(parent, R.layout.item_product_pay_image_banner)
        return ViewHolder(inflate)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created, so the item layout must contain ivImage.
         */
        val imageView: ImageView = itemView.findViewById(R.id.ivImage)
    }
}
