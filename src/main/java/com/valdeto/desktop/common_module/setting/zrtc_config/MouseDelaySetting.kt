/*
 * Holds two integer mouse delays, one per data channel kind, which @Parcelize makes passable
 * between Android components as a Parcel.
 */
package com.valdeto.desktop.common_module.setting.zrtc_config

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MouseDelaySetting(
    var datachannel_erizo_mouse_delay: Int,
    var datachannel_p2p_mouse_delay: Int,
) : BaseDTO(), Parcelable
