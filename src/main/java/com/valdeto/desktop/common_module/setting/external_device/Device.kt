package com.valdeto.desktop.common_module.setting.external_device

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 黑白名单的设备
 */
@Parcelize
data class Device(
    //制造商和型号
    var brandModel: String?,
    //设备名称
    var externalDeviceName: String?
) :BaseDTO(), Parcelable
