package req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

/**
 * Signs the device with this id out of the account; command byte -28.
 */
class KickOutDeviceReq(var tdId: String) : CenterReq<KickOutDeviceReq>() {

    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(req: KickOutDeviceReq): ByteBuffer {
        val res = Center.LoginDevice.newBuilder().setMacid(req.tdId).build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        return ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put((-28).toByte()).put(res)
            .flip() as ByteBuffer
    }
}
