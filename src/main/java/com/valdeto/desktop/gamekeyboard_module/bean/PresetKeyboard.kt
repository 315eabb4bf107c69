/*
 * A versioned list of GameKeyboardInfo entries; @Parcelize generates its Parcelable code.
 */
package com.valdeto.desktop.gamekeyboard_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
class PresetKeyboard(
    var version: Int,
    var GameKeyboardInfo: MutableList<GameKeyboardInfo>
) : BaseDTO(),Parcelable
