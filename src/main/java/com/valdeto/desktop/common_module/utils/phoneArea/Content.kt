/*
 * Country name and code pair, parsed from one entry of the downloaded list.
 */
package com.valdeto.desktop.common_module.utils.phoneArea

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Content(
    val country: String,
    val code: String
) : BaseDTO(), Parcelable
