/*
 * Binds a list of UploadSelectBean to a RecyclerView, one ItemUploadPathBinding row per item. The
 * items field starts null, and getItemCount reports that as zero rows. Each bind hands the whole
 * list and the position to the holder.
 */
package com.valdeto.desktop.filetransport_module.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.filetransport_module.bean.UploadSelectBean
import com.valdeto.desktop.filetransport_module.databinding.ItemUploadPathBinding

class UploadSelectAdapter : RecyclerView.Adapter<UploadSelectAdapter.ViewHolder>() {

    private var items: List<UploadSelectBean>? = null


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemUploadPathBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // run yields size when items is set, and the elvis gives 0 when it is null.
        return items?.run {
            size
        } ?: 0
    }

    inner class ViewHolder(private val binding: ItemUploadPathBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * A null list skips the lookup; a non-null list is indexed directly, so position must lie
         * within its bounds.
         */
        fun bind(list: List<UploadSelectBean>?, position: Int) {
            list?.apply {
                val bean = this[position]
            }
        }
    }

    interface OnCallBack {

    }
}
