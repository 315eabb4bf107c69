package com.valdeto.desktop.controlled_module.resp

import android.os.Bundle
import android.text.TextUtils
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.net.response.IScreenControlResp
import com.valdeto.desktop.common_module.net.response.ScreenControlRes
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.module_eventbus.BusProvider
import belvitec.android.todesk.proto.Session
import java.nio.ByteBuffer

/**
 * Handles type 115 chat on the screen channel. Here the whole payload is the encrypted body, with
 * no length prefix, and it decrypts with this device's password + ID, else (a session let in by agreement) with the
 * key this device handed the controller (getLocalDeviceId), into ClientToHost.
 */
class ChatMsgResp : IScreenControlResp() {
    private val logTag: String = ChatMsgResp::class.java.name
    
    override fun getType(): Byte {
        return 115
    }

    override fun onResp(res: ScreenControlRes?) {
        val data = res?.data
        val byteBuffer = ByteBuffer.wrap(data)
        // A null response gives a zero-length body, which is still passed to decrypt.
        val bodyBuf = ByteArray(data?.size ?: 0)
        byteBuffer[bodyBuf]
        var result: Session.ClientToHost? = null
        //解密 再解析到ClientToHost: with this device's password and ID, else the key handed to a controller let in by agreement, as the other controlled-side handlers open
        val opened = { key: String -> Session.ClientToHost.parseFrom(MySodiumUtil.decrypt(bodyBuf, key)) }
        try {
            result = try { opened(UserPref.getTemporaryPassword() + UserPref.getId()) } catch (e: InvalidProtocolBufferException) { opened(UserPref.getLocalDeviceId()) }
            if(null == result) {
                throw InvalidProtocolBufferException("result is null")
            }
        } catch (ec: InvalidProtocolBufferException) {
            LogX.errorWithTag(logTag, "mWhiteboardResp,  ex = " + ec)
            return
        }
        LogX.infoWithTag("cstest", "============chatevent111=" + result.hasChatevent())
        if (result.hasChatevent()) {
            /**
             * 群聊消息事件
             */
            val event = result.chatevent
            LogX.infoWithTag("cstest", "============chatevent111= sayid="
                    + event?.sayid + ",id=" + UserPref.getId() + ",event=" + result.chatevent)
            // Our own messages are ignored, by comparing sayid with the stored id.
            if (event?.sayid == UserPref.getId()) {
                //说话的人如果未自己，不用处理了
                return
            }
            val msgStr = event?.data?.toString(StringUtil.getCharset())
            if (TextUtils.isEmpty(msgStr)) {
                return
            }
            // Posts under the same "2039" key as the control-channel handler, so listeners get
            // chat from both channels the same way.
            runInMain {
                val bundle = Bundle()
                bundle.putSerializable("2039", event)
                BusProvider.getInstance().post("2039", bundle)
            }
        }
    }
}
