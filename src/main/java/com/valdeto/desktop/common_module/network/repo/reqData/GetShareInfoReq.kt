/*
 * Request data wrapping a User and a Machine; @Parcelize requires both types to be parcelable too.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetShareInfoReq(
    var user:User,
    var machine:Machine
) : BaseDTO(),Parcelable {
}
