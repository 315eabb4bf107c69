/*
 * Wraps the single nullable token from a phone code response as a Parcelable DTO.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneCodeRes(val token: String?) : BaseDTO(), Parcelable
