/*
 * Holds a name and two nullable string-to-integer maps; FrequencyLimitSetting.limit holds a list
 * of these, so this class must stay Parcelable.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FrequencyItem(
    val name: String?,
    val mouse: HashMap<String, Int>?,
    val tablet: HashMap<String, Int>?
) : BaseDTO(), Parcelable
