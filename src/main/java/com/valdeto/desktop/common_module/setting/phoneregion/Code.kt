/*
 * Holds three non-null strings, code, en and locale, as a Parcelable BaseDTO.
 */
package com.valdeto.desktop.common_module.setting.phoneregion

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Code(
    val code: String,
    val en: String,
    val locale: String
) : BaseDTO(),Parcelable
