/*
 * Mutable per-entry DTO held in FunctionListModel's deviceFunctionInfo list, with a source,
 * bound-device strings and a Long expiry value.
 */
package com.valdeto.desktop.product_module.model

import android.os.Parcelable

import center.Center

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FunctionItemModel(
    var source: Center.FunctionSource,
    var number:Int,
    var version:Int,
    var extInfo:Int,
    var bindDevices:List<String>,
    var expireTimeNew:Long,
):BaseDTO(),Parcelable
