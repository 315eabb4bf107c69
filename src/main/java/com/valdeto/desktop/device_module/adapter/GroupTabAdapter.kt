/*
 * Shows the device groups as a list of selectable tabs, each showing its group name. Only the
 * selected tab gets the accent color, bold text and a visible underline. Which tab is selected
 * lives in the isCheck flag of the shared beans. A tap, or a call to setCurrentTab, clears every
 * flag, sets exactly one, and then redraws the whole list.
 */
package com.valdeto.desktop.device_module.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.device_module.bean.GroupTabBean
import com.valdeto.desktop.device_module.databinding.ItemDeviceListGroupBinding

/**
 * The list is held by reference, so a caller that changes it outside this adapter must notify the
 * adapter itself.
 */
class GroupTabAdapter(
    private val dataList: MutableList<GroupTabBean>,
    private val callback: GroupTabAdapterCallback?
) : RecyclerView.Adapter<GroupTabAdapter.MyViewHolder>() {

    class MyViewHolder(val viewBinding: ItemDeviceListGroupBinding)
        : RecyclerView.ViewHolder(viewBinding.root)

    interface GroupTabAdapterCallback {
        fun onTabSelected(index: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val viewBinding = ItemDeviceListGroupBinding.inflate(
            /* inflater = */ ViewUtil.getInflater(parent),
            /* parent = */ parent,
            /* attachToParent = */ false
        )
        return MyViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val tabBean = dataList[position]

        holder.viewBinding.groupName.text = tabBean.controlledDeviceGroupBean.groupBean.name

        if (tabBean.isCheck) {
            holder.viewBinding.groupName.setTextColor(Color.parseColor("#32A2FF"))
            holder.viewBinding.groupName.setTypeface(null, Typeface.BOLD)
            holder.viewBinding.underLine.visibility = View.VISIBLE
        } else {
            holder.viewBinding.groupName.setTextColor(Color.parseColor("#616369"))
            holder.viewBinding.groupName.setTypeface(null, Typeface.NORMAL)
            // INVISIBLE keeps the underline's layout space, so a tab's size stays the same whether
            // or not it is selected.
            holder.viewBinding.underLine.visibility = View.INVISIBLE
        }

        // The click handler captures the position from bind time. That position stays current
        // because every selection change rebinds all rows.
        holder.viewBinding.groupName.setOnClickListener {
            // Clearing every flag first keeps at most one tab checked. The callback then runs
            // before the redraw.
            dataList.forEach { it.isCheck = false }
            tabBean.isCheck = true
            callback?.onTabSelected(position)
            notifyDataSetChanged()
        }
    }

    // 设置当前选中的tab
    fun setCurrentTab(index: Int) {
        // An index at or past the end is logged and ignored, which leaves the current selection as
        // it was.
        if (index >= dataList.size) {
            LogX.d("GroupTabAdapter", "setCurrentTab index out of range...")
            return
        }
        dataList.forEach { it.isCheck = false }
        dataList[index].isCheck = true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataList.size
}
