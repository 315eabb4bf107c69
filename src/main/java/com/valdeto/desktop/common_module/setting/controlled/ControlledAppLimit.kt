/*
 * Pairs a package name with a noControl integer, as a parcelable BaseDTO.
 */
package com.valdeto.desktop.common_module.setting.controlled

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Both fields are nullable, so any reader must handle absent values.
 */
@Parcelize
data class ControlledAppLimit(
    val packageName: String?,
    val noControl: Int?
) : BaseDTO(), Parcelable
