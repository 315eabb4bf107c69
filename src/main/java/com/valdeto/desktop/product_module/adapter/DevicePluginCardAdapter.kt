/*
 * Shows one plugin icon per DevicePluginBean. For each of ten known product IDs it picks either
 * the normal or the _disable drawable, according to the bean's isIconEnable flag. The adapter
 * holds a nullable list and passes it, with the position, to ViewHolder.bind, which looks up the
 * item and sets the image. A null list yields zero items and binds nothing. Product IDs outside
 * the ten cases set no image, and any exception while binding is caught and logged rather than
 * thrown to RecyclerView.
 */
package com.valdeto.desktop.product_module.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import center.Center

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.databinding.ItemDevicePluinCardBinding
import com.valdeto.desktop.common_module.product.DevicePluginBean
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ViewUtil

import java.text.SimpleDateFormat

/**
 * 设备插件卡片的 Adapter，按插件类型和是否可用显示图标
 */
class DevicePluginCardAdapter constructor(
    private val pluginBeans: List<DevicePluginBean>?,
    private val listener: OnCallBack?
) :
    RecyclerView.Adapter<DevicePluginCardAdapter.ViewHolder>() {

    private val dateFormat = SimpleDateFormat("yyyy.MM.dd")

    interface OnCallBack {
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(pluginBeans, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates the card without attaching it to parent; RecyclerView attaches the returned
        // holder's root itself.
        val binding = ItemDevicePluinCardBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // A null list is treated as empty.
        return pluginBeans?.size ?: 0
    }


    class ViewHolder internal constructor(val binding: ItemDevicePluinCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Takes the whole list rather than one item, so the null-list case is handled here: a null
         * list makes item null and the run block is skipped.
         */
        fun bind(items: List<DevicePluginBean>?, position: Int) {
            val item = items?.get(position)
            item?.run {
                try {
                    // The drawable pair is picked by productID, then one of the pair by
                    // isIconEnable. For example, PROD_GAME_CONTROL with isIconEnable false gets
                    // pluin_game_pad_disable, and with true gets pluin_game_pad.
                    when (productID) {
                        Center.ProductID.PROD_GLOABL_NET -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_global_node else R.drawable.pluin_global_node_disable
                            )

                        }

                        Center.ProductID.PROD_CONTROL_ANDROID -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_android_controlled else R.drawable.pluin_android_controlled_disable
                            )

                        }

                        Center.ProductID.PROD_GAME_CONTROL -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_game_pad else R.drawable.pluin_game_pad_disable
                            )
                        }

                        Center.ProductID.PROD_HIGH_PERF -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_high_performance else R.drawable.pluin_high_performance_disable
                            )
                        }

                        Center.ProductID.PROD_4_4_4_COLOR -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_real_color else R.drawable.pluin_real_color_disable
                            )
                        }

                        Center.ProductID.PROD_DIGITAL_PANEL -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_digital_board else R.drawable.pluin_digital_board_disable
                            )
                        }

                        Center.ProductID.PROD_MULTI_SCREEN -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_multi_screen else R.drawable.pluin_multi_screen_disable
                            )
                        }

                        Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_virtual_screen else R.drawable.pluin_virtual_screen_disable
                            )
                        }

                        Center.ProductID.PROD_SIMUL_CONTROL -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_multi_path else R.drawable.pluin_multi_path_disable
                            )
                        }

                        Center.ProductID.PROD_XP_CONTROL -> {
                            binding.ivPluin.setImageResource(
                                if (item.isIconEnable) R.drawable.pluin_xp_system else R.drawable.pluin_xp_system_disable
                            )
                        }

                        else -> {}
                    }

                } catch (e: Exception) {
                    // Binding failures are only logged, under the tag SettingHelper.
                    LogX.d("SettingHelper", e.localizedMessage)
                }
            }
        }
    }
}
