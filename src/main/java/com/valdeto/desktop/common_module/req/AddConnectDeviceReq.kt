package com.valdeto.desktop.common_module.req

import center.Center
import com.valdeto.desktop.common_module.net.request.CenterReq
import java.nio.ByteBuffer

/**
 * Asks the center to bind the device [macId] to the signed-in account as a controlled device.
 * The center answers with type 112 (an AddConnectDevice carrying the device and its replace
 * number) or with a ResultMsg error.
 */
class AddConnectDeviceReq(var macId: String?) : CenterReq<AddConnectDeviceReq>() {

    // Needs a signed-in user: kept for resending while the user is not logged in.
    override fun autoRetryType(): Int {
        return 2
    }

    override fun getByteBuffer(req: AddConnectDeviceReq?): ByteBuffer {
        val res = Center.AddConnectDevice.newBuilder().apply {
            macid = req?.macId ?: ""
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        return ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(112.toByte()).put(res)
            .flip() as ByteBuffer
    }
}
