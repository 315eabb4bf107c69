/*
 * An immutable data class of five integers that extends BaseDTO and is made Parcelable through
 * @Parcelize.
 */
package com.valdeto.desktop.common_module.model

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MouseFrequency(
    val n:Int,
    val p:Int,
    val t:Int,
    val rp:Int,
    val ru:Int
) : BaseDTO(), Parcelable
