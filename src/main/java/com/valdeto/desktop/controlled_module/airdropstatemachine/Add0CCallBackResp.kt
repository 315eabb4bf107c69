/*
 * Parses a ResultMsg reply registered under Type_ResultMsg and logs it. When the code is nonzero,
 * it forwards the parsed message to the helper's state machine as message 113. A zero code is only
 * logged. Parse errors are caught and logged under the helper's tag.
 */
package com.valdeto.desktop.controlled_module.airdropstatemachine

import center.Center
import com.valdeto.desktop.common_module.core.Type
import com.valdeto.desktop.common_module.net.response.CenterRes
import com.valdeto.desktop.common_module.net.response.ICenterResp
import com.valdeto.desktop.common_module.utils.LogX
import java.nio.ByteBuffer

class Add0CCallBackResp : ICenterResp() {
    /**
     * Must be assigned before onResp runs, because every path past the null check reads it.
     */
    lateinit var helper: AirDropProtoHelper
    override fun onResp(res: CenterRes?) {
        if (res == null) {
            return
        }
        try {
            val bytes = res.data
            val byteBuffer = ByteBuffer.wrap(bytes)
            // ByteBuffer.get copies all of res.data into body, so parseFrom reads a separate array
            // of the same length.
            val body = ByteArray(bytes.size)
            byteBuffer[body]
            val secureConnectResp = Center.ResultMsg.parseFrom(body)
            LogX.infoWithTag(
                helper.tag,
                "SecureConnectTag, secureConnectResp result = $secureConnectResp"
            )
            // Only a nonzero code, for example 14004, dispatches what = 113 with the ResultMsg as
            // obj.
            if (secureConnectResp.code != 0) {
                val message = helper.stateMachine.obtainMessage();
                message.what = 113
                message.obj = secureConnectResp
                helper.stateMachine.dispatchMessage(message)
            }
        } catch (e: Exception) {
            LogX.errorWithTag(
                helper.tag,
                "SecureConnectTag, secureConnectResp  error = $e"
            )
        }
    }

    override fun getType(): Byte {
        return Type.Type_ResultMsg
    }

}
