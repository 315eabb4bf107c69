package req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq

import java.nio.ByteBuffer

/**
 * Cancels the signed-in account, with the reason picked and the user's remarks; command byte 0x41.
 */
class CancelAccountReq(
    var account: String,
    var reason: Int,
    var remarks: String
) : CenterReq<CancelAccountReq>() {

    override fun autoRetryType(): Int {
        return 1
    }

    override fun getByteBuffer(req: CancelAccountReq): ByteBuffer {
        val res = Center.CancelAccount.newBuilder().apply {
            setAccount(req.account)
            setReason(req.reason)
            setRemarks(req.remarks)
        }.build().toByteArray()
        // 包头: 长度 + 保留字段 + 命令号
        return ByteBuffer.allocate(res.size + Integer.BYTES * 2 + 1)
            .putInt(res.size + 4 + 1).putInt(0).put(0x41.toByte()).put(res)
            .flip() as ByteBuffer
    }
}
