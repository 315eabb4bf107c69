/*
 * Holds one boolean setting as a BaseDTO subtype that Android components can pass as a Parcelable.
 */
package com.valdeto.desktop.common_module.setting.calllogReport

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CallLogConfig(
    val isShowCallLogItem: Boolean//是否显示通话记录上报栏
) : BaseDTO(), Parcelable
