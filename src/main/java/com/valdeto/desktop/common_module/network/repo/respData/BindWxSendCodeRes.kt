/*
 * Single nullable token held in a BaseDTO whose parcel code comes from @Parcelize.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class BindWxSendCodeRes(
    val token: String?,
) : BaseDTO(), Parcelable
