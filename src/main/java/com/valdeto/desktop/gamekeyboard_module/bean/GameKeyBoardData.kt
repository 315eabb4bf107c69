/*
 * A keyboard's summary, with only its id required, that can be parcelled. The preset screen sends
 * it through a Bundle.
 */
package com.valdeto.desktop.gamekeyboard_module.bean

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
class GameKeyBoardData(
    var keyBoardId: String,
    var keyBoardName: String?,
    var canEdit: Boolean?,
    var type: Int?,
    var thumbNail: String?,
    var alpha: Float?,
): BaseDTO(),Parcelable
