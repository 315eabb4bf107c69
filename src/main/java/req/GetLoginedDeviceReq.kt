package req

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

/**
 * Asks for the devices signed in to the account; command byte -29 with no body.
 */
class GetLoginedDeviceReq : CenterReq<GetLoginedDeviceReq>() {

    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(req: GetLoginedDeviceReq): ByteBuffer {
        // 包头: 长度 + 保留字段 + 命令号
        return ByteBuffer.allocate(Integer.BYTES * 2 + 1)
            .putInt(4 + 1).putInt(0).put((-29).toByte())
            .flip() as ByteBuffer
    }
}
