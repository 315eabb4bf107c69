/*
 * Builds a ClientToHost message with a ClipboardRequestEvent that carries the target id, type 13
 * and the local user id, and returns the serialized bytes in a flipped ByteBuffer without any
 * length prefix. getForwardType returns 0x70 and dataChannelType returns -1 to the ControlReq
 * caller.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ClipboardRequestEventReq extends ControlReq<ClipboardRequestEventReq> {
    public  final  String id;

    public ClipboardRequestEventReq(String i){
        id = i;
    }


    @Override
    public ByteBuffer getByteBuffer(ClipboardRequestEventReq request) {
        Session.ClientToHost.Builder b = Session.ClientToHost.newBuilder();
        Protocol.ClipboardRequestEvent.Builder builder = Protocol.ClipboardRequestEvent.newBuilder();
        // The id is final and set in the constructor, so one instance always requests the same id.
        // Protobuf string setters throw on null, so a null id fails here.
        builder.setId(id);
        builder.setType(13);
        builder.setMyid(UserPref.getId());
        b.setClipboardquestEvent(builder.build());
        Session.ClientToHost msg = b.build();

        byte[] encrypt = MySodiumUtil.encryptWithKey(msg.toByteArray(), ControlConnector.getInstance().getKey());

        ByteBuffer buffer = ByteBuffer.allocate(msg.toByteArray().length);
        buffer.put(msg.toByteArray());
        ((Buffer) buffer).flip();
        return buffer;
    }

    @Override
    public byte getForwardType() {
        // 0x70
        return (byte) 0x70;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }
}
