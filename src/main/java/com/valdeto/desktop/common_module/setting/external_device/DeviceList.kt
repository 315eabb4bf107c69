package com.valdeto.desktop.common_module.setting.external_device

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * 黑白名单
 */
@Parcelize
data class DeviceList(
    var mouse:ExternalDevice?,
    var keyboard:ExternalDevice?
) :BaseDTO(), Parcelable
