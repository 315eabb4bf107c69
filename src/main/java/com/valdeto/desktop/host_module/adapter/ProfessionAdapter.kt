/*
 * Shows strings as single text rows, the first two in a fixed accent color and the rest in the
 * white resource. White rows read the color through getContext(), which depends on the field set
 * in onCreateViewHolder, so it only works once a holder has been created; items is lateinit and
 * must be assigned before layout.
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

class ProfessionAdapter :
    RecyclerView.Adapter<ProfessionAdapter.ViewHolder>() {
    /**
     * Assigned from the parent when a row view is created; getContext() throws until then.
     */
    private lateinit var context: Context
    /**
     * Held by reference, so edits to the assigned list need a notify call to show.
     */
    lateinit var items: MutableList<String>

    fun getContext(): Context {
        return context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Reassigned on every holder creation; all holders then share the last parent's context.
        context = parent.context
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
            // Both branches set a color so recycled rows never keep the accent, e.g. a holder
            // moved from position 1 to 3 turns white.
            if (position == 0 || position == 1) {
                binding.contentText.setTextColor(Color.parseColor("#4AE1FF"))

            } else {
                binding.contentText.setTextColor(ContextCompat.getColor(getContext(), R.color.white))
            }
            binding.contentText.text = content
        }
    }
}
