/*
 * Shows sort options from a fixed SortBean list: the checked option is coloured blue with one
 * direction arrow, and unchecked options are black with no arrow. Clicks pass the tapped SortBean
 * to the optional listener. Nothing in the adapter changes isChecked or isOrderType, so the caller
 * must update the beans and refresh the list before the highlight or arrow moves.
 */
package com.valdeto.desktop.filetransport_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.bean.SortBean
import com.valdeto.desktop.filetransport_module.databinding.ItemPickSortBinding

/**
 * 选择排序的方式
 * 选中项高亮，并展示排序方向的箭头
 */
class FileSortAdapter(
    private val context: Context,
    private val dataList: List<SortBean>,
    private val onItemClickListener: ((SortBean) -> Unit)?
) :
    RecyclerView.Adapter<FileSortAdapter.ViewHolder>() {
    class ViewHolder(val binding: ItemPickSortBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        holder.binding.tvDesc.text = bean.sortName
        /**
         * Each branch sets the text colour and both arrow visibilities, so a recycled holder never
         * keeps the previous row's arrow.
         */
        if (bean.isChecked) {
            holder.binding.tvDesc.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.blue_0070F9
                )
            )

            // 选中的是ascending 还是 descending,决定 展示向上的箭头 还是向下的箭头
            if (bean.isOrderType) {
                // ascending 升序
                holder.binding.ivSortDown.visibility = View.VISIBLE
                // isOrderType true shows only the ivSortDown image; false shows only ivSortUp.
                holder.binding.ivSortUp.visibility = View.GONE
            } else {
                // descending 降序
                holder.binding.ivSortDown.visibility = View.GONE
                holder.binding.ivSortUp.visibility = View.VISIBLE
            }
        } else {
            holder.binding.tvDesc.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )

            holder.binding.ivSortDown.visibility = View.GONE
            holder.binding.ivSortUp.visibility = View.GONE
        }


        /**
         * The listener is set again on every bind and captures this position's bean, so a recycled
         * row reports its current item; a null listener makes clicks do nothing.
         */
        holder.binding.root.setOnClickListener {
            onItemClickListener?.invoke(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: ItemPickSortBinding =
            ItemPickSortBinding.inflate(
                ViewUtil.getInflater(parent), parent, false
            )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
