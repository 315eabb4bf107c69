/*
 * Wraps the basic and try-pro speed-limit groups; either may be null, so readers must check before
 * use.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SpeedLimits(
    val speedLimits_basic: SpeedLimitsBasic?,
    val speedLimits_tryPro: SpeedLimitsTryPro?
) : BaseDTO(), Parcelable
