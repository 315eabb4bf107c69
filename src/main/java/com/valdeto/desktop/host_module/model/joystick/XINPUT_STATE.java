/*
 * Pairs a gamepad snapshot with a packet number and serializes both into 16 little-endian bytes: 4
 * for the number and 12 from the gamepad.
 */
package com.valdeto.desktop.host_module.model.joystick;

import com.valdeto.desktop.common_module.net.GlobalStat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class XINPUT_STATE {
    public int dwPacketNumber;
    public XINPUT_GAMEPAD Gamepad;

    public XINPUT_STATE(XINPUT_GAMEPAD Gamepad) {
        // Each construction takes the next value of the shared global request counter, so packet
        // numbers rise in creation order across everything using that counter.
        this.dwPacketNumber = GlobalStat.INSTANCE.getRequestCounter().incrementAndGet();
        this.Gamepad = Gamepad;
    }

    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(dwPacketNumber);
        buffer.put(Gamepad.toBytes());
        ((Buffer) buffer).flip();
        return buffer.array();
    }
}
