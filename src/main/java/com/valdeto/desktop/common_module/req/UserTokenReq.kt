/*
 * Builds a length-prefixed Center.usertoken frame from the four mutable fields, with the same
 * layout as SecureConnectReq but tag byte 0x38. getByteBuffer ignores its req argument and reads
 * this instance, so the fields must be set before it runs.
 */
package com.valdeto.desktop.common_module.req

import center.Center
import com.valdeto.desktop.common_module.common.EnumClientType
import com.valdeto.desktop.common_module.net.request.CenterReq
import com.valdeto.desktop.common_module.utils.LogX
import java.nio.ByteBuffer

class UserTokenReq : CenterReq<UserTokenReq> {

    var userdata1 = 0
    var userdata2 = ""
    var token = ""
    var type = 0

    override fun getByteBuffer(req: UserTokenReq?): ByteBuffer {
        val builder = Center.usertoken.newBuilder()
        builder.userdata1 = userdata1
        builder.userdata2 = userdata2
        builder.token = token
        builder.type = type

        val bean = builder.build()
        LogX.i("UserTokenReq", "bean = $bean")
        val bytes = bean.toByteArray()
        // Frame layout depends on the client type exactly as in SecureConnectReq.
        val bf = if ( EnumClientType.Client_ToDeskIn.type == 3){
            ByteBuffer.allocate(bytes.size + 4 + 4 + 1).apply {
                putInt(bytes.size + 1 + 4)
                putInt(0)
            }
        }else{
            ByteBuffer.allocate(bytes.size + 4 + 1).apply {
                putInt(bytes.size + 1)
            }
        }
        bf.put(0x38.toByte())
        bf.put(bytes)
        bf.flip()
        return bf
    }

    override fun autoRetryType(): Int {
        return 2
    }

    /**
     * The three-argument form leaves type at 0; the four-argument form chains here, then sets
     * type.
     */
    constructor(userdata1: Int, userdata2: String, token: String) : super() {
        this.userdata1 = userdata1
        this.userdata2 = userdata2
        this.token = token
    }

    constructor(userdata1: Int, userdata2: String, token: String, type: Int) : this(userdata1, userdata2, token){
        this.type = type
    }
}
