/*
 * Builds a host reboot command: a ClientToHost message whose only content is an ActionEvent with
 * ACTION_REBOOT. The buffer holds the plain serialized message, sized to its exact length and
 * flipped for reading. The overrides report channel type -1 and forward type 0x79 to go with it.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqReboot79 extends ControlReq<ReqReboot79> {

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public byte getForwardType() {
        return 0x79;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqReboot79 request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.ActionEvent.Builder actionEventBuilder = Session.ActionEvent.newBuilder();
        actionEventBuilder.setAction(Session.ActionEvent.Action.ACTION_REBOOT);
        builder.setActionEvent(actionEventBuilder.build());

        Session.ClientToHost msg = builder.build();
        // The return value is discarded, so the key lookup runs but the bytes placed in the buffer
        // are the unencrypted message.
        MySodiumUtil.encryptWithKey(msg.toByteArray(), ControlConnector.getInstance().getKey());
        ByteBuffer buffer = ByteBuffer.allocate(msg.toByteArray().length);
        buffer.put(msg.toByteArray());
        buffer.flip();
        return buffer;
    }
}
