package com.valdeto.desktop.common_module.push

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

/**
 * 提示时间段
 */
@Parcelize
data class ShowTimeWin(
    val begin: String?,
    val end: String?
): BaseDTO(), Parcelable {
}
