/*
 * Frames a ForwardDisConn protobuf that carries the controlled fdnum, captured when the request is
 * constructed, behind a 4-byte length and the ForwardDisConn type byte.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.ForwardOuterClass;

/**
 * type=8
 */
public class ReqForwardDisConn extends ScreenControlReq<ReqForwardDisConn> {

    private int fdnum;

    public ReqForwardDisConn() {
        fdnum = UserPref.getControlledFdnum();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqForwardDisConn req) {
        ByteBuffer buffer = null;
        ForwardOuterClass.ForwardDisConn.Builder forwardDisConn = ForwardOuterClass.ForwardDisConn.newBuilder();
        // The fdnum passes through EndianUtil's int-to-bytes and bytes-to-int pair before it is
        // set on the message.
        forwardDisConn.setFdnum(EndianUtil.bytesToInt(EndianUtil.intToBytes(req.fdnum)));
        byte[] forwardDisConns = forwardDisConn.build().toByteArray();
        // The length field counts the type byte plus the payload, and the allocation adds the 4
        // bytes of the length itself.
        buffer = ByteBuffer.allocate(forwardDisConns.length + 5);
        buffer.putInt(forwardDisConns.length + 1);// 4位长度
        buffer.put(ForwardType.Type_ForwardDisConn);// 类型
        buffer.put(forwardDisConns);
        buffer.flip();
        return buffer;
    }
}
