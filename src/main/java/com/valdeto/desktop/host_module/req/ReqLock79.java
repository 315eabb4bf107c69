/*
 * Builds an ActionEvent carrying ACTION_LOCK in a ClientToHost message and returns its plain
 * serialized bytes, sized exactly and flipped for reading, with forward type 0x79 and data channel
 * type -1.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.net.request.ControlReq;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqLock79 extends ControlReq<ReqLock79> {
    @Override
    public ByteBuffer getByteBuffer(ReqLock79 req) {

        Session.ClientToHost.Builder bean = Session.ClientToHost.newBuilder();
        Session.ActionEvent.Builder event = Session.ActionEvent.newBuilder();
        event.setAction(Session.ActionEvent.Action.ACTION_LOCK);
        bean.setActionEvent(event.build());
        Session.ClientToHost build1 = bean.build();

        // The message carries no fields beyond the action, so every instance serializes to the
        // same bytes.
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
