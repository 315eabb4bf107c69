package com.valdeto.desktop.host_module.newtoolbar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.myprofile_module.utils.EmojiAndSpecialCharInputFilter
import com.valdeto.desktop.host_module.R

/**
 * 系统功能快捷键列表：单选一个系统功能，可在头部输入自定义名称
 */
class ToolbarSystemOperationAdapter(
    private val context: Context,
    /**系统功能列表 */
    val dataList: List<ShortcutKeyBean>,
    private val activityOrientation: Int,
    val onItemCallback: OnItemCallback?
) : RecyclerView.Adapter<ToolbarSystemOperationAdapter.MyViewHolder>() {
    private val headerViewType = 300
    private val itemViewType = 100

    /** The name field of the header row, for the owner to clear. */
    var editText: EditText? = null
        private set

    interface OnItemCallback {
        /**
         * 当用户选择一个系统功能或修改名称后回调
         */
        fun onItemSelected(shortcutKey: ShortcutKeyBean)
        fun onConfirm()
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkBox: CheckBox? = itemView.findViewById(R.id.item_title)
        var keyNameEdit: EditText? = itemView.findViewById(R.id.et_shortcut_key_name)
        var confirmButton: Button? = itemView.findViewById(R.id.btn_shortcut_key_confirm)
        var keyNameWatcher: TextWatcher? = null
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * The header row is told apart by its title, which must equal the header string.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].title == context.getString(R.string.shortcut_optimize_dielog_name_header)) {
            headerViewType
        } else {
            itemViewType
        }
    }

    /**
     * A non-blank custom name wins over the title of the checked function.
     */
    private fun selectedBean(): ShortcutKeyBean? {
        val checked = dataList.firstOrNull { it.isChecked && getItemViewTypeOf(it) == itemViewType } ?: return null
        val name = editText?.text?.toString()
        val title = if (name.isNullOrBlank()) checked.title else name
        return ShortcutKeyBean(title, checked.command)
    }

    private fun getItemViewTypeOf(bean: ShortcutKeyBean): Int {
        return if (bean.title == context.getString(R.string.shortcut_optimize_dielog_name_header)) headerViewType else itemViewType
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (getItemViewType(position) == itemViewType) {
            holder.checkBox?.text = dataList[position].title
            holder.checkBox?.isChecked = dataList[position].isChecked
            holder.checkBox?.setOnClickListener {
                // Single choice: the tapped function becomes the only checked one.
                dataList.forEach { it.isChecked = false }
                dataList[position].isChecked = true
                selectedBean()?.let { onItemCallback?.onItemSelected(it) }
                notifyDataSetChanged()
            }
        } else {
            editText = holder.keyNameEdit
            holder.keyNameWatcher?.let { holder.keyNameEdit?.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A name typed before any function is chosen is used once one is.
                    selectedBean()?.let { onItemCallback?.onItemSelected(it) }
                }
            }
            holder.keyNameEdit?.addTextChangedListener(watcher)
            holder.keyNameWatcher = watcher
            holder.keyNameEdit?.filters = arrayOf<InputFilter>(EmojiAndSpecialCharInputFilter(context, 6, true))
            // The confirm button is wired only in landscape, where the dialog has no save button.
            if (activityOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                holder.confirmButton?.setOnClickListener {
                    onItemCallback?.onConfirm()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val portrait = activityOrientation == Configuration.ORIENTATION_PORTRAIT
        val layout = if (viewType == headerViewType) {
            if (portrait) R.layout.toolbar_shortcut_keyboard_header else R.layout.toolbar_shortcut_keyboard_header_land
        } else {
            if (portrait) R.layout.toolbar_shortcut_keyboard_key_button else R.layout.toolbar_shortcut_keyboard_key_button_land
        }
        return MyViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }
}
