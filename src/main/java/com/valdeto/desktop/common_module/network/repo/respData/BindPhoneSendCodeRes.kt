/*
 * Wraps a single nullable token in a BaseDTO, made Parcelable by generated @Parcelize code.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class BindPhoneSendCodeRes(
    val token: String?,
) : BaseDTO(), Parcelable
