/*
 * Carries one nullable token as a BaseDTO; @Parcelize generates its Parcelable code.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class BindPhoneMobileRes(
    val token: String?,
) : BaseDTO(), Parcelable
