/*
 * Wraps a list of SpeedLimitsCycle entries as a parcelable BaseDTO.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * The list itself may be null.
 */
@Parcelize
data class SpeedLimitsTryPro(
    val speedLimitsCycle: List<SpeedLimitsCycle>?
) : BaseDTO(), Parcelable
