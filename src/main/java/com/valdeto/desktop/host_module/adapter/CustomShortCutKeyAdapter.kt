/*
 * Renders shortcut-key beans as labels styled by each bean's isPress flag, and turns taps and long
 * presses into release, press and clear calls on an optional listener. Every view holder gets the
 * adapter's whole list, so its handlers can first release another pressed bean and rebind all
 * rows, then act on their own bean and restyle their own label directly. The beans are shared with
 * the caller, so the isPress changes are visible there.
 */
package com.valdeto.desktop.host_module.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.ItemCustomShortCutKeyBinding

class CustomShortCutKeyAdapter(
    private val mContext: Context,
): RecyclerView.Adapter<CustomShortCutKeyAdapter.CustomShortCutKeyViewHolder>() {

    private val items = mutableListOf<ShortcutKeyBean>()

    /**
     * Null until setClickListener runs; every callback uses ?. so events are then dropped while
     * flags and styles still change.
     */
    private var listener: OnShortCutKeyClickListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<ShortcutKeyBean>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    fun setClickListener(clickListener: OnShortCutKeyClickListener) {
        this.listener = clickListener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CustomShortCutKeyViewHolder {
        val binding = ItemCustomShortCutKeyBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return CustomShortCutKeyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CustomShortCutKeyViewHolder, position: Int) {
        // The whole list is passed because the handlers scan every bean's isPress.
        holder.bind(items, position)
    }

    override fun getItemCount(): Int = items.size

    inner class CustomShortCutKeyViewHolder(
        private val binding: ItemCustomShortCutKeyBinding,
    ): RecyclerView.ViewHolder(binding.root) {

        fun bind(innerData: List<ShortcutKeyBean>, position: Int) {
            // An out-of-range position leaves the row as recycled, without new text or listeners.
            val currentData = innerData.getOrNull(position) ?: return
            // A null or empty title falls back to the command text from ShortcutKeyUtil.
            binding.shortCutText.text = if (currentData.title.isNullOrEmpty()) {
                ShortcutKeyUtil.getCommandText(currentData.command)
            } else {
                currentData.title
            }
            val background: Drawable?
            if (currentData.isPress) {
                background = ContextCompat.getDrawable(binding.root.context, R.drawable.shape_item_short_cut_key_press)
                binding.shortCutText.setTextColor(Color.parseColor("#FFFFFFFF"))
            } else {
                background = ContextCompat.getDrawable(binding.root.context, R.drawable.shape_item_short_cut_key)
                binding.shortCutText.setTextColor(Color.parseColor("#D9000000"))
            }

            binding.shortCutText.setBackground(background)

            binding.shortCutText.setOnClickListener {
                // release only the first pressed key
                for (bean in innerData) {
                    if (bean.isPress) {
                        bean.isPress = false
                        listener?.onRelease(bean)
                        notifyDataSetChanged()
                        break
                    }
                }

                // Both branches leave the bean unpressed and plainly styled, so a tap never
                // presses a key; they differ only in which callback fires.
                if (currentData.isPress) {
                    currentData.isPress = false
                    listener?.onRelease(currentData)
                    binding.shortCutText.setTextColor(Color.parseColor("#D9000000"))
                    binding.shortCutText.background = ContextCompat.getDrawable(binding.root.context, R.drawable.shape_item_short_cut_key)
                } else {
                    currentData.isPress = false
                    listener?.onClear(currentData)
                    binding.shortCutText.setTextColor(Color.parseColor("#D9000000"))
                    binding.shortCutText.background = ContextCompat.getDrawable(binding.root.context, R.drawable.shape_item_short_cut_key)
                }
            }

            binding.shortCutText.setOnLongClickListener {
                // release only the first pressed key
                for (bean in innerData) {
                    // Skips the long-pressed bean so its own state still decides below whether
                    // this gesture releases or presses it.
                    if (bean.isPress && bean !== currentData) {
                        bean.isPress = false
                        listener?.onRelease(bean)
                        notifyDataSetChanged()
                        break
                    }
                }

                // Toggles: long-pressing an idle key while another is held releases the held one,
                // then calls onPress for this one and applies the pressed style.
                if (currentData.isPress) {
                    currentData.isPress = false
                    listener?.onRelease(currentData)
                    binding.shortCutText.setTextColor(Color.parseColor("#D9000000"))
                    binding.shortCutText.background = ContextCompat.getDrawable(binding.root.context, R.drawable.shape_item_short_cut_key)
                } else {
                    currentData.isPress = true
                    listener?.onPress(currentData)
                    binding.shortCutText.setTextColor(Color.parseColor("#FFFFFFFF"))
                    binding.shortCutText.background = ContextCompat.getDrawable(binding.root.context, R.drawable.shape_item_short_cut_key_press)
                }
                // Consumes the event so the tap listener does not also run.
                true
            }
        }
    }

    /**
     * Each callback fires after isPress on the passed bean has already been updated.
     */
    interface OnShortCutKeyClickListener {
        fun onRelease(bean: ShortcutKeyBean)
        fun onPress(bean: ShortcutKeyBean)
        fun onClear(bean: ShortcutKeyBean)
    }
}
