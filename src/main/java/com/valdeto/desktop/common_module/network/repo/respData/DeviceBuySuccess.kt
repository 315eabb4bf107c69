/*
 * Carries a purchase-success response that holds a single nullable integer.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable, so it can be put into an Intent or a Bundle.
 */
@Parcelize
data class DeviceBuySuccess(
    val controlledSum: Int?
) : BaseDTO(), Parcelable
