/*
 * Builds an auto-lock-screen request carrying the enable flag plus the user's id and identify
 * strings. It is serialised as plain protobuf with no encryption or length header and marked with
 * forward type 121.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.ControlReq
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * 锁屏请求
 */
class ReqLockScreen(val enable: Boolean) : ControlReq<ReqLockScreen>() {
    override fun getByteBuffer(reqBean: ReqLockScreen?): ByteBuffer {
        val clientToHost = Session.ClientToHost.newBuilder()
        val autoLockScreenEvent = Session.AutoLockScreenEvent.newBuilder()
        // A null bean sends enable=false.
        autoLockScreenEvent.enable =reqBean?.enable ?: false
        autoLockScreenEvent.clientid = toByteString(UserPref.getId())
        autoLockScreenEvent.identify  = toByteString(UserPref.getIdentify())
        clientToHost.autoLockScreenEvent = autoLockScreenEvent.build()
        val clientByteArray = clientToHost.build()
        // The buffer is sized to the exact message, so after flip it holds only the serialised
        // bytes starting at position zero.
        val byteBuffer = ByteBuffer.allocate(clientByteArray.toByteArray().size)
        byteBuffer.put(clientByteArray.toByteArray())
        byteBuffer.flip()
        return byteBuffer
    }

    override fun getForwardType(): Byte {
        return 121
    }

}
