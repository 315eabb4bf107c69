/*
 * Wraps a mutable list of Code entries; @Parcelize parcels each one through Code's Parcelable.
 */
package com.valdeto.desktop.common_module.setting.phoneregion

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneAreaCode(
    val codes: MutableList<Code>
) : BaseDTO() , Parcelable
