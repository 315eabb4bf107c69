package com.valdeto.desktop.common_module.setting.external_device

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 黑白名单列表
 */
@Parcelize
data class ExternalDevice(
    var deviceList:List<Device>?
) :BaseDTO(), Parcelable
