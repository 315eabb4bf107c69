/*
 * Has the same three nullable integer fields as Pro, parcelable through Parcelize and extending
 * BaseDTO.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpeedLimitInfo(
    val docTransfer: Int?,
    val licode: Int?,
    val tcp: Int?
) : BaseDTO(), Parcelable
