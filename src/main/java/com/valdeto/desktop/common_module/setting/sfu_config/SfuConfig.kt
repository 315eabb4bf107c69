/*
 * Carries four nullable flags and a codec name string as a Parcelable data object.
 */
package com.valdeto.desktop.common_module.setting.sfu_config

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

/**
 * Fields are var, so instances can be changed after creation.
 */
@Parcelize
data class SfuConfig(
    var long_term_reference_frame: Boolean?,
    var enable_sfu: Boolean?,
    var try_hw_h264: Boolean?,
    var preferred_codecname: String?,
    var enable_data_channel: Boolean?,
) : BaseDTO(), Parcelable
