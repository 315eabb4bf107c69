/*
 * Holds three nullable integers in an immutable Parcelable data object that @Parcelize serializes
 * field by field.
 */
package com.valdeto.desktop.common_module.setting.speedlimit

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Free(
    val docTransfer: Int?,
    val licode: Int?,
    val tcp: Int?
) : BaseDTO(), Parcelable
