/*
 * Tells the host whether to show the remote cursor and whether to capture cursor info, with both
 * set from the single enabled flag. getByteBuffer puts a RemoteCursorEvent and a
 * CaptureCursorInfoEvent into one LocalSetting. It then encrypts the serialized ClientToHost
 * message with the control connector's key and adds the frame itself.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqRemoteMouse extends ControlReq<ReqRemoteMouse> {

    public boolean enabled = false;

    public ReqRemoteMouse(boolean isShow) {
        enabled = isShow;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqRemoteMouse request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();

        Protocol.CaptureCursorInfoEvent captureCursorInfoEvent = Protocol.CaptureCursorInfoEvent.newBuilder()
                .setEnable(request.enabled).build();
        // The cursor event takes an int, so enabled true is sent as isshow 1 and false as 0.
        Protocol.LocalSetting localSetting = Protocol.LocalSetting.newBuilder()
                .setCursorEvent( //鼠标
                        Protocol.RemoteCursorEvent.newBuilder().
                                setIsshow(request.enabled ? 1 : 0).
                                build()
                )
                .setCaptureCursorInfoEvent(captureCursorInfoEvent).build();

        builder.setLocalsettingEvent(localSetting);

        Session.ClientToHost msg = builder.build();
        byte[] encrypted = MySodiumUtil.encryptWithKey(msg.toByteArray(), ControlConnector.getInstance().getKey());
        // Frame layout: a 4-byte big-endian length, one type byte 0x79, then the ciphertext, where
        // the length counts the type byte; a 40-byte ciphertext gives a 45-byte buffer with a
        // length field of 41.
        ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 5);
        buffer.putInt(encrypted.length + 1);
        buffer.put((byte) 0x79);
        buffer.put(encrypted);
        buffer.flip();
        return buffer;
    }
}
