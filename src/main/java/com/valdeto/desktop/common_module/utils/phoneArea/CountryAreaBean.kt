/*
 * Parcelable list of Content entries that CountryAreaUtil parses and caches as one value.
 */
package com.valdeto.desktop.common_module.utils.phoneArea

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CountryAreaBean(val dataList: MutableList<Content> = mutableListOf()) : BaseDTO(),
    Parcelable
