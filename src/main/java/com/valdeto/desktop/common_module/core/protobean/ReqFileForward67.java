/*
 * Frames a forward type 67 message whose body is just the fd number as 4 little-endian bytes. The
 * body is unencrypted and sits behind a 4-byte big-endian length and the type byte, for a fixed
 * 9-byte frame whose length field holds 5.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;

import java.nio.ByteBuffer;

public class ReqFileForward67 extends ScreenControlReq<ReqFileForward67> {
    private int fdnum;

    public ReqFileForward67(int fdNum) {
        this.fdnum = fdNum;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqFileForward67 reqBean) {
        byte[] bodyBytes = intToBytes(fdnum);
        ByteBuffer buffer = ByteBuffer.allocate(bodyBytes.length + 5);
        buffer.putInt(bodyBytes.length + 1);
        buffer.put(ForwardType.Type_Forward67);
        buffer.put(bodyBytes);
        buffer.flip();
        return buffer;
    }

    /**
     * Writes the lowest byte first, so 0x01020304 becomes 04 03 02 01, the opposite order to the
     * big-endian length ByteBuffer writes before it.
     */
    private static byte[] intToBytes(int value) {
        byte[] bits = new byte[4];
        bits[3] = (byte) ((value >> 24) & 0xFF);
        bits[2] = (byte) ((value >> 16) & 0xFF);
        bits[1] = (byte) ((value >> 8) & 0xFF);
        bits[0] = (byte) (value & 0xFF);
        return bits;
    }
}
