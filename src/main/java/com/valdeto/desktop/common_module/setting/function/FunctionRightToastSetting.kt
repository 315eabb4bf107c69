/*
 * Carries three nullable integer lists in a BaseDTO that @Parcelize makes Parcelable, so it can
 * pass between Android components.
 */
package com.valdeto.desktop.common_module.setting.function

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FunctionRightToastSetting(
    var professional_highperformance: List<Int>?,
    var professional: List<Int>?,
    var highperformance: List<Int>?,
) : BaseDTO(), Parcelable
