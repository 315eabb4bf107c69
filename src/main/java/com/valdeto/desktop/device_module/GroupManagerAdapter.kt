/*
 * Lists group names and, in edit mode, shows rename and delete icons whose taps pass the row's
 * GroupBean to the callback. setList and setEditMode both replace state and rebind every row. The
 * edit icons' visibility therefore always follows the current mode.
 */
package com.valdeto.desktop.device_module

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.device_module.bean.GroupBean
import com.valdeto.desktop.device_module.databinding.ItemGroupManagerNewBinding

class GroupManagerAdapter : RecyclerView.Adapter<GroupManagerAdapter.ViewHolder>() {

    /**
     * This stays null until setList is called. It holds the caller's list itself, so later changes
     * to that list show up at the next rebind.
     */
    private var groups: MutableList<GroupBean>? = null
    /**
     * While the callback is null, taps do nothing.
     */
    var callback: OnCallback? = null

    // 编辑模式的状态
    private var editMode: Boolean = false

    inner class ViewHolder(private val binding: ItemGroupManagerNewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(list: MutableList<GroupBean>?, position: Int) {
            val bean: GroupBean? = list?.get(position)
            // With a null list the bean is null, and the name text is set to null.
            binding.groupName.text = bean?.name
            if (isEditMode()) {
                binding.ivEdit.visibility = View.VISIBLE
                binding.ivDelete.visibility = View.VISIBLE

                // Each listener captures this row's bean at bind time but reads callback only when
                // tapped. Outside edit mode the icons are GONE, so listeners left from an earlier
                // bind cannot fire.
                binding.ivEdit.setOnClickListener {
                    callback?.onRename(bean)
                }
                binding.ivDelete.setOnClickListener {
                    callback?.onDelete(bean)
                }
            } else {
                binding.ivEdit.visibility = View.GONE
                binding.ivDelete.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemGroupManagerNewBinding.inflate(
            ViewUtil.getInflater(parent),
            parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(groups, position)
    }

    override fun getItemCount(): Int {
        return groups?.size ?: 0
    }

    fun setList(list: MutableList<GroupBean>?) {
        groups = list
        // A full rebind is required because the adapter cannot tell which rows changed.
        notifyDataSetChanged()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Every row is rebound so each one re-checks isEditMode and shows or hides its icons.
        notifyDataSetChanged()
    }

    interface OnCallback {
        fun onDelete(bean: GroupBean?)

        fun onRename(bean: GroupBean?)
    }

    private fun isEditMode(): Boolean {
        return editMode
    }
}
