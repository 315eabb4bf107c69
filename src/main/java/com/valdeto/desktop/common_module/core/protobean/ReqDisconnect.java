/*
 * Builds the close event a controlling client sends to end a session. The user id and the fd
 * number captured at construction go into a ClientToHost CloseEvent. The event is encrypted with
 * ControlConnector's key and framed with a length and the ForwardClose type byte.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqDisconnect extends ControlReq<ReqDisconnect> {
    private int fdnum;

    public ReqDisconnect() {
        // The fd number is taken from UserPref when the request is created, not when it is
        // serialized.
        this.fdnum = UserPref.getFdnum();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqDisconnect reqBean) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.CloseEvent.Builder closeEvent = Session.CloseEvent.newBuilder();
        // fdnum goes through intToBytesReversed and then reversedBytesToInt, and the result, not
        // the raw field, is what the event carries.
        int num = EndianUtil.intToBytesReversed(reqBean.fdnum);
        num = EndianUtil.reversedBytesToInt(num);
        closeEvent.setId(UserPref.getId());
        closeEvent.setFdnum(num);
        builder.setCloseEvent(closeEvent.build());
        byte[] bodyBytes = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), ControlConnector.getInstance().getKey());
        // 5 bytes of overhead: a 4-byte big-endian length of body plus 1, then the type byte.
        ByteBuffer buffer = ByteBuffer.allocate(bodyBytes.length + 5);
        buffer.putInt(bodyBytes.length + 1);
        buffer.put(ForwardType.Type_ForwardClose);
        buffer.put(bodyBytes);
        buffer.flip();
        return buffer;
    }
}
