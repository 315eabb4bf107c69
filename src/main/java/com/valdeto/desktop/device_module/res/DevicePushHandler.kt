package com.valdeto.desktop.device_module.res

import center.Center
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.device_module.database.MySQLiteOpenHelper

class DevicePushHandler : ICenterResp() {
    override fun onResp(res: CenterRes) {
        var result: Center.pushlist
        try {
            result = Center.pushlist.parseFrom(res.data)
                ?: throw InvalidProtocolBufferException("result is null")
        } catch (e: InvalidProtocolBufferException) {
            return
        }

        // Groups are saved before machines, and both are saved before the posts, so listeners
        // reading the database on refresh see both lists.
        MySQLiteOpenHelper.saveEditedGroups(result.groupsList)
        MySQLiteOpenHelper.saveAddedMachines(result.machinesList)

        // Group refresh is sent before device refresh, each as an unspecific change on the bus.
        MySQLiteOpenHelper.postGroupChanged(null)
        MySQLiteOpenHelper.postDeviceChanged(null)

    }

    /**
     * This handler is registered for message type 53.
     */
    override fun getType(): Byte = 53
}
