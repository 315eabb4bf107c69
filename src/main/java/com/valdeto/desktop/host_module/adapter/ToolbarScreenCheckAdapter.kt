/*
 * Shows one numbered check box per screen, drawn differently for real and virtual screens, plus an
 * optional add row recognized by its title. Tapping an unchecked screen marks it as the only
 * checked bean in the list, asks the host to switch to it through switchScreen, shows a toast
 * naming the screen and rebinds everything. The add row only forwards its tap to addClickListener.
 * The beans are changed in place, so the caller's list reflects the new selection.
 */
package com.valdeto.desktop.host_module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.GlobalStat
import com.valdeto.desktop.common_module.net.request.ProtoHelper
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.host_module.R
import com.valdeto.desktop.host_module.databinding.ItemToolbarScreenCheckBinding
import com.valdeto.desktop.host_module.newtoolbar.bean.ScreenCheckStateBean
import com.valdeto.desktop.host_module.req.ReqSwitchScreen
import com.valdeto.desktop.host_module.req.ReqSwitchScreen7a
import belvitec.android.todesk.proto.Session

class ToolbarScreenCheckAdapter(val context: Context, private val dataList: List<ScreenCheckStateBean>) :
    RecyclerView.Adapter<ToolbarScreenCheckAdapter.MyViewHolder>() {
    /**
     * Invoked when the add row's icon is tapped; nothing happens while it is null.
     */
    var addClickListener: (() -> Unit)? = null
    class MyViewHolder(val viewBinding: ItemToolbarScreenCheckBinding) :
        RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val binding = ItemToolbarScreenCheckBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = dataList[position]
        // A bean with this exact title is drawn as the add button instead of a screen entry.
        if(item.title == "virtual_screen_add_tittle"){
            holder.viewBinding.cbScreenCheck.visibility = View.GONE
            holder.viewBinding.ivVirtualScreenAdd.visibility = View.VISIBLE
            holder.viewBinding.ivVirtualScreenAdd.setOnClickListener {
                addClickListener?.invoke()
            }
        }else{
            holder.viewBinding.cbScreenCheck.visibility = View.VISIBLE
            holder.viewBinding.ivVirtualScreenAdd.visibility = View.GONE
            if (item.isVirtualScreen) {
                holder.viewBinding.cbScreenCheck.setBackgroundResource(R.drawable.sic_toolbar_virtual_screen_check)
                // sic_toolbar_screen_check_text is an image, not a color list, so the number takes
                // the same white as a real screen's.
                holder.viewBinding.cbScreenCheck.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                holder.viewBinding.cbScreenCheck.setBackgroundResource(R.drawable.sic_toolbar_screen_check)
                holder.viewBinding.cbScreenCheck.setTextColor(ContextCompat.getColor(context, R.color.white))
            }

            holder.viewBinding.cbScreenCheck.text = item.index.toString()
            holder.viewBinding.cbScreenCheck.isChecked = item.isChecked
            holder.viewBinding.cbScreenCheck.setOnClickListener {
                // A check box toggles itself on click, so a tap on the current screen is set back
                // to checked and sends nothing.
                if (item.isChecked) {
                    holder.viewBinding.cbScreenCheck.isChecked = true
                } else {
                    // Clears every bean first so exactly one ends up checked before the rebind.
                    dataList.forEach {
                        it.isChecked = false
                    }
                    item.isChecked = true
                    switchScreen(item.id, item.title)
                    if (item.isVirtualScreen) {
                        val realScreenSize = dataList.count {
                            !it.isVirtualScreen
                        }
                        // Virtual screens are numbered after the real ones, so the toast subtracts
                        // the real count: with 2 real screens, index 4 shows 2, and a result of 0
                        // or below is shown as 1.
                        val index = item.index - realScreenSize
                        val index_show = if (index > 0) {
                            index
                        } else {
                            1
                        }
                        ToastUtil.showCenterToast(context.getString(R.string.virtual_screen_switched_tips, index_show))
                    } else {
                        ToastUtil.showCenterToast(context.getString(R.string.screen_switched_tips, item.index))
                    }
                    // Rebinds all rows so the previously checked box is cleared on screen.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int = dataList.size


    /**
     * Sends a request without waiting for a reply and without changing GlobalStat itself. When a
     * screen is already recorded as checked, the request carries the old and new ids, narrowed to
     * Int, plus the user id; otherwise it carries the new id and the title.
     */
    fun switchScreen(checkId: Long, title: String) {
        val oldScreenId: Long? = GlobalStat.checkedScreen?.id
        LogX.infoWithTag("CheckedScreen", "switchScreen, checkId = $checkId  title = $title  oldScreenId = $oldScreenId")
        //更改共享显示器
        if (oldScreenId != null) {
            val req = ReqSwitchScreen7a(oldScreenId.toInt(), checkId.toInt(), UserPref.getId())
            ProtoHelper.instance.sendAsync(req, null)

        } else {
            //请求切换屏幕
            val req = ReqSwitchScreen(checkId, title)
            ProtoHelper.instance.sendAsync(req, null)
        }
    }

    companion object

}
