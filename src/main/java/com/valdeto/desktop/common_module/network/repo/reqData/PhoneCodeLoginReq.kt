/*
 * Mutable, Parcelable request data that pairs a phone code with the phone, machine id, area code
 * and locale.
 */
package com.valdeto.desktop.common_module.network.repo.reqData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneCodeLoginReq(
    var phoneCode: String,
    var phone: String,
    var machineId: String,
    var areaCode: String,
    var locale: String
) : BaseDTO(), Parcelable
