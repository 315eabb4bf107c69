/*
 * Shows device plugins as image cards, choosing for each plugin ID a drawable in an enabled or
 * disabled variant based on isEnabled. onCreateViewHolder inflates one card binding per holder,
 * and onBindViewHolder passes the list and position to the holder, which sets only the image.
 */
package com.valdeto.desktop.common_module.plugins

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.ItemDevicePluinCardBinding
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ViewUtil
import java.text.SimpleDateFormat

/**
 * Both the list and the listener may be null; a null list shows no cards.
 */
class DevicePluinCardAdapter(private val items: MutableList<DevicePluinBean>?, private val listener: OnCallBack?) :
    RecyclerView.Adapter<DevicePluinCardAdapter.ViewHolder>() {

    private val dateFormat = SimpleDateFormat("yyyy.MM.dd")

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(items, position)
    }

    /**
     * attachToRoot is false because RecyclerView adds the card view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemDevicePluinCardBinding.inflate(ViewUtil.getInflater(parent), parent, false))

    override fun getItemCount() = items?.size ?: 0

    /**
     * Declared inner so it belongs to an adapter instance, yet it still receives the list as a
     * parameter rather than reading the adapter's field.
     */
    inner class ViewHolder(private val binding: ItemDevicePluinCardBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(items: MutableList<DevicePluinBean>?, position: Int) {
            // The list is read at bind time, so changes to it appear only after the adapter is
            // notified; a position past the end throws here, outside the try.
            val item = items?.get(position)
            if (item != null) {
                try {
                    // 根据插件ID设置图片
                    when (item.getPluginId()) {
                        4 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_high_performance else R.drawable.pluin_high_performance_disable)    // 高性能模式
                        5 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_multi_path else R.drawable.pluin_multi_path_disable)    // 多线路模式
                        6 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_android_controlled else R.drawable.pluin_android_controlled_disable)    // 受控端插件
                        7 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_global_node else R.drawable.pluin_global_node_disable)    // 全球节点
                        10 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_game_pad else R.drawable.pluin_game_pad_disable)    // PS手柄模拟
                        11 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_real_color else R.drawable.pluin_real_color_disable)    // 实时精准画质
                        12 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_digital_board else R.drawable.pluin_digital_board_disable)    // 数位板模拟
                        14 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_multi_screen else R.drawable.pluin_multi_screen_disable)    // 多屏传输
                        15 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_virtual_screen else R.drawable.pluin_virtual_screen_disable)    // 虚拟多屏
                        16 -> binding.ivPluin.setImageResource(if (item.isEnabled)R.drawable.pluin_xp_system else R.drawable.pluin_xp_system_disable)    // window老系统
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions from setting the image are logged, not rethrown, so the remaining
                    // cards still bind.
                    LogX.errorWithTag("SettingHelper", e.localizedMessage)
                }
            }
        }
    }

    interface OnCallBack {}
}
