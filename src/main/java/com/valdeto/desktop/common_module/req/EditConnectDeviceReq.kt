package com.valdeto.desktop.common_module.req

import center.Center
import com.valdeto.desktop.common_module.net.request.CenterReq
import java.nio.ByteBuffer

/**
 * Changes the remark ([alias]) of the account's controlled device [terminalId]. The center
 * answers with type 113 (an EditControlledMachine) or with a ResultMsg error.
 */
class EditConnectDeviceReq(var terminalId: String?, var alias: String?) : CenterReq<EditConnectDeviceReq>() {

    override fun autoRetryType(): Int {
        return 2
    }

    override fun getByteBuffer(req: EditConnectDeviceReq?): ByteBuffer {
        val res = Center.EditControlledMachine.newBuilder().apply {
            id = req?.terminalId ?: ""
            text = req?.alias ?: ""
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        return ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(113.toByte()).put(res)
            .flip() as ByteBuffer
    }
}
