package com.valdeto.desktop.common_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * type=0x77. The controlled side's answer to a close event from the controlling side: it echoes
 * the event's fdnum and id back in a HostToClient close_response_event, which the controlling side
 * matches against its own fdnum to know its close was received.
 */
public class ReqCloseResponse extends ScreenControlReq<ReqCloseResponse> {
    private final int fdnum;
    private final String id;

    public ReqCloseResponse(int fdnum, String id) {
        this.fdnum = fdnum;
        this.id = id;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCloseResponse req) {
        Session.CloseEvent.Builder closeEvent = Session.CloseEvent.newBuilder();
        closeEvent.setFdnum(req.fdnum);
        closeEvent.setId(req.id == null ? "" : req.id);
        Session.HostToClient hostToClient = Session.HostToClient.newBuilder()
                .setCloseResponseEvent(closeEvent.build())
                .build();
        LogX.infoWithTag("ReqCloseResponse", "fdnum=" + req.fdnum + ",id=" + req.id);

        byte[] data = MySodiumUtil.encryptWithKey(hostToClient.toByteArray(), ControlConnector.getInstance().getScreenKey());
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 9);
        buffer.putInt(data.length + 5);// int 4位
        buffer.put((byte) 0x77);// 类型
        buffer.putInt(1234);
        buffer.put(data);
        buffer.flip();
        return buffer;
    }
}
