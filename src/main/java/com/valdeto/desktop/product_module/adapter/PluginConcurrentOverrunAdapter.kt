/*
 * Lists the computers already counted against a plugin's concurrency, one text row per
 * PluginConcurrentOverrunBean. MyViewHolder is an inner class, so bind reads the adapter's data
 * and context directly and fills plugin_concurrence_connect_item from the bean.
 */
package com.valdeto.desktop.product_module.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.ItemPluginConcurrentOverrunBinding
import com.valdeto.desktop.common_module.product.bean.PluginConcurrentOverrunBean
import com.valdeto.desktop.common_module.utils.ViewUtil

/**
 * 插件并发已拥有的电脑Adapter
 *
 * @property data
 * @property context
 */
class PluginConcurrentOverrunAdapter constructor(val context: Context, val data: List<PluginConcurrentOverrunBean>) :
    RecyclerView.Adapter<PluginConcurrentOverrunAdapter.MyViewHolder>() {

    inner class MyViewHolder internal constructor(
        private val binding: ItemPluginConcurrentOverrunBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val item = data[position]
            item?.run {
                // index is the first format argument and deviceId the second, so the string
                // resource must expect them in that order.
                binding.tvContent.text = context.getString(R.string.plugin_concurrence_connect_item, index, deviceId)
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = ItemPluginConcurrentOverrunBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return MyViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // The row count is the size of the constructor's list, which this adapter never replaces.
        return data.size
    }
}
