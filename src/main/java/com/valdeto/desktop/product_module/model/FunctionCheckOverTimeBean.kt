/*
 * Pairs a function ID with an integer status and check-content text in one immutable DTO that can
 * be passed through a Parcel.
 */
package com.valdeto.desktop.product_module.model

import android.os.Parcelable

import center.Center

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FunctionCheckOverTimeBean(
    val functionID: Center.FunctionID,
    val status: Int,
    val checkContent: String
) :
    BaseDTO(), Parcelable
