/*
 * Holds a nullable name and non-null code and en strings as a Parcelable BaseDTO; locale and
 * category default to empty and isCategory to false.
 */
package com.valdeto.desktop.common_module.setting.phoneregion

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneCodeData(
     val name:String?,
     val code:String,
     val en:String,
    val locale:String = "",
    val isCategory : Boolean = false,
    val category : String = "",
) : BaseDTO(),Parcelable
