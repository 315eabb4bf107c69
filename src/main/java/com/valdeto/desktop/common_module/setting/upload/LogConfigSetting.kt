/*
 * Bundles nullable log-related settings with a nested list of DateTimeItem date and hour entries.
 */
package com.valdeto.desktop.common_module.setting.upload

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

/**
 * The DateTimeItem list can be parcelled because DateTimeItem is itself Parcelable; no field has a
 * default, so every argument must be passed.
 */
@Parcelize
data class LogConfigSetting(
    var serveradd: String?,
    var logname: List<String>?,
    var count: Int?,
    var compresstype: String?,
    var stillneed: Boolean?,
    var filesize: Int?,
    var platform: String?,
    var datetime: List<DateTimeItem>?
) : BaseDTO(), Parcelable
