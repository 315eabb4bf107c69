/*
 * Builds a wrap-content popup that shows one external device's icon, name and status text from an
 * ExternalDeviceBean. The status is coloured green or red when it equals the connected or
 * disconnected string resource.
 */
package com.valdeto.desktop.host_module.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.valdeto.desktop.host_module.R

/**
 * All setup runs in the constructor; a null bean leaves the icon unset and passes null to both
 * text views.
 */
class DeviceStatusItem(context: Context, bean: ExternalDeviceBean?) : PopupWindow() {

    init {
        setupView(context, bean)
    }

    private fun setupView(context: Context, bean: ExternalDeviceBean?) {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        var inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the layout root's own size params are ignored and the
        // wrap-content width and height set above apply.
        var itemView = inflater.inflate(R.layout.item_device_status, null)
        val deviceIcon: ImageView = itemView.requireViewById(R.id.itemDeviceIcon)
        val deviceName: TextView = itemView.requireViewById(R.id.itemDeviceName)
        val deviceStatus: TextView = itemView.requireViewById(R.id.itemDeviceStatus)

        //设置icon
        bean?.also {
            deviceIcon.setImageResource(it.imageId)
        }

        //设置设备名称
        deviceName.text = bean?.deviceName

        //设置设备状态颜色和文案
        val deviceStatusKey = bean?.deviceStatus
        // The status is matched against localized resource strings, so the bean must carry that
        // exact text; any other value keeps the layout's default colour.
        when (deviceStatusKey) {
            //已连接
            context.getString(R.string.remote_device_status_connected) -> {
                deviceStatus.setTextColor(Color.parseColor("#50CE9A"))
            }

            //未连接
            context.getString(R.string.remote_device_status_disconnected) -> {
                deviceStatus.setTextColor(Color.parseColor("#FD5E5E"))
            }
        }
        deviceStatus.text = bean?.deviceStatus

        //设置内容view
        contentView = itemView
    }
}
