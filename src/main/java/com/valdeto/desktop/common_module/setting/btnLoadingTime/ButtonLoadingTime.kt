/*
 * Wraps one integer button loading time as an immutable value that Android can parcel.
 */
package com.valdeto.desktop.common_module.setting.btnLoadingTime

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ButtonLoadingTime(
    val loadingTime:Int
) : BaseDTO(), Parcelable
