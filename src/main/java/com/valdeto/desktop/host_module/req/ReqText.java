/*
 * Sends a piece of text to the host as a plain-text UTF-8 TextEvent. getByteBuffer returns the
 * serialized ClientToHost message with no frame. dataChannelType and getForwardType report channel
 * 1 and forward type 0x74 for it, the same pair the pointer request uses. canSend decides from the
 * client type and the user's rights whether text may be sent.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * 文本
 */
public class ReqText extends ControlReq<ReqText> {
    public String text;

    public ReqText(String text) {
        this.text = text;
    }

    @Override
    public int dataChannelType() {
        return 1;
    }

    @Override
    public byte getForwardType() {
        return 0x74;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqText request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Protocol.TextEvent.Builder events = Protocol.TextEvent.newBuilder();
        events.setMimeTypeBytes(toByteString("text/plain;charset=UTF-8"));
        // Logs only the length, or 0 for null, so the text itself never reaches the log.
        LogX.i("todesk==send", "ReqText length=" + (request.text == null ? 0 : request.text.length()));
        events.setData(toByteString(request.text));
        builder.setTextEvent(events);
        Session.ClientToHost msg = builder.build();
        // The return value is discarded, so the bytes placed in the buffer are the unencrypted
        // message.
        MySodiumUtil.encryptWithKey(msg.toByteArray(), ControlConnector.getInstance().getKey());
        ByteBuffer buffer = ByteBuffer.allocate(msg.toByteArray().length);
        buffer.put(msg.toByteArray());
        buffer.flip();
        return buffer;
    }

    @Override
    public boolean canSend() {
        // 3 is the client type of this build
        if (3 == EnumClientType.Client_ToB.getType()) {
            // ToB builds check bit 4 of the device rights, and a logged-out UI always allows
            // sending.
            return !UserPref.isUiLoggedIn() || (UserPref.getDeviceRight() & (1 << 4)) != 0;
        } else {
            // Other builds check bit 19 of the account rights instead; for example, 0x80000 allows
            // sending and 0 blocks it while logged in.
            return !UserPref.isUiLoggedIn() || (UserPref.getAccountRight() & (1 << 19)) != 0;
        }

    }
}
