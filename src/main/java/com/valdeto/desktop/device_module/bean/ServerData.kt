/*
 * Wraps one page of connect records with its page number and a total, parcelable so it can be
 * passed between Android components.
 */
package com.valdeto.desktop.device_module.bean

import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class ServerData(
    val list: List<ConnectRecord>,
    val page: Int,
    val total: Int
) : BaseDTO(), Parcelable
