package com.valdeto.desktop.common_module.setting.external_device

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 外接设备管理 -- 有线 蓝牙
 */
@Parcelize
data class ExternalDeviceSetting(
    var wire:ExternalWireOrBluetooth?,
    var bluetooth:ExternalWireOrBluetooth?
) :BaseDTO(), Parcelable
