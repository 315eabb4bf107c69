/*
 * Builds an ActionEvent carrying ACTION_LOGOFF in a ClientToHost message and returns its plain
 * serialized bytes with forward type 0x79 and data channel type -1. The layout matches ReqLock79,
 * and only the action differs.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqLogoff79 extends ControlReq<ReqLogoff79> {
    @Override
    public ByteBuffer getByteBuffer(ReqLogoff79 req) {

        Session.ClientToHost.Builder bean = Session.ClientToHost.newBuilder();
        Session.ActionEvent.Builder event = Session.ActionEvent.newBuilder();
        event.setAction(Session.ActionEvent.Action.ACTION_LOGOFF);
        bean.setActionEvent(event.build());
        Session.ClientToHost build1 = bean.build();

        MySodiumUtil.encryptWithKey(build1.toByteArray(), ControlConnector.getInstance().getKey());
        // The buffer holds exactly the serialized message and is flipped so reading starts at
        // position 0.
        ByteBuffer buffer = ByteBuffer.allocate(build1.toByteArray().length);
        buffer.put(build1.toByteArray());
        buffer.flip();
        return buffer;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public byte getForwardType() {
        return 0x79;
    }


}
