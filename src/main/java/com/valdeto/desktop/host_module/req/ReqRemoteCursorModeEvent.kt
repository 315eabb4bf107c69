/*
 * Builds the encrypted control message that sets the remote cursor mode. The `relative` value is
 * wrapped in a RemoteCursorModeEvent, inside a LocalSetting, inside a ClientToHost protobuf. That
 * message is serialized, encrypted with the current ControlConnector key, and framed as a length
 * prefix, the forward type byte, then the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Protocol
import belvitec.android.todesk.proto.Session

class ReqRemoteCursorModeEvent(
    var relative: Int
) : ControlReq<ReqRemoteCursorModeEvent>() {
    /**
     * This byte is written between the length prefix and the ciphertext in getByteBuffer.
     */
    override fun getForwardType(): Byte = 121

    override fun getByteBuffer(reqBean: ReqRemoteCursorModeEvent?): ByteBuffer {
        LogX.info("3d鼠标 = $relative")
        val clientToHost: Session.ClientToHost.Builder = Session.ClientToHost.newBuilder()
        val localSetting = Protocol.LocalSetting.newBuilder()
        val cursorModeEvent = Protocol.RemoteCursorModeEvent.newBuilder()
        cursorModeEvent.isrelative = relative
        localSetting.cursorModeEvent = cursorModeEvent.build()
        clientToHost.localsettingEvent = localSetting.build()

        val build = clientToHost.build()
        val encryptResult =
            MySodiumUtil.encryptWithKey(
                build.toByteArray(),
                ControlConnector.getInstance().key
            )
        // 4-byte length prefix + 1-byte forward type + encrypted payload
        val byteBuffer = ByteBuffer.allocate(encryptResult.size + 4 + 1)
        // The length counts the forward type byte plus the ciphertext but not the 4-byte prefix
        // itself; for example, 40 bytes of ciphertext give a 45-byte buffer with a prefix of 41.
        byteBuffer.putInt(encryptResult.size + 1)
        byteBuffer.put(forwardType)
        byteBuffer.put(encryptResult)
        // Flipping sets the limit to the written end and the position to 0; without it the
        // returned buffer would look empty to its reader.
        byteBuffer.flip()
        return byteBuffer
    }
}
