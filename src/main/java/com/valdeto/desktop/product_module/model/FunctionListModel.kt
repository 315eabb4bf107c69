/*
 * Mutable DTO for one function ID, with its status, total count, property text, expiry value and a
 * list of FunctionItemModel entries.
 */
package com.valdeto.desktop.product_module.model

import android.os.Parcelable

import center.Center

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FunctionListModel(
    var functionId: Center.FunctionID,
    var functionStatus: Int,
    var functionTotalCount: Int,
    var deviceFunctionInfo: List<FunctionItemModel>,
    var functionProperty: String,
    var functionExpireTimeNew: Long,
):BaseDTO(),Parcelable
