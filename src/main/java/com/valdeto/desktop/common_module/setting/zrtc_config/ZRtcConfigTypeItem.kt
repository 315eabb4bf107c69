/*
 * Holds a nullable minimum and maximum QP bound, the value type stored in ZRtcConfigThreshold's
 * per-codec maps.
 */
package com.valdeto.desktop.common_module.setting.zrtc_config

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ZRtcConfigTypeItem(
    var minQp: Int?,
    var maxQp: Int?,
) : BaseDTO(), Parcelable
