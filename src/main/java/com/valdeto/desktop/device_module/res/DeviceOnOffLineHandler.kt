/*
 * Handles type 24 responses by decoding the payload as a Tdonline and saving the reported id and
 * status as a device bean through the database helper.
 */
package com.valdeto.desktop.device_module.res

import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.core.protobean.ControlledDeviceBean
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper

/**
 * 类型24 我的设备在线情况改变msg，远控设备在线情况改变
 */
class DeviceOnOffLineHandler : ICenterResp() {
    override fun onResp(res: CenterRes) {
        val result: Center.Tdonline

        try {
            result = Center.Tdonline.parseFrom(res.data)
                ?: throw InvalidProtocolBufferException("result is null")
        } catch (e: InvalidProtocolBufferException) {
            LogX.errorWithException(e)
            return
        }

        // The id is saved without an emptiness check, and status is stored as its string form. A
        // decode failure is logged with its exception before returning, so nothing is saved.
        MySQLiteOpenHelper.saveDevice(
            ControlledDeviceBean.getBeanForUpdateDeviceOnOffline(
                result.id,
                "${result.status}"
            )
        )

    }

    override fun getType(): Byte = 24
}
