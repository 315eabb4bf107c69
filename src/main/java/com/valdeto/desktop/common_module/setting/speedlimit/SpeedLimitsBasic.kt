/*
 * Bundles Free, Pro and Ultra values with a tryProDays integer; every field is nullable and
 * parceled.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpeedLimitsBasic(
    val free: Free?,
    val pro: Pro?,
    val tryProDays: Int?,
    val ultra: Ultra?
) : BaseDTO(), Parcelable
