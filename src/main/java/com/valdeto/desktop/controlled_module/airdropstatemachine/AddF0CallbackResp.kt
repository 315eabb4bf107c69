/*
 * Parses a FreePasswordMsg reply registered under TYPE_SECURE_CONNECTION and passes it to the
 * helper's handleSecureResult, which chooses the state machine message. Parse failures are caught
 * and logged under the helper's tag, and so is any exception that escapes handleSecureResult.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

import center.Center
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.LogX
import java.nio.ByteBuffer

class AddF0CallbackResp : ICenterResp() {
    /**
     * Must be set before onResp is called, since both the log calls and the hand-off go through
     * it.
     */
    lateinit var helper: AirDropProtoHelper
    override fun onResp(res: CenterRes?) {
        if (res == null) {
            return
        }
        try {
            val bytes = res.data
            val byteBuffer = ByteBuffer.wrap(bytes)
            val body = ByteArray(bytes.size)
            byteBuffer[body]
            val secureConnectResp = Center.FreePasswordMsg.parseFrom(body)
            LogX.infoWithTag(
                helper.tag,
                "SecureConnectTag, secureConnectResp result = $secureConnectResp"
            )
            helper.handleSecureResult(secureConnectResp)
        } catch (e: Exception) {
            LogX.errorWithTag(
                helper.tag,
                "SecureConnectTag, secureConnectResp  error = $e"
            )
        }
    }

    override fun getType(): Byte {
        return Type.TYPE_SECURE_CONNECTION
    }

}
