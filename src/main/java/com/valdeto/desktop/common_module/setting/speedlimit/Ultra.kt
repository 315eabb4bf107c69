/*
 * Holds nullable docTransfer, licode and tcp values: the SpeedLimitsCycle fields minus cycle and
 * days.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Ultra(
    val docTransfer: Int?,
    val licode: Int?,
    val tcp: Int?
) : BaseDTO(), Parcelable
