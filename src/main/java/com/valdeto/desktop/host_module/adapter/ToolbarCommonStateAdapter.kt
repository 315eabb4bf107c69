/*
 * Shows a list of CommonStateBean rows, each with a title, an optional right icon and a check
 * mark, and reports clicks on selectable rows to an OnCallback. The adapter binds from its own
 * copy of the input list, and updateData replaces that copy wholesale before a full rebind. The
 * enabled and checked flags of each bean decide the colors, the icon alpha and whether a click
 * reaches the listener.
 */
package com.valdeto.desktop.host_module.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.host_module.databinding.ItemCommonStateBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.CommonStateBean

class ToolbarCommonStateAdapter(
    private val dataList: List<CommonStateBean>,
    private val listener: OnCallback?,
    private val disableItemCallback: Boolean = false
) :
    RecyclerView.Adapter<ToolbarCommonStateAdapter.MyViewHolder>() {

    /**
     * A separate ArrayList copied from dataList, so updateData never touches the caller's list;
     * every bind and the item count read this copy.
     */
    private val items: MutableList<CommonStateBean> = ArrayList<CommonStateBean>(dataList)

    interface OnCallback {
        fun onItemClick(item: CommonStateBean)
    }

    /**
     * Replaces every row with beanList and rebinds all rows, since no per-item change is computed.
     */
    fun updateData(beanList: List<CommonStateBean>) {
        items.clear()
        items.addAll(beanList)
        LogX.infoWithTag("ToolbarVirtualScreenPopWindow", "updateData beanList = $items")
        notifyDataSetChanged()
    }

    class MyViewHolder(val viewBinding: ItemCommonStateBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val binding = ItemCommonStateBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Skips binding when the position lies past the end of the current copy.
        if (position >= items.size){
            return
        }
        // Only the first row hides its divider; the else branch is needed because holders are
        // reused for other positions.
        if(position == 0){
            holder.viewBinding.divider.visibility = View.GONE
        }else{
            holder.viewBinding.divider.visibility = View.VISIBLE
        }
        val item = items[position]
        holder.viewBinding.titleText.text = item.title
        if (item.isEnabled) {
            holder.viewBinding.rightImage.alpha = 1f
            // The checked title color depends on whether that enum constant's type equals 3.
            if (item.isChecked) {
                holder.viewBinding.titleText.setTextColor(
                    Color.parseColor(
                        if (3 == EnumClientType.Client_ToDeskIn.type)"#2A94EE" else "#0070F9"
                    )
                )
                holder.viewBinding.checkImage.visibility = View.VISIBLE
            } else {
                holder.viewBinding.titleText.setTextColor(Color.parseColor("#000000"))
                holder.viewBinding.checkImage.visibility = View.GONE
            }
        } else {
            holder.viewBinding.titleText.setTextColor(Color.parseColor("#9E9E9F"))
            holder.viewBinding.rightImage.alpha = 0.5f
            holder.viewBinding.checkImage.visibility = View.GONE
        }

        // With no icon resource the icon is hidden; when shown, its alpha was already set above,
        // full for enabled rows and half for disabled ones.
        item.rightImageSource?.let {
            holder.viewBinding.rightImage.visibility = View.VISIBLE
            holder.viewBinding.rightImage.setImageResource(it)
        } ?: run {
            holder.viewBinding.rightImage.visibility = View.GONE
        }
        holder.viewBinding.root.setOnClickListener {
            // A click on an already checked row never fires. Otherwise a disabled row fires only
            // when disableItemCallback is true: a disabled, unchecked row calls back with the flag
            // true and does nothing with it false.
            if(!item.isChecked && (disableItemCallback || item.isEnabled)){
                listener?.onItemClick(item)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
