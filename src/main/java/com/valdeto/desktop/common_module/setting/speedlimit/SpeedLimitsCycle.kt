/*
 * Carries one entry of five nullable Int values as a BaseDTO that @Parcelize makes passable
 * through Android Parcels.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * No field has a default, so each must be given.
 */
@Parcelize
data class SpeedLimitsCycle(
    val cycle: Int?,
    val days: Int?,
    val docTransfer: Int?,
    val licode: Int?,
    val tcp: Int?
) : BaseDTO(), Parcelable
