/*
 * Builds the same AutoFrameRateStateEvent packet as the constructor-driven variant, but takes its
 * state from the stored "auto_frame_rate" setting. The packet is encrypted with the control
 * connector's key and framed with a length, tag 120 and the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * 自适应rate
 */
class ReqFixFrameRate : ControlReq<ReqFixFrameRate>() {
    companion object
    /**
     * Only a stored value of exactly 1 counts as on; 0, a missing key or any other number gives
     * false. Because it is a var, a caller can override it before serialising.
     */
    var autoFrameRate :Boolean = MmkvManager.getProcessor("rtc_config").getInt("auto_frame_rate", 0) == 1

    override fun getByteBuffer(reqBean: ReqFixFrameRate?): ByteBuffer {
        val clientToHost = Session.ClientToHost.newBuilder()
        val autoFrameRateStateEvent = Session.AutoFrameRateStateEvent.newBuilder()
        // The value comes from the bean passed in, and null sends false.
        autoFrameRateStateEvent.setState(reqBean?.autoFrameRate ?: false)
        LogX.i("fixrate", "state=${autoFrameRateStateEvent.state}")
        clientToHost.setAutoFramerateEvent(autoFrameRateStateEvent.build())
        val clientByteArray = clientToHost.build().toByteArray()
        val data = MySodiumUtil.encryptWithKey(clientByteArray, ControlConnector.getInstance().key)
        val byteBuffer = ByteBuffer.allocate(data.size + 5)
        byteBuffer.putInt(data.size + 1)
        byteBuffer.put(120.toByte())
        byteBuffer.put(data)
        byteBuffer.flip()
        return byteBuffer
    }
}
