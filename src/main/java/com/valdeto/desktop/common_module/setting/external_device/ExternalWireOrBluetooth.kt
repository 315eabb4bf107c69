package com.valdeto.desktop.common_module.setting.external_device

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 有线或蓝牙
 */
@Parcelize
data class ExternalWireOrBluetooth(
    var blackList:DeviceList?,
    var whiteList:DeviceList?
) :BaseDTO(), Parcelable
