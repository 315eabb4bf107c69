/*
 * Carries one nullable audio flag, so null, true and false are three separate states for readers.
 */
package com.valdeto.desktop.common_module.setting.zrtc_config

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ZRtcAudioConfig(
    var enable_audio: Boolean?,
) : BaseDTO(), Parcelable
