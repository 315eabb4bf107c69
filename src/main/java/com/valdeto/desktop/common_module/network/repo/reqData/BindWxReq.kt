/*
 * Request data pairing a code with a machine id; state falls back to a fixed default when not
 * given.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BindWxReq(
    var code: String,
    var machineId: String,
    var state: String = "STATE",
) : BaseDTO(), Parcelable {
}
