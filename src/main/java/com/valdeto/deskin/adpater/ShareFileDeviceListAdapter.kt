/*
 * Lists devices to choose as file-share targets, one card per ControlledDeviceBean with a
 * checkbox. onBindViewHolder hands the row's views to bindDeviceItem, which styles the card as
 * online or offline, fills the name, id and OS images, and wires the checkbox. A checkbox click
 * changes isChecked directly on the bean in dataList. It then calls the listener from
 * setOnItemCheckListener with that bean and its bind-time position. Rebinds with a payload touch
 * only the checkbox and read isChecked back from the same beans.
 */
package com.valdeto.deskin.adpater

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.valdeto.deskin.R
import com.valdeto.deskin.databinding.ItemShareFileDeviceListBinding
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.utils.ToastUtil
import com.valdeto.desktop.common_module.utils.ViewUtil
import com.valdeto.desktop.common_module.utils.dpToPx
import com.valdeto.todesk.module_utils.BaseAppUtil

class ShareFileDeviceListAdapter(
    private val context: Context,
    private val dataList: MutableList<ControlledDeviceBean>
) : RecyclerView.Adapter<ShareFileDeviceListAdapter.ShareFileDeviceListViewHolder>() {

    // 列表项选择事件回调
    private var itemCheckListener: ((device: ControlledDeviceBean,position: Int) -> Unit)? = null

    /**
     * Sets each styled view in both branches, because rows are recycled and state left from
     * another device would otherwise show.
     */
    fun bindDeviceItem(
        bean: ControlledDeviceBean,
        nameText: TextView,
        statusDot: View,
        deviceTypeImage: ImageView,
        deviceIdText: TextView,
        supportControlLayout: View,
        deviceRemoteImage: ShapeableImageView,
        deviceRemoteBlurImage: ShapeableImageView,
        smegmaView: View,
        deviceInfoLayout: ConstraintLayout,
        checkBox: CheckBox,
        position: Int
    ) {
        // 在线状态
        val onlineStatus = "1" == bean.isOnline && "3" != bean.os

        // A device counts as online only when isOnline is "1" and os is not "3", so iOS devices
        // always get the dimmed, overlaid style with the disabled checkbox background.
        if (onlineStatus) { // 在线状态正常显示
            statusDot.setBackgroundResource(R.drawable.shape_circle_45d68a)
            smegmaView.isVisible = false
            deviceInfoLayout.setBackgroundResource(R.drawable.shape_r8_lb_rb_f5f5f5)
            supportControlLayout.isVisible = true
            checkBox.background = ContextCompat.getDrawable(
                BaseAppUtil.getAppContext(),
                R.drawable.sic_share_file_choose_device
            )
        } else { // 离线状态不可选中
            statusDot.setBackgroundResource(R.drawable.shape_circle_e9ebef)
            smegmaView.isVisible = true
            deviceInfoLayout.setBackgroundResource(R.drawable.shape_r8_lb_rb_4d000000)
            supportControlLayout.isVisible = false
            checkBox.background = ContextCompat.getDrawable(
                BaseAppUtil.getAppContext(),
                R.drawable.ic_share_file_device_list_disable
            )
        }

        // 设备名或备注名
        nameText.text = if (bean.remark.isNullOrBlank()) bean.id else bean.remark

        // 设备类型
        var deviceImageId = R.drawable.ic_device_list_item_bg_window
        // deviceImageId keeps the Windows background unless os is "2" to "5"; codes "1", "6" and
        // unknown ones keep it and also show the Windows type icon.
        when (bean.os) {
            "1" -> {
                // Windows
                deviceTypeImage.setImageResource(R.drawable.ic_device_type_windows)
            }

            "2" -> {
                // Mac
                deviceTypeImage.setImageResource(R.drawable.ic_device_type_mac)
                deviceImageId = R.drawable.ic_device_list_item_bg_mac
            }

            "3" -> {
                // Ios
                deviceTypeImage.setImageResource(R.drawable.ic_device_type_ios)
                deviceImageId = R.drawable.ic_device_list_item_bg_ios
            }

            "4" -> {
                // Android
                deviceTypeImage.setImageResource(R.drawable.ic_device_type_android)
                deviceImageId = R.drawable.ic_device_list_item_bg_android
            }

            "5" -> {
                // Linux
                deviceTypeImage.setImageResource(R.drawable.ic_device_type_linux)
                deviceImageId = R.drawable.ic_device_list_item_bg_linux
            }

            "6" -> {
                // 使用 windows 图标
                deviceTypeImage.setImageResource(R.drawable.ic_device_type_windows)
            }

            else -> {
                deviceTypeImage.setImageResource(R.drawable.ic_device_type_windows)
            }
        }
        // This is set once after the when, so every branch ends with a background on the remote
        // image.
        deviceRemoteImage.setImageResource(deviceImageId)

        // id
        deviceIdText.text = bean.id

        // Shows the bean's stored choice, so a recycled checkbox does not keep the previous row's
        // state.
        checkBox.isChecked = bean.isChecked

        checkBox.setOnClickListener {
            // The iOS check runs before the online check, so an online iOS device gets the iOS
            // message instead of being toggled.
            if (bean.os == "3") {
                // IOS 设备
                ToastUtil.showCenterToastResId(R.string.file_share_ios_not_support)
                return@setOnClickListener
            }
            // 在线状态校验
            if ("1" != bean.isOnline) {
                ToastUtil.showCenterToastResId(R.string.file_share_ios_not_online)
                return@setOnClickListener
            } else {
                // The bean is toggled first and then copied to the box, which keeps bean and view
                // in step; the listener receives the position captured when this row was bound.
                bean.isChecked = !bean.isChecked
                checkBox.isChecked = bean.isChecked
                itemCheckListener?.invoke(bean,position)
            }
        }
    }


    override fun onBindViewHolder(holder: ShareFileDeviceListViewHolder, position: Int) {
        val device = dataList[position]
        val binding = holder.binding

        bindDeviceItem(
            bean = device,
            nameText = binding.deviceNameText,
            statusDot = binding.statusDotView,
            deviceTypeImage = binding.deviceTypeImage,
            deviceIdText = binding.deviceIdText,
            supportControlLayout = binding.supportControlLayout,
            deviceRemoteImage = binding.deviceRemoteImage,
            deviceRemoteBlurImage = binding.deviceRemoteBlurImage,
            smegmaView = binding.smegmaView,
            deviceInfoLayout = binding.deviceInfoLayout,
            checkBox = binding.checkBox,
            position = position
        )
// 列表设置底边距
        if (position == dataList.size - 1) {
            // 最后一个项，增加底部边距
            binding.root.setPadding(
                0, 0,
                0,
                96.dpToPx()
            )
        } else {
            // Both branches set padding because a recycled view may still hold the last row's 96
            // dp. For example, in a list of 3, rows 0 and 1 get an 8 dp bottom and row 2 gets 96
            // dp.
            binding.root.setPadding(0, 0, 0, 8.dpToPx())

            // 其他项，根据需要设置
        }

    }

    // 局部刷新 - 当选中状态或其他特定属性改变时
    override fun onBindViewHolder(holder: ShareFileDeviceListViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any non-empty payload, whatever it holds, only refreshes the checkbox from dataList. An
        // empty list goes to the base method, which performs the full bind above.
        if (payloads.isNotEmpty()) {
            // 只更新选中状态
            val device = dataList[position]
            holder.binding.checkBox.isChecked = device.isChecked
        } else {
            // 完整绑定所有数据
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShareFileDeviceListViewHolder {
        val binding = ItemShareFileDeviceListBinding.inflate(ViewUtil.getInflater(parent), parent, false)
        return ShareFileDeviceListViewHolder(binding)
    }

    /**
     * 设置列表项选择事件回调
     */
    fun setOnItemCheckListener(listener: ((ControlledDeviceBean,Int) -> Unit)?) {
        // Replaces any earlier listener; null turns the notification off while clicks still toggle
        // the bean.
        this.itemCheckListener = listener
    }

    class ShareFileDeviceListViewHolder(val binding: ItemShareFileDeviceListBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {

    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}
