/*
 * Frames a Forward67 packet whose only payload is the fdnum given to the constructor: a big-endian
 * length of 5, the type byte, then the fdnum in little-endian order.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;

import java.nio.ByteBuffer;

/**
 * type=0x67,携带小端序的fdnum
 */
public class ReqForward67 extends ScreenControlReq<ReqForward67> {
    private int fdnum;

    public ReqForward67(int fdnum) {
        this.fdnum = fdnum;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqForward67 req) {
        ByteBuffer buffer = null;
        // Reads this.fdnum, not req.fdnum.
        byte[] fdnum = intToBytes(this.fdnum);
        buffer = ByteBuffer.allocate(fdnum.length + 5);
        buffer.putInt(fdnum.length + 1);// 4位长度
        buffer.put(ForwardType.Type_Forward67);// 类型
        buffer.put(fdnum);
        buffer.flip();
        return buffer;
    }

    /**
     * Writes the least significant byte first, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    private static byte[] intToBytes(int value) {
        byte[] src = new byte[4];
        src[3] = (byte) ((value >> 24) & 0xFF);
        src[2] = (byte) ((value >> 16) & 0xFF);
        src[1] = (byte) ((value >> 8) & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }
}
