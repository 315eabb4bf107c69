/*
 * Sends the encoder format, encoder type and hd mode stored under "rtc_config" as one encrypted
 * EncodingSettingEvent. The values are captured when the instance is built and turned back into
 * enum constants during serialisation. The message is then encrypted with the control connector's
 * key and framed as a length, tag 120 and the ciphertext.
 */
package com.valdeto.desktop.host_module.req

import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.request.ControlReq
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.module_mmkv.MmkvManager
import java.nio.ByteBuffer
import belvitec.android.todesk.proto.Session

/**
 * 编码相关设置
 */
class ReqEncodeSetting: ControlReq<ReqEncodeSetting>() {
    // 编码格式 默认auto
    val encodeFormat: Int = MmkvManager.getProcessor("rtc_config").getInt("encode_format", Session.VideoEncodeFormat.VideoEncodeFormat_Auto.number)
    // 编码类型 默认auto
    val encodeType = MmkvManager.getProcessor("rtc_config").getInt("encode_type", Session.VideoEncoderType.VideoEncoderType_Auto.number)

    // hd_mode
    val hdMode = MmkvManager.getProcessor("rtc_config").getInt("hd_mode", 0)

    /**
     * The setting argument must not be null, because the !! below throws before anything is sent.
     */
    override fun getByteBuffer(setting: ReqEncodeSetting?): ByteBuffer {
        // id:120,数据
        val clientToHost = Session.ClientToHost.newBuilder()
        val encodeEvent = Session.EncodingSettingEvent.newBuilder()
        encodeEvent.run {
            // The stored ints are converted back with forNumber, so they must be numbers the enums
            // define.
            encodeFormat = Session.VideoEncodeFormat.forNumber(setting!!.encodeFormat)
            encodeType = Session.VideoEncoderType.forNumber((setting).encodeType)
            hdmode = setting.hdMode
        }

        clientToHost.encodeSettingEvent = encodeEvent.build()
        val clientByteArray = clientToHost.build().toByteArray()
        val data = MySodiumUtil.encryptWithKey(clientByteArray, ControlConnector.getInstance().key)
        // Five header bytes come first; e.g. 80 bytes of ciphertext give 85 bytes with prefix 81.
        val byteBuffer = ByteBuffer.allocate(data.size + 5)
        byteBuffer.putInt(data.size + 1)
        byteBuffer.put(120.toByte())
        byteBuffer.put(data)
        byteBuffer.flip()
        return byteBuffer
    }
}
