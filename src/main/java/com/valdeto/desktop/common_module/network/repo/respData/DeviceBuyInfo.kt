/*
 * Carries a device purchase response made of five nullable strings, built on BaseDTO and
 * Parcelable.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel read and write code from the constructor properties.
 */
@Parcelize
data class DeviceBuyInfo(
    val prepayid: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?,
    val trade_id: String?
) : BaseDTO(), Parcelable
