/*
 * Keeps one nullable token in a BaseDTO whose Parcelable methods @Parcelize generates at compile
 * time.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class BindWxAndMobileRes(
    val token: String?,

    ) : BaseDTO(), Parcelable
