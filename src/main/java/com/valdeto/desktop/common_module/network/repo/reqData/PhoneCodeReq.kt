/*
 * Parcelable request data of phone, area code and locale: the fields of PhoneCodeLoginReq without
 * the phone code and machine id.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneCodeReq(
    var phone: String,
    var areaCode: String,
    var locale: String
) : BaseDTO(), Parcelable
