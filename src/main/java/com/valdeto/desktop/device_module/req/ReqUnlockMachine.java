/*
 * Encodes an unlock request that carries one id in the td field of a protobuf UnlockMachine
 * message, framed with type byte 48.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqUnlockMachine extends CenterReq<ReqUnlockMachine> {

    public String tdId;

    public ReqUnlockMachine(String tdId) {
        this.tdId = tdId;
    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqUnlockMachine data) {
        Center.UnlockMachine.Builder log = Center.UnlockMachine.newBuilder();
        // A null tdId makes the protobuf setter throw NullPointerException.
        log.setTd(data.tdId);
        Center.UnlockMachine logBean = log.build();
        byte[] header = logBean.toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        // For a 14-byte body the frame is 23 bytes and the length field is 19.
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 48);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
