/*
 * Request data pairing a machine id with a session id, made Parcelable through generated code.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Machine(
    var id: String,
    var sessionid: String
) : BaseDTO(), Parcelable
