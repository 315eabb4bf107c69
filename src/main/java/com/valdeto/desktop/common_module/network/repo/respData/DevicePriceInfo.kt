/*
 * Carries device pricing as nullable Double amounts, with the expiry time and remarks kept as
 * plain strings.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Every property is nullable, so callers must handle a missing price or discount.
 */
@Parcelize
data class DevicePriceInfo(
    val unitPrice: Double?,
    val totalPrice: Double?,
    val actualPrice: Double?,
    val discount: Double?,
    val expireTime: String?,
    val remarks: String?
) : BaseDTO(), Parcelable
