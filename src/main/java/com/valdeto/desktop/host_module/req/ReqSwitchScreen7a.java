/*
 * Reports a screen switch to the server as a SelectScreenEvent holding the old and new screen ids
 * and the client id. The message is encrypted with the control connector's key. It is framed like
 * the other encrypted requests, except that the type byte is 0x7a instead of 0x79.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * Des:切换屏幕 7a传给服务端
 */
public class ReqSwitchScreen7a extends ControlReq<ReqSwitchScreen7a> {

    public int oldScreenId;
    public int newScreenId;
    public String clientId;

    public ReqSwitchScreen7a(int oldScreenId, int newScreenId, String clientId) {
        this.oldScreenId = oldScreenId;
        this.newScreenId = newScreenId;
        this.clientId = clientId;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqSwitchScreen7a request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.SelectScreenEvent.Builder selectScreenEventBuilder = Session.SelectScreenEvent.newBuilder();
        // Values come from this instance's fields, not from the request argument, and a null
        // clientId is rejected by the protobuf setter.
        selectScreenEventBuilder.setOldScreenId(oldScreenId);
        selectScreenEventBuilder.setNewScreenId(newScreenId);
        selectScreenEventBuilder.setClientId(clientId);

        builder.setSelectscreenEvent(selectScreenEventBuilder.build());
        byte[] encrypted = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), ControlConnector.getInstance().getKey());
        // The buffer is the ciphertext length plus 5: 4 bytes for the length field, which itself
        // counts the type byte, and 1 for 0x7a.
        ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 5);
        buffer.putInt(encrypted.length + 1);
        buffer.put((byte) 0x7a);
        buffer.put(encrypted);
        buffer.flip();
        return buffer;
    }
}
