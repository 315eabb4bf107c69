/*
 * Handles clipboard traffic on the control connection. The payload after a 4-byte prefix is
 * decrypted with the ControlConnector key and parsed as HostToClient; if parsing fails, the
 * message is logged and dropped. Only the first present event of three is handled. A type event is
 * answered with a ClipboardRequestEventReq carrying its id. A data event, if permitted, is decoded
 * and copied into the local clipboard. A request event is answered with the local clipboard text
 * through ProtoHelper.
 */
package com.valdeto.desktop.host_module.resp;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ProtoHelper;
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.utils.ClipboardUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.host_module.req.ClipboardRequestDataEventReq;
import com.valdeto.desktop.host_module.req.ClipboardRequestEventReq;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * 处理0x70消息: 剪切板
 */
public class ClipboardRespHandler extends IControlResp {

    @Override
    public void onResp(ControlRes response) {
        // The prefix and ciphertext arrive in response.data; data shorter than 4 bytes is ignored.
        byte[] messageSourceData = response.data;
        if (messageSourceData == null || messageSourceData.length < 4) {
            return;
        }
        ByteBuffer h264Byte = ByteBuffer.wrap(messageSourceData);
        //前面4个byte不用解密，读取一下偏移量
        h264Byte.getInt();
        byte[] data = new byte[messageSourceData.length - 4];
        h264Byte.get(data);
        // The key comes from the ControlConnector singleton at the time of the message.
        byte[] decrypt = MySodiumUtil.decrypt(data, ControlConnector.getInstance().getKey());
        Session.HostToClient result = null;
        try {
            result = Session.HostToClient.parseFrom(decrypt);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithException(e);
            return;
        }
        // This is an else-if chain, so a message with several clipboard events acts on only the
        // first in this order.
        if (result.hasClipboardtypeEvent()) {
            Protocol.ClipboardTypeEvent clipboardtypeEvent = result.getClipboardtypeEvent();
            ClipboardRequestEventReq clipboardRequestEventReq = new ClipboardRequestEventReq(clipboardtypeEvent.getId());
            ProtoHelper.getInstance().sendMessage(clipboardRequestEventReq, null);

        } else if (result.hasClipboardrequestdataEvent()) {
            // 是否能设置剪切板

            // 如果是B端，则看设备权限
            if (EnumClientType.Client_ToB.getType() == 3) {
                // Which right is checked depends on whether Client_ToB's type value equals 3. In
                // both branches the check applies only when the UI is logged in, so a logged-out
                // session always reaches the clipboard write.
                if (UserPref.isUiLoggedIn()) {
                    // Bit 3 (mask 8) of the device right must be set. For example, 12 passes,
                    // while 4 returns without touching the clipboard.
                    if ((UserPref.getDeviceRight() & (1 << 3)) == 0) {
                        return;
                    }
                }
            }
            // 非B端，则看有没有设置剪切板的权限
            else {
                if (UserPref.isUiLoggedIn()) {
                    // Bit 25 (mask 33554432) of the account right gates the write in the same way.
                    if ((UserPref.getAccountRight() & (1 << 25)) == 0) {
                        return;
                    }
                }
            }

            Protocol.ClipboardRequestDataEvent clipboardrequestdataEvent = result.getClipboardrequestdataEvent();
            byte[] clipboardBytes = clipboardrequestdataEvent.getData().toByteArray();
            // The last 2 bytes are dropped and the rest is decoded as UTF-16LE. For example, 68 00
            // 69 00 00 00 keeps 4 bytes and becomes "hi". Exactly 2 bytes yields an empty string.
            if (clipboardBytes.length < 2) {
                return;
            }
            byte[] textBytes = new byte[clipboardBytes.length - 2];
            System.arraycopy(clipboardBytes, 0, textBytes, 0, clipboardBytes.length - 2);
            String reqString = new String(textBytes, StandardCharsets.UTF_16LE);
            // Empty text never overwrites the local clipboard.
            if (!reqString.isEmpty()) {
                ClipboardUtil.copyToClipboard(reqString);
            }

        } else if (result.hasClipboardquestEvent()) {
            // If the local clipboard is empty or null, no reply is sent.
            String clipboardText = ClipboardUtil.getClipboardText();
            if (TextUtils.isEmpty(clipboardText)) {
                return;
            }
            ClipboardRequestDataEventReq clipboardRequestDataEventReq = new ClipboardRequestDataEventReq(clipboardText);
            ProtoHelper.getInstance().sendMessage(clipboardRequestDataEventReq, null);
        }

    }

    /**
     * Fixed type byte 0x70.
     */
    @Override
    public byte getType() {
        return 0x70;
    }

}
