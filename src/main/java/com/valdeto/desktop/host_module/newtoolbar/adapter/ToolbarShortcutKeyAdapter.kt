package com.valdeto.desktop.host_module.newtoolbar.adapter

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.ShortcutKeyBean
import com.valdeto.desktop.common_module.utils.ScreenUtil
import com.valdeto.desktop.common_module.utils.ShortcutKeyUtil
import com.valdeto.desktop.host_module.databinding.ItemToolbarShortcutKeyBinding

/**
 * 已保存的快捷键列表：每行显示名称与按键组合
 */
class ToolbarShortcutKeyAdapter(
    private val context: Context,
    private val activityOrientation: Int,
    private val dataList: List<ShortcutKeyBean>
) : RecyclerView.Adapter<ToolbarShortcutKeyAdapter.MyViewHolder>() {

    class MyViewHolder(val viewBinding: ItemToolbarShortcutKeyBinding) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = ItemToolbarShortcutKeyBinding.inflate(LayoutInflater.from(context), parent, false)
        // Rows are 40dp high in landscape and 45dp in portrait, like the other toolbar lists.
        val height = if (activityOrientation == Configuration.ORIENTATION_LANDSCAPE) 40f else 45f
        binding.root.layoutParams = binding.root.layoutParams.apply {
            this.height = ScreenUtil.dp2px(context, height)
        }
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = dataList.getOrNull(position) ?: return
        val keyText = ShortcutKeyUtil.getCommandText(item.command)
        // An entry without a name shows its keys as the name too.
        holder.viewBinding.tvShortcutName.text = if (item.title.isNullOrEmpty()) keyText else item.title
        holder.viewBinding.tvShortcutKey.text = keyText
    }

    override fun getItemCount(): Int = dataList.size
}
