/*
 * Pairs nullable phone and token strings in a BaseDTO that @Parcelize makes Parcelable.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class CheckPhoneRepeatRes(
    val phone: String?,
    val token: String?,
) : BaseDTO(), Parcelable
