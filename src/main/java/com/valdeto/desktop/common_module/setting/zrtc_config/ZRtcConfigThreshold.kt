/*
 * Groups QP ranges per codec: each map, h264 or vp8, goes from a string key to a
 * ZRtcConfigTypeItem, and either map may be null.
 */
package com.valdeto.desktop.common_module.setting.zrtc_config

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ZRtcConfigThreshold(
    var h264: HashMap<String, ZRtcConfigTypeItem>?,
    var vp8: HashMap<String, ZRtcConfigTypeItem>?,
) : BaseDTO(), Parcelable
