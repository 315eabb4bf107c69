/*
 * Bundles an Int is_registered, a nullable token and nullable ToDeskUser and User objects into one
 * Parcelable BaseDTO.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class BindWxResponse(
    val is_registered: Int,
    val token: String?,
    val toDeskUser: ToDeskUser?,
    val user: User?,

    ) : BaseDTO(), Parcelable
