/*
 * One key of a keyboard that can be parcelled, with its value, label, position, size, scale and
 * types. If left out, x and y default to -1 and the margins to 0.
 */
package com.valdeto.desktop.gamekeyboard_module.bean

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
class GameKeyDataBean(
    var keyBoardId: String,
    var keyId: Int,
    var keyValue: String,
    var dispName: String,
    var x: Float = -1f,
    var y: Float = -1f,
    var width: Float,
    var height: Float,
    var scale: Float,
    var pressType: Int,
    var combineKey: Boolean,
    var keyType: Int,
    var rightMargin: Float = 0f,
    var bottomMargin: Float = 0f
) : BaseDTO(),Parcelable
