/*
 * Carries three nullable integer limits, one each for docTransfer, licode and tcp.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Pro(
    val docTransfer: Int?,
    val licode: Int?,
    val tcp: Int?
) : BaseDTO(), Parcelable
