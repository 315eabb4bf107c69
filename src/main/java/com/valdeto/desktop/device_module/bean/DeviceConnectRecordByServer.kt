package com.valdeto.desktop.device_module.bean

import android.os.Parcelable
import com.valdeto.desktop.common_module.network.net.BaseDTO
import kotlinx.android.parcel.Parcelize

/**
 * The connect-list answer of the API server (/api/v1/getconnectlist): one page of records.
 */
data class DeviceConnectRecordByServer(val code: Int, val msg: String?, val data: ServerData) : BaseDTO()

/**
 * One record of the server's connect list; duration is in seconds.
 */
@Parcelize
data class ConnectRecord(
    val src_id: String,
    val dest_id: String,
    val connect_start: String,
    val duration: Long
) : BaseDTO(), Parcelable
