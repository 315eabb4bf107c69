/*
 * Shows strings as single text rows, giving the first two a fixed accent color and the rest the
 * white resource. items is lateinit, so it must be assigned before the RecyclerView asks for a
 * count or binds a row; binding takes its context from the row view, not from the context field.
 */
package com.valdeto.desktop.host_module.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.ItemPerformanceBinding

class PerformanceAdapter :
    RecyclerView.Adapter<PerformanceAdapter.ViewHolder>() {
    /**
     * Never assigned here; getContext() throws unless context has been set.
     */
    private lateinit var context: Context
    /**
     * Assigned from outside and held by reference, so later edits to it appear only after a notify
     * call.
     */
    lateinit var items: MutableList<String>

    fun getContext(): Context {
        return context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemPerformanceBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(items, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(
        private val binding: ItemPerformanceBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(innerData: MutableList<String>, position: Int) {
            val content = innerData[position]
            // The color is set on every bind, so a recycled holder moved from position 1 to 4
            // loses the accent.
            if (position == 0 || position == 1) {
                binding.contentText.setTextColor(Color.parseColor("#FFC699"))

            } else {
                binding.contentText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
            }
            binding.contentText.text = content
        }
    }
}
