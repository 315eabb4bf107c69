/*
 * Builds the binary request that acknowledges pushed notification and advert message ids, together
 * with an operation type, for CenterReq to send.
 */
package belvitec.android.xpush.req

import center.Center

import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.utils.LogX

import java.nio.ByteBuffer

class PushMsgAckReq(
    private val notifyIdList: List<String>,
    private val adIdList: List<String>,
    private val operateType: Int
) :
    CenterReq<PushMsgAckReq?>() {
    private val logTag = "PushMsgAckReq"
    override fun getByteBuffer(bean: PushMsgAckReq?): ByteBuffer {
        val builder = Center.pushMessageAck.newBuilder()
        builder.addAllNotifyMsgIds(bean?.notifyIdList)
        builder.addAllAdMsgIds(bean?.adIdList)
        builder.operate = operateType
        LogX.i(logTag, "pushMessageFlag,   bean = " + builder.build())
        // The frame is a 4-byte length, one command byte, then the protobuf body. The length
        // counts the command byte plus the body, so a 10-byte body gives a 15-byte buffer holding
        // the length 11.
        val len = 5 + builder.build().toByteArray().size
        val buf = ByteBuffer.allocate(len)
        buf.putInt(builder.build().toByteArray().size + 1)
        // command byte
        buf.put((-30).toByte())
        buf.put(builder.build().toByteArray())
        // flip moves the position back to 0 and sets the limit at the end of what was written, so
        // the reader sees the whole frame.
        buf.flip()
        return buf
    }

    override fun autoRetryType(): Int {
        return 1
    }
}
