/*
 * Frames a 0x67 forward message whose 4-byte payload is number written little-endian, after a
 * big-endian length of 5 and the type byte, 9 bytes in all.
 */
package com.valdeto.desktop.camera_module.req;

import com.valdeto.desktop.common_module.net.request.CameraHostReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * socket转发消息
 */
public class ReqCameraForward67 extends CameraHostReq<ReqCameraForward67> {

    public int number;

    public ReqCameraForward67(int num) {
        number = num;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraForward67 reqForward67) {
        // The payload comes from the number field set in the constructor.
        byte[] byteArray = intToBytes(number);

        ByteBuffer buffer = ByteBuffer.allocate(byteArray.length + 5);
        buffer.putInt(byteArray.length + 1); // 消息长度，bytes数组元素个数，bytes.length+1
        buffer.put((byte) 0x67);
        buffer.put(byteArray);
        ((Buffer) buffer).flip();
        return buffer;

    }

    /**将int数值转换为占四个字节的byte数组，本方法适用于（低位在前，高位在后）的顺序
     */
    public static byte[] intToBytes(int value)
    {
        // The least significant byte goes first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
        byte[] src = new byte[4];
        src[3] = (byte) ((value>>24) & 0xFF);
        src[2] = (byte) ((value>>16) & 0xFF);
        src[1] = (byte) ((value>>8)  & 0xFF);
        src[0] = (byte) (value & 0xFF);
        return src;
    }
}
