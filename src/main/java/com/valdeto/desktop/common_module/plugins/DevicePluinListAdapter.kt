/*
 * Lists device plugins as three row kinds chosen by plugin ID: -1 and -2 are bought and not-bought
 * group titles, -3 is a divider, and any other ID is a plugin row. getItemViewType picks the kind,
 * onCreateViewHolder inflates the group or divider layout itself and leaves plugin rows to the
 * base adapter, and convert fills each row. Plugin rows get an icon, name and tip per ID, plus buy
 * or extend buttons whose visibility and payment URL depend on getState() and isConcurrencePlugin.
 */
package com.valdeto.desktop.common_module.plugins

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valdeto.desktop.common_module.R
import com.valdeto.desktop.common_module.adapter.RecyclerViewAdapter
import com.valdeto.desktop.common_module.adapter.viewholder.RecyclerViewHolder
import com.valdeto.desktop.common_module.common.BaseApplication
import com.valdeto.desktop.common_module.utils.JsUtil

/**
 * 设备插件列表adapter
 */
class DevicePluinListAdapter(
    context: Context, data: MutableList<DevicePluinBean>?, layoutId: Int,
    listener: RecyclerViewAdapter.OnItemClickListener<DevicePluinBean>?,
    isConcurrencePlugin: Boolean,
    isRecentConnection: Boolean
) :
    RecyclerViewAdapter<DevicePluinBean>(context, data, layoutId, listener, isConcurrencePlugin, isRecentConnection) {

    /**
     * Group titles and dividers need their own layouts, so the type is chosen from the plugin ID
     * alone; for example, ID -2 gives groupViewType, ID -3 gives splitViewType and ID 7 gives
     * normalViewType.
     */
    override fun getItemViewType(position: Int): Int {
        // position must be a valid index of data, or this throws.
        val item = data[position]
        // -1、-2 为分组标题，-3 为分割线
        return if (item.getPluginId() == -1 || item.getPluginId() == -2) {
            groupViewType

        } else if (item.getPluginId() == -3) {
            splitViewType
        } else {
            normalViewType
        }
    }

    /**
     * Group and divider rows inflate fixed layouts without attaching them, since RecyclerView
     * attaches them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        return when (viewType) {
            groupViewType -> {
                val contentView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pluin_group, parent, false)
                RecyclerViewHolder(contentView)
            }

            splitViewType -> {
                val contentView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_pluin_split, parent, false)
                RecyclerViewHolder(contentView)

            }

            else -> {
                // Plugin rows fall through to the base adapter's own holder creation.
                super.onCreateViewHolder(parent, viewType)
            }
        }

    }

    /**
     * Fills one row from its bean; a null bean leaves the row as it was created.
     */
    override fun convert(holder: RecyclerViewHolder, t: DevicePluinBean?) {
        t?.let {
            // Divider rows have nothing to bind, so convert returns before looking up any views.
            if (t.getPluginId() == -3) {
                return
            }
            // These lookups are nullable because group rows lack these views, but the plugin
            // branches use !!, so the plugin layout must contain iv_pluin, tv_pluin_name and
            // tv_pluin_tip or binding throws a NullPointerException.
            val ivPluin = holder.findView(R.id.iv_pluin) as ImageView?
            val tvPluinName = holder.findView(R.id.tv_pluin_name) as TextView?
            val tvPluinTip = holder.findView(R.id.tv_pluin_tip) as TextView?
            var isGroup = false
            // IDs without a branch, such as 8, keep the icon and texts the view already shows but
            // still get the button setup below, because isGroup stays false.
            when (t.getPluginId()) {
                4 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_high_performance)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_high_performance)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_high_performance_tip)
                }

                5 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_multi_path)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_multi_path)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_multi_path_tip)
                }

                6 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_android_controlled)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_android_controlled)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_android_controlled_tip)
                }

                7 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_global_node)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_global_node)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_global_node_tip)
                }

                10 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_game_pad)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_game_pad)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_game_pad_tip)
                }

                11 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_real_color)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_real_color)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_real_color_tip)
                }


                12 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_digital_board)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_digital_board)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_digital_board_tip)
                }

                14 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_multi_screen)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_multi_screen)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_multi_screen_tip)
                }


                15 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_virtual_screen)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.pluin_virtual_screen)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.pluin_virtual_screen_tip)
                }

                16 -> {
                    ivPluin!!.setImageResource(R.drawable.ic_pluin_xp_system)
                    tvPluinName!!.text = BaseApplication.getInstance().getString(R.string.plugin_xp_system)
                    tvPluinTip!!.text = BaseApplication.getInstance().getString(R.string.plugin_xp_system_desc)
                }

                // 已购买分组标题
               -1 -> {
                    // The cast is not nullable, so item_pluin_group must contain tv_title.
                    val tvTitle = holder.findView(R.id.tv_title) as TextView
                    // The concurrence flag picks between two title strings; the same switch recurs
                    // for the -2 title and for the purchase URLs.
                    if (isConcurrencePlugin){
                        tvTitle.text=BaseApplication.getInstance().getString(R.string.common_plugin_has_buy_concurrence)
                    }else{
                        tvTitle.text=BaseApplication.getInstance().getString(R.string.common_plugin_has_buy)
                    }
                    isGroup = true
                }

                // 未购买分组标题
               -2 -> {
                    val tvTitle = holder.findView(R.id.tv_title) as TextView
                    if (isConcurrencePlugin){
                        tvTitle.text=BaseApplication.getInstance().getString(R.string.common_plugin_not_buy_concurrence)
                    }else{
                        tvTitle.text=BaseApplication.getInstance().getString(R.string.common_plugin_not_buy)
                    }
                    isGroup = true
                }
            }
            // Only plugin rows, including unknown IDs, reach the button setup; group titles skip
            // it.
            if (!isGroup) {
                // Safe casts make both buttons optional: a layout without them simply gets no
                // listeners.
                val btnBuy = holder.findView(R.id.btn_buy_pluin) as? Button
                val btnExtend = holder.findView(R.id.btn_extend_pluin) as? Button
                // Listeners are set on every bind and capture this bean, so a reused holder acts
                // on its current item; the state is read when the button is clicked, not when the
                // row is bound.
                btnBuy?.setOnClickListener {
                    if (t.getState() == 2) {
                        // State 2 formats the trial URL and any other state the common URL, each
                        // with the plugin ID, 0 and the concurrence flag; for example, plugin 5 in
                        // state 1 without concurrence gives URL_PLUGIN_CONCURRENT_COMMON_URL with
                        // 5, 0 and "0".
                        val url = String.format(JsUtil.URL_PLUGIN_CONCURRENT_COMMON_TRY_URL, t.getPluginId(), 0, if (!isConcurrencePlugin) "0" else "1")
                        JsUtil.startH5Pay(url, "")
                    } else {
                        val url = String.format(JsUtil.URL_PLUGIN_CONCURRENT_COMMON_URL, t.getPluginId(), 0, if (!isConcurrencePlugin) "0" else "1")
                        JsUtil.startH5Pay(url, "")
                    }
                }

                btnExtend?.setOnClickListener {
                    // Extending uses the common URL with 1 in the second slot; the flag expression
                    // is written the other way round but maps the same way, true to "1" and false
                    // to "0".
                    val extendUrl = String.format(JsUtil.URL_PLUGIN_CONCURRENT_COMMON_URL, t.getPluginId(), 1, if (isConcurrencePlugin) "1" else "0")
                    JsUtil.startH5Pay(extendUrl, "")
                }
                // Worked cases: state 0 shows only extend, state 1 shows buy labelled pluin_buy,
                // state 2 shows buy labelled as a trial, and any other state hides both buttons.
                btnExtend?.visibility = if (t.getState() == 0) View.VISIBLE else View.GONE //0：已购买，可延期 1：未购买
                btnBuy?.visibility = if (t.getState() == 1 || t.getState() == 2) View.VISIBLE else View.GONE //0：已购买，可延期 1：未购买 2：可以试用
                if (t.getState() == 2) {
                    btnBuy?.setText(R.string.common_global_node_trial_plugin)
                } else {
                    btnBuy?.setText(R.string.pluin_buy)
                }
            }
        }
    }


    interface OnCallBack {}
}
