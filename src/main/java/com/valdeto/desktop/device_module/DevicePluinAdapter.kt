/*
 * Shows one row per product model, mapping each product ID to an icon and a name string and adding
 * the product's expiry date. The list is fixed at construction, and a null list shows no rows.
 * Each bind reads the row's model by position from that same list.
 */
package com.valdeto.desktop.device_module

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import center.Center

import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.device_module.databinding.ItemDevicePluinBinding
import com.valdeto.desktop.product_module.model.ProductInfoModel
import com.valdeto.todesk.module_utils.BaseAppUtil

import java.text.SimpleDateFormat
import java.util.Date

class DevicePluinAdapter(
    private val products: MutableList<ProductInfoModel>?,
    private val callBack: OnCallBack?
): RecyclerView.Adapter<DevicePluinAdapter.ViewHolder>() {
    /**
     * This formatter is shared by every row and uses the default locale and time zone.
     */
    val dateFormat = SimpleDateFormat("yyyy.MM.dd")

    /**
     * This interface declares no methods.
     */
    interface OnCallBack

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(products,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemDevicePluinBinding.inflate(
            ViewUtil.getInflater(parent),
            parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return if (products != null) {
            products.size
        } else {
            0
        }
    }

    inner class ViewHolder(private val binding: ItemDevicePluinBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(list: MutableList<ProductInfoModel>?, position: Int) {
            // A null list leaves the row unbound. getItemCount returns 0 in that case, so binding
            // should not be reached.
            val model = list?.get(position)
            model?.run {

                try {
                    // Product IDs not listed fall into the empty else branch. A recycled row then
                    // keeps the icon and name from its last bind, while the expiry text below is
                    // still updated.
                    when (this.productId) {
                        Center.ProductID.PROD_GLOABL_NET -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_global_node)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_global_node)
                        }
                        Center.ProductID.PROD_CONTROL_ANDROID -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_android_controlled)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_android_controlled)
                        }
                        Center.ProductID.PROD_GAME_CONTROL -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_game_pad)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_game_pad)
                        }
                        Center.ProductID.PROD_HIGH_PERF -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_high_performance)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_high_performance)
                        }
                        Center.ProductID.PROD_4_4_4_COLOR -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_real_color)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_real_color)
                        }
                        Center.ProductID.PROD_DIGITAL_PANEL -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_digital_board)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_digital_board)
                        }
                        Center.ProductID.PROD_MULTI_SCREEN -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_multi_screen)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_multi_path)
                        }
                        Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_virtual_screen)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_virtual_screen)
                        }
                        Center.ProductID.PROD_SIMUL_CONTROL -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_multi_path)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_multi_path)
                        }
                        Center.ProductID.PROD_XP_CONTROL -> {
                            binding.ivPluin.setImageResource(R.drawable.ic_pluin_xp_system)
                            binding.tvPluinName.text = BaseApplication.getInstance().getString(R.string.plugin_xp_system)
                        }
                        else -> {}
                    }
                    // The expiry time is in seconds and is multiplied by 1000L into milliseconds
                    // as a Long. For example, 86400 becomes 86400000 ms, one day after the epoch.
                    // The expiration suffix string is appended right after the formatted date.
                    binding.tvOutDate.text = dateFormat.format(Date(this.productExpireTimeNew * 1000L)) + BaseAppUtil.getAppContext().getString(R.string.pluin_authority_expiration)
                } catch (e: Exception) {
                    // Any exception is logged under the tag "SettingHelper", leaving the row as
                    // far as it got bound.
                    LogX.errorWithTag("SettingHelper", e.localizedMessage)
                }

            }
        }
    }
}
