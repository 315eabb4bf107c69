/*
 * Supplies the guide banner pages, where each data value is itself the view type. A value of 100
 * or 200 inflates the first or second guide page, and any other value inflates the login page.
 * getItemViewType picks which data entry a position uses. onCreateHolder chooses a Chinese or
 * default layout from the applied app language. Binding does nothing, so each page shows only its
 * layout content.
 */
package com.valdeto.deskin.adpater

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LanguageUtils
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils
import com.valdeto.deskin.R
import com.valdeto.desktop.common_module.utils.language.MultiLanguageService

/**
 * 向导页面 banner适配器
 */
class GuideBannerAdapter(private val mData: List<Int>?) : BannerAdapter<Int, GuideBannerAdapter.ViewHolder>(mData) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (viewType) {
            100 -> {
                parent.let {
                    if (MultiLanguageService.isChinese(LanguageUtils.getAppliedLanguage()))
                    BannerUtils.getView(it, R.layout.item_guide_one_zh)
                        else    BannerUtils.getView(it, R.layout.item_guide_one)

                }
            }

            200 -> {
                parent.let {
                    if (MultiLanguageService.isChinese(LanguageUtils.getAppliedLanguage()))BannerUtils.getView(it, R.layout.item_guide_two_zh)
                    else     BannerUtils.getView(it, R.layout.item_guide_two)
                }
            }

            else -> {
                parent.let { BannerUtils.getView(it, R.layout.item_guide_login) }
            }
        }
        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Reads the entry at (position + 2) % 3, so positions 0, 1 and 2 take entries 2, 0 and 1,
        // and the list needs at least three entries; with null data the shifted index goes to the
        // base implementation.
        val type = mData?.let { it[(position + 2) % 3] } ?: run {
            val realPosition = (position + 2) % 3
            super.getItemViewType(realPosition)
        }
        return type
    }

    override fun onBindView(holder: ViewHolder?, data: Int?, position: Int, size: Int) {}

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnCallback

    companion object

}
