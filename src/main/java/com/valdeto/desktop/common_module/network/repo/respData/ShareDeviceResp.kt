/*
 * Carries the connection URL for a shared device as a Parcelable DTO.
 */
package com.valdeto.desktop.common_module.network.repo.respData

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * Unlike the other DTOs here, the URL is non-null and can be reassigned.
 */
@Parcelize
data class ShareDeviceResp(var connectionUrl: String) : BaseDTO(), Parcelable
