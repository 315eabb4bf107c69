/*
 * Parcelable data class pairing an optional tip text with its optional ShowTimeWin periods and a
 * required integer priority.
 */
package com.valdeto.desktop.common_module.push

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HotTips(
    val tip: String?,
    val wins: List<ShowTimeWin>?,
    val tipPriority: Int
): BaseDTO(), Parcelable {
}
