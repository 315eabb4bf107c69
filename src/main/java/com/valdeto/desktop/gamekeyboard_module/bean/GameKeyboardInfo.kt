/*
 * A keyboard summary together with its full key list, parcelable so both can travel together in
 * one Bundle.
 */
package com.valdeto.desktop.gamekeyboard_module.bean

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
class GameKeyboardInfo(
    var GameKeyBoardData: GameKeyBoardData,
    var GameKeyDataBean: List<GameKeyDataBean>
) : BaseDTO(), Parcelable
