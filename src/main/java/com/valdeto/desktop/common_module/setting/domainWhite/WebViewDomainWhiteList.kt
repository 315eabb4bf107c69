/*
 * Wraps a list of strings in a parcelable BaseDTO.
 */
package com.valdeto.desktop.common_module.setting.domainWhite

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * The list itself is non-null, though it may be empty.
 */
@Parcelize
data class WebViewDomainWhiteList(
    val whiteList: List<String>
) : BaseDTO(), Parcelable
