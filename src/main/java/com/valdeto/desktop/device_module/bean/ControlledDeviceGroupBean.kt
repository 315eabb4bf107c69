package com.valdeto.desktop.device_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import kotlinx.android.parcel.Parcelize

/**
 * A device group with its devices, as shown in the device list: isUnfold is the expanded flag of
 * the old list, viewType the card/list layout of the new one.
 */
@Parcelize
data class ControlledDeviceGroupBean @JvmOverloads constructor(
    val groupBean: GroupBean,
    val totalDeviceCount: Int,
    val onlineDeviceCount: Int,
    var isUnfold: Boolean,
    val deviceBeans: List<ControlledDeviceBean>,
    var viewType: Int = viewTypeList
) : Parcelable {
    companion object {
        const val viewTypeList = 1
        const val viewTypeCard = 2
    }
}
