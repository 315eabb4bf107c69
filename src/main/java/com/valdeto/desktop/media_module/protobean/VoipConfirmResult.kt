/*
 * Turns a VoIP confirmation into one framed byte message. The constructor stores the client id,
 * host id and action. getByteBuffer packs them, with the current client type, into a
 * Center.VoipConfirm protobuf, placed after a length header and the byte 0xE7.
 */
package com.valdeto.desktop.media_module.protobean

import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.utils.LogX
import java.nio.ByteBuffer

class VoipConfirmResult(client: String?, host: String,result : Int) : CenterReq<VoipConfirmResult>() {
    var clientId: String? = ""
    var hostId = ""
    var action  = 2

    /**
     * Takes the client and host from UserPref and sets action to 2; the init block below still
     * runs and overwrites the property defaults.
     */
    constructor() : this(UserPref.getDeviceModel(), UserPref.getId(),2) {

    }

    init {
        // A null client becomes an empty string, so clientId is never null right after
        // construction.
        clientId = client ?: ""
        hostId = host
        action = result
    }

    override fun autoRetryType(): Int {
        return 0
    }

    override fun getByteBuffer(reqBean: VoipConfirmResult): ByteBuffer {
        val voipConfirm = Center.VoipConfirm.newBuilder()
        voipConfirm.clientid = reqBean.clientId
        voipConfirm.hostid = reqBean.hostId
        voipConfirm.action = reqBean.action
        voipConfirm.contype=UserPref.getClientType()
        val limitData = voipConfirm.build().toByteArray()
        val reqByteBuff: ByteBuffer
        // The length field counts every byte after itself. A 20-byte payload gives a 29-byte
        // buffer with length 25 on this branch, or a 25-byte buffer with length 21 on the other.
        if (EnumClientType.Client_ToDeskIn.type == 3) {
            reqByteBuff = ByteBuffer.allocate(limitData.size + 9)
            reqByteBuff.putInt(limitData.size + 5)
            reqByteBuff.putInt(0)
        } else {
            reqByteBuff = ByteBuffer.allocate(limitData.size + 5)
            reqByteBuff.putInt(limitData.size + 1)
        }
        reqByteBuff.put((0xE7 and 0xFF).toByte())
        reqByteBuff.put(limitData)
        LogX.infoWithTag("Voip1V1Manage"," cleintId ${reqBean.clientId} status ${reqBean.action} hostid=${reqBean.hostId} ,contype=${UserPref.getClientType()}")
        // The buffer is sized exactly, so without flip the position would sit at the end and the
        // caller would see no bytes.
        reqByteBuff.flip()
        return reqByteBuff
    }
}
