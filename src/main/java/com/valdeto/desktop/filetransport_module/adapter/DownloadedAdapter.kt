/*
 * Lists PathBean entries as RecyclerView rows, each with a fixed document icon, the path, the raw
 * size, a formatted modification time and a checkbox showing isSelected. The caller assigns
 * pathList and dateFormat directly. dateFormat must be set before the first bind, or the lateinit
 * access throws.
 */
package com.valdeto.desktop.filetransport_module.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.filetransport_module.R
import com.valdeto.desktop.filetransport_module.bean.PathBean
import com.valdeto.desktop.filetransport_module.databinding.ItemDownloadFileBinding
import java.text.SimpleDateFormat
import java.util.Date

class DownloadedAdapter : RecyclerView.Adapter<DownloadedAdapter.ViewHolder>() {


    /**
     * Null counts as empty. Assigning a new list does not refresh the rows until the caller
     * notifies the adapter.
     */
    var pathList: MutableList<PathBean>? = null
    lateinit var dateFormat: SimpleDateFormat

    override fun getItemCount(): Int {
        return pathList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pathList, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val bd = ItemDownloadFileBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return ViewHolder(bd)
    }

    interface OnCallBack {

    }

    inner class ViewHolder(private val binding: ItemDownloadFileBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The list is passed in on each bind rather than captured, so the list current at bind
         * time is the one read.
         */
        fun bind(pathList: MutableList<PathBean>?, position: Int): Unit = with(binding) {
            val item = pathList?.get(position)

            item?.also {
                ivPluin.setImageResource(R.drawable.icon_transport_document)
                tvPluinName.text = item.path
                tvFileSize.text = item.size.toString()
                // modifiedTime is taken as seconds and scaled to milliseconds: 1700 becomes
                // Date(1700000).
                tvFileTime.text = dateFormat.format(Date(item.modifiedTime * 1000L))
                // This only shows isSelected; nothing in this adapter writes a checkbox change
                // back to the bean.
                ckDownload.isChecked = item.isSelected
            }
        }
    }

}
