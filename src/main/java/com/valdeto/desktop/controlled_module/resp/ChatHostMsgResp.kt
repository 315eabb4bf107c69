/*
 * Handles incoming type 115 chat on the control channel. It skips a 4-byte length prefix, decrypts
 * the rest with the ControlConnector key and parses HostToClient. A chat event from another
 * speaker with non-empty text is posted to the bus under "2039" on the main thread. A parse
 * failure is logged and the message is dropped.
 */
package com.valdeto.desktop.controlled_module.resp

import android.os.Bundle
import android.text.TextUtils
import com.google.protobuf.InvalidProtocolBufferException
import com.valdeto.desktop.common_module.common.executors.runInMain
import com.valdeto.desktop.common_module.config.UserPref
import com.valdeto.desktop.common_module.core.connector.ControlConnector
import com.valdeto.desktop.common_module.net.response.ControlRes
import com.valdeto.desktop.common_module.net.response.IControlResp
import com.valdeto.desktop.common_module.utils.LogX
import com.valdeto.desktop.common_module.utils.MySodiumUtil
import com.valdeto.desktop.common_module.utils.StringUtil
import com.valdeto.module_eventbus.BusProvider
import belvitec.android.todesk.proto.Session
import java.nio.ByteBuffer

class ChatHostMsgResp : IControlResp() {
    override fun getType(): Byte {
        return 115
    }

    override fun onResp(res: ControlRes?) {
        // A null res throws here because of the !! operator.
        val data = res!!.data
        //前4个字节是int类型--数据体长度
        val byteBuffer = ByteBuffer.wrap(data)
        // This reads and discards the prefix so the body copy starts after it; the body size comes
        // from data.size - 4, not from this value.
        byteBuffer.int
        val bodyBuf = ByteArray(data.size - 4)
        byteBuffer[bodyBuf]
        LogX.infoWithTag("cstest", "============chatevent mChatHostMsgResp")
        var result: Session.HostToClient? = null
        //解密 再解析到HostToClient
        val dRet: ByteArray =
            MySodiumUtil.decrypt(bodyBuf, ControlConnector.getInstance().getKey())
        try {
            result = Session.HostToClient.parseFrom(dRet)
            if (result == null) {
                LogX.infoWithTag("cstest", "============chatevent mChatHostMsgResp 第一次解密失败")
                throw InvalidProtocolBufferException("result is null")
            }
        } catch (ec: InvalidProtocolBufferException) {
            LogX.infoWithTag("cstest", "mChatHostMsgResp err=" + ec)
            return
        }

        LogX.infoWithTag("cstest", "============chatevent=" + result + ",conn=" + result.chatevent.userlistList)
        if (result.hasChatevent()) {
            /**
             * 群聊消息事件
             */
            val event = result.chatevent
            LogX.infoWithTag("cstest", "============sayid=" + event?.sayid + ",conn=" + UserPref.getId())
            if (event?.sayid == UserPref.getId()) {
                //说话的人如果未自己，不用处理了
                return
            }

            // The text is decoded only to test for emptiness; the whole event, not the string, is
            // what gets posted.
            val msgStr = event?.data?.toString(StringUtil.getCharset())
            LogX.infoWithTag("cstest", "============toString=$msgStr")
            if (TextUtils.isEmpty(msgStr)) {
                return
            }
            // Building the Bundle and posting it are both moved onto the main thread by runInMain.
            runInMain {
                val bundle = Bundle()
                bundle.putSerializable("2039", event)
                BusProvider.getInstance().post("2039", bundle)
            }
        }
    }
}
