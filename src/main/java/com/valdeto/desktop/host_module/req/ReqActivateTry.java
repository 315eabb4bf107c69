/*
 * Serializes a Center activateTry message carrying the type field. It frames the message for the
 * center connection as a 4-byte big-endian length, type byte 0x44, then the protobuf bytes.
 */
package com.valdeto.desktop.host_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqActivateTry extends CenterReq<ReqActivateTry> {

    public int type;

    @Override
    public ByteBuffer getByteBuffer(ReqActivateTry request) {
        Center.activateTry.Builder b = Center.activateTry.newBuilder();
        b.setType(request.type);
        byte[] bytes = b.build().toByteArray();

        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        // The length counts the type byte but not itself: 3 payload bytes give a length of 4 and
        // an 8-byte buffer.
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 0x44);
        buffer.put(bytes);

        ((Buffer) buffer).flip();
        return buffer;
    }

    @Override
    public int autoRetryType() {
        return 0;
    }
}
