/*
 * Shows rows that each split one string on "#" into a left and a right text, coloring the first
 * two rows' halves with two accent colors and later rows with the white resource. The white color
 * is read through the context field that onCreateViewHolder sets, and items is lateinit, so it
 * must be assigned before the list is laid out.
 */
package com.valdeto.desktop.host_module.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.ItemProfessionalPerformanceBinding

class ProfessionalPerformanceAdapter :
    RecyclerView.Adapter<ProfessionalPerformanceAdapter.ViewHolder>() {
    /**
     * Assigned when a view holder is created; rows past the first two call getContext() to use it.
     */
    private lateinit var context: Context
    lateinit var items: MutableList<String>

    fun getContext(): Context {
        return context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Set before any bind can run, since a holder is created before it is bound.
        context = parent.context
        val binding = ItemProfessionalPerformanceBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder, position: Int
    ) {
        holder.bind(items, position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(
        private val binding: ItemProfessionalPerformanceBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(innerData: MutableList<String>, position: Int) {
            val content = innerData[position]
            // For "left#right" the split gives ["left", "right"]; for "a#b#c" only "a" and "b" are
            // shown.
            val split = content.split("#")
            if (position == 0 || position == 1) {
                binding.leftContentText.setTextColor(Color.parseColor("#4AE1FF"))
                binding.rightContentText.setTextColor(Color.parseColor("#FFC699"))

            } else {
                binding.leftContentText.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
                binding.rightContentText.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            }
            // A string without "#" splits into one part, so both texts keep whatever the recycled
            // row last showed and only the colors are updated.
            if (split.size > 1) {
                binding.leftContentText.text = split[0]
                binding.rightContentText.text = split[1]
            }

        }
    }
}
