package com.valdeto.desktop.common_module.net.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;

public class EndianUtilTest {

    @Test
    public void everySendPathSwapsTheFdnumBytesTheSameWay() {
        int fdnum = 0x01020304;
        int swapped = 0x04030201;
        assertEquals(swapped, EndianUtil.bytesToInt(EndianUtil.intToBytes(fdnum)));
        assertEquals(swapped, EndianUtil.byteArrayToInt(EndianUtil.intToByteArray(fdnum)));
        assertEquals(swapped, EndianUtil.toInt(EndianUtil.toBytes(fdnum)));
        assertEquals(swapped, EndianUtil.reverseBytes(EndianUtil.fromInt(fdnum)));
        assertEquals(swapped, EndianUtil.reversedBytesToInt(EndianUtil.intToBytesReversed(fdnum)));
        // The close-response check compares the swapped own fdnum, also for negative values.
        assertEquals(Integer.reverseBytes(-7), EndianUtil.toLittleEndian(EndianUtil.toUnsignedInt(-7)));
        assertEquals(4294967289L, EndianUtil.toUnsignedInt(-7));
    }

    @Test
    public void aPacketIndexSentSwappedIsReadBackAsItWas() {
        // ReqForward65 writes the swapped index; Forward65RespHandler reverses and converts it.
        ByteBuffer frame = ByteBuffer.allocate(4).putInt(EndianUtil.bytesToInt(EndianUtil.intToBytes(41)));
        frame.flip();
        assertEquals(41, EndianUtil.toHostOrder(EndianUtil.reverseBytes(frame.getInt())));
    }
}
