/*
 * Handles type 41 responses by decoding the payload as a MachineState and, when it names a device,
 * storing that device's new state through the database helper. Payloads that fail to decode are
 * dropped without any log.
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
 * msg-类型41【已解锁设备/已锁定设备】解锁成功的时候和锁定设备成功的时候
 */
class DeviceLockStateHandler : ICenterResp() {

    override fun onResp(res: CenterRes) {

        var result: Center.MachineState
        try {
            result = Center.MachineState.parseFrom(res.data)
                ?: throw InvalidProtocolBufferException("result is null")
        } catch (e: InvalidProtocolBufferException) {
            return
        }
        LogX.infoWithTag("DeviceLockStateHandler", "result = $result")
        // An empty td means there is no device to update, so nothing is written. Otherwise td
        // alone selects the bean, and state is stored as its string form.
        if (result.td.isNotEmpty()) {
            val deviceBean = ControlledDeviceBean.getBeanForRemoveDeviceFromRecent(
                result.td
            )
            deviceBean.state = "${result.state}"

            MySQLiteOpenHelper.saveDevice(deviceBean)
        }
    }

    override fun getType(): Byte = 41

}
