/*
 * Parcelable request data holding a single mutable account string.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class User(
    var account: String
) : BaseDTO(), Parcelable
