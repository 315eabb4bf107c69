/*
 * Carries a user profile from a network response as an immutable value that @Parcelize makes
 * parcelable for a Bundle or Intent.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * is_follow and sex are plain Ints whose values are not checked here.
 */
@Parcelize
data class User (
    val city: String?,
    val country: String?,
    val headimgurl: String,
    val id: String?,
    val is_follow: Int,
    val language: String?,
    val nickname: String?,
    val province: String?,
    val sex: Int,
    val userid: String?,
) : BaseDTO(), Parcelable
