/*
 * Pairs a nullable date string with a nullable list of hour strings.
 */
package com.valdeto.desktop.common_module.setting.upload

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DateTimeItem(
    var date: String?,
    var hour: List<String>?
) : BaseDTO(), Parcelable
