/*
 * Carries a user record from a network response as an immutable value that can be put in a Bundle
 * or Intent.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Only token is non-nullable; every other field may be null.
 */
@Parcelize
data class ToDeskUser(
    val email: String?,
    val id: String?,
    val nickname: String?,
    val phone: String?,
    val token: String
) : BaseDTO(), Parcelable
