/*
 * Carries a nullable ToDeskUser; @Parcelize can only write it if ToDeskUser is itself parcelable.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class BindWxMobileRes(
    val user: ToDeskUser?,

    ) : BaseDTO(), Parcelable
