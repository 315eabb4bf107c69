/*
 * Builds the plugin list as a mix of header rows and plugin rows, the kind coming from each
 * DevicePluginBean's itemType. Values -1 and -2 are header rows using item_pluin_group; every
 * other value is a plugin row using the base RecyclerViewAdapter layout. convert gives headers a
 * purchased or not-purchased title, worded for concurrency plugins or not. It gives plugin rows an
 * icon, name and tip looked up by product ID, plus buy or extend buttons chosen by buyBtnType.
 * Button taps format a JsUtil URL template with the product number, a 0 or 1 value and a
 * concurrency flag, then open it through JsUtil.startH5Pay. isConcurrencePlugin and
 * isRecentConnection are passed to the base class, and isConcurrencePlugin is read back from it.
 */
package com.valdeto.desktop.product_module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import center.Center

import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.product.DevicePluginBean
import com.valdeto.desktop.common_module.utils.JsUtil

/**
 * 插件列表界面的 Adapter
 */
class DevicePluginListAdapter constructor(
    context: Context,
    data: List<DevicePluginBean>?,
    layoutId: Int,
    listener: RecyclerViewAdapter.OnItemClickListener<DevicePluginBean>?,
    isConcurrencePlugin: Boolean = true, // 是否是并发插件
    isRecentConnection: Boolean = false // 是否是最近连接界面
) : RecyclerViewAdapter<DevicePluginBean>(context, data, layoutId, listener, isConcurrencePlugin, isRecentConnection) {

    interface OnCallBack {
    }

    /**
     * Only -1 and -2 map to the header type. onCreateViewHolder relies on the same split, so
     * header rows get the group layout.
     */
    override fun getItemViewType(position: Int): Int {
        val data = data[position]
        return if (data.itemType == -1 || data.itemType == -2) {
            groupViewType
        } else {
            normalViewType
        }
    }

    /**
     * Header rows inflate item_pluin_group here; plugin rows defer to the base class and its
     * layoutId.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        if (viewType == groupViewType) {
            val groupView = LayoutInflater.from(parent.context).inflate(R.layout.item_pluin_group, parent, false)
            return RecyclerViewHolder(groupView)
        } else {
            return super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Null items leave the holder untouched.
     */
    override fun convert(holder: RecyclerViewHolder, item: DevicePluginBean?) {
        if (item == null) {
            return
        }
        // The plugin-row views are looked up before the row kind is known, but they are only
        // written in the plugin-row branch.
        val ivPluin = holder.findView<ImageView>(R.id.iv_pluin)
        val tvPluinName = holder.findView<TextView>(R.id.tv_pluin_name)
        val tvPluinTip = holder.findView<TextView>(R.id.tv_pluin_tip)

        var isGroupView = false
        // Both header codes set the title from one of two string pairs. For example, itemType -2
        // in a non-concurrency list shows common_plugin_not_buy, and in a concurrency list
        // common_plugin_not_buy_concurrence. isGroupView marks the row as having no buttons.
        when (item.itemType) {
            -1 -> {
                isGroupView = true
                // 分组界面的标题
                val tvTitle = holder.findView<TextView>(R.id.tv_title)
                if (isConcurrencePlugin) {
                    tvTitle.text = BaseApplication.getInstance().getString(R.string.common_plugin_has_buy_concurrence)
                } else {
                    tvTitle.text = BaseApplication.getInstance().getString(R.string.common_plugin_has_buy)
                }
            }

            -2 -> {
                isGroupView = true
                // 分组界面的标题
                val tvTitle = holder.findView<TextView>(R.id.tv_title)
                if (isConcurrencePlugin) {
                    tvTitle.text = BaseApplication.getInstance().getString(R.string.common_plugin_not_buy_concurrence)
                } else {
                    tvTitle.text = BaseApplication.getInstance().getString(R.string.common_plugin_not_buy)
                }
            }

            else -> {
                // Each of the ten product IDs sets its own icon, name and tip together; any other
                // ID leaves the three views as they already are.
                when (item.productID) {
                    Center.ProductID.PROD_GLOABL_NET -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_global_node)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_global_node)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_global_node_tip)
                    }

                    Center.ProductID.PROD_CONTROL_ANDROID -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_android_controlled)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_android_controlled)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_android_controlled_tip)
                    }

                    Center.ProductID.PROD_GAME_CONTROL -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_game_pad)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_game_pad)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_game_pad_tip)
                    }

                    Center.ProductID.PROD_HIGH_PERF -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_high_performance)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_high_performance)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_high_performance_tip)
                    }

                    Center.ProductID.PROD_4_4_4_COLOR -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_real_color)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_real_color)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_real_color_tip)
                    }

                    Center.ProductID.PROD_DIGITAL_PANEL -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_digital_board)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_digital_board)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_digital_board_tip)
                    }

                    Center.ProductID.PROD_MULTI_SCREEN -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_multi_screen)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_multi_screen)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_multi_screen_tip)
                    }

                    Center.ProductID.PROD_VIRTUAL_SCREEN -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_virtual_screen)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_virtual_screen)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_virtual_screen_tip)
                    }

                    Center.ProductID.PROD_SIMUL_CONTROL -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_multi_path)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.pluin_multi_path)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.pluin_multi_path_tip)
                    }

                    Center.ProductID.PROD_XP_CONTROL -> {
                        ivPluin.setImageResource(R.drawable.ic_pluin_xp_system)
                        tvPluinName.text = BaseApplication.getInstance().getString(R.string.plugin_xp_system)
                        tvPluinTip.text = BaseApplication.getInstance().getString(R.string.plugin_xp_system_desc)
                    }

                    else -> {}
                }
            }
        }

        // Listeners are reassigned on every bind, so a reused row captures the item bound now
        // rather than an earlier one.
        if (isGroupView.not()) {
            holder.findView<Button>(R.id.btn_buy_pluin).setOnClickListener {
                onBuyClick(item, this, it)
            }
            holder.findView<Button>(R.id.btn_extend_pluin).setOnClickListener {
                onExtendClick(item, this, it)
            }

            // buyBtnType: 0 可扩容, 1 购买, 2 试用
            holder.findView<Button>(R.id.btn_extend_pluin).visibility = if (item.buyBtnType == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Together with the extend button: 0 shows only extend, 1 and 2 show only buy, and any
            // other value hides both buttons.
            holder.findView<Button>(R.id.btn_buy_pluin).visibility = if (item.buyBtnType == 1 ||
                item.buyBtnType == 2
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Type 2 relabels the same buy button as a trial button; its tap then takes the trial
            // URL in onBuyClick.
            if (item.buyBtnType == 2) {
                holder.findView<Button>(R.id.btn_buy_pluin).setText(R.string.common_global_node_trial_plugin)
            } else {
                holder.findView<Button>(R.id.btn_buy_pluin).setText(R.string.pluin_buy)
            }
        }
    }


    /**
     * Replaces the base data and redraws every row, since no finer change notification is sent.
     */
    override fun setData(pluginBeans: List<DevicePluginBean>?) {
        super.setData(pluginBeans)
        notifyDataSetChanged()
    }

    /**
     * 购买
     */
    private fun onBuyClick(item: DevicePluginBean, adapter: DevicePluginListAdapter, view: View) {
        // Fills the second slot of the URL template; onExtendClick passes 1 there, which is the
        // only difference between a buy and an extend on the common template.
        val buyId = 0

        // Trial rows use the TRY template and every other row uses the common one; both get the
        // product number, buyId, and "1" or "0" for a concurrency list. Example: a buyBtnType 1
        // row in a concurrency list formats URL_PLUGIN_CONCURRENT_COMMON_URL with (number, 0,
        // "1").
        if (item.buyBtnType == 2) {
            val url = String.format(
                JsUtil.URL_PLUGIN_CONCURRENT_COMMON_TRY_URL,
                item.productID.number,
                buyId,
                if (adapter.isConcurrencePlugin) "1" else "0"
            )
            JsUtil.startH5Pay(url, "")
        } else {
            val url = String.format(
                JsUtil.URL_PLUGIN_CONCURRENT_COMMON_URL,
                item.productID.number,
                buyId,
                if (adapter.isConcurrencePlugin) "1" else "0"
            )
            JsUtil.startH5Pay(url, "")
        }
    }

    /**
     * 扩容
     */
    private fun onExtendClick(item: DevicePluginBean, adapter: DevicePluginListAdapter, view: View) {
        // Same template and arguments as a plain buy, except that the second slot is 1.
        val url = String.format(
            JsUtil.URL_PLUGIN_CONCURRENT_COMMON_URL,
            item.productID.number,
            1,
            if (adapter.isConcurrencePlugin) "1" else "0"
        )
        JsUtil.startH5Pay(url, "")
    }
}
