/*
 * Groups two name strings, a URL and three integer settings into one parcelable BaseDTO.
 */
package com.valdeto.desktop.common_module.setting.extendData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Every field is non-null, and nothing here limits the range of the integer fields.
 */
@Parcelize
data class ExtendData(
    val extendNameZH: String,
    val extendNameEN: String,
    val extendUrl: String,
    val isLoginShow: Int,
    val jumpType: Int,
    val isSendEmail: Int,
) : BaseDTO(), Parcelable
