/*
 * Wraps a single function ID in a DTO so it can be passed as a Parcelable.
 */
package com.valdeto.desktop.product_module.model

import android.os.Parcelable

import center.Center

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FunctionIdParcelizeBean(
    val functionId: Center.FunctionID
) :
    BaseDTO(), Parcelable
