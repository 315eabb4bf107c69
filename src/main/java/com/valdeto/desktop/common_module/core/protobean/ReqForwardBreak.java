/*
 * Serializes a ForwardBreak protobuf whose id is always 1 and frames it as a 4-byte length, the
 * ForwardBreak type byte and the payload.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.core.ForwardType;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.ForwardOuterClass;

/**
 * type=7
 */
public class ReqForwardBreak extends Req {

    private int id = 1;

    /**
     * Static and synchronized on the class, so concurrent callers build their frames one at a
     * time; the request is passed in explicitly.
     */
    public synchronized static ByteBuffer getByteBuffer(ReqForwardBreak req) {
        ByteBuffer buffer = null;
        ForwardOuterClass.ForwardBreak.Builder forwardDisConn = ForwardOuterClass.ForwardBreak.newBuilder();
        forwardDisConn.setId(req.id);
        byte[] forwardDisConns = forwardDisConn.build().toByteArray();
        buffer = ByteBuffer.allocate(forwardDisConns.length + 5);
        buffer.putInt(forwardDisConns.length + 1);// 4位长度
        buffer.put(ForwardType.Type_ForwardBreak);// 类型
        buffer.put(forwardDisConns);
        buffer.flip();
        return buffer;
    }
}
