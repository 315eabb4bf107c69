/*
 * Pairs two nullable integers with an optional list of FrequencyItem entries; writing it to a
 * Parcel also writes each item.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FrequencyLimitSetting(
    val mouse: Int?,
    val tablet: Int?,
    val limit: List<FrequencyItem>?
) : BaseDTO(), Parcelable
