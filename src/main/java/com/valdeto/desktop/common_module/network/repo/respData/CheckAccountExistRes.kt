/*
 * Response telling whether an account exists; @Parcelize makes it Parcelable for passing between
 * components.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable

import com.valdeto.desktop.common_module.network.net.BaseDTO

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CheckAccountExistRes(
    val exist: Boolean
) : BaseDTO(), Parcelable
