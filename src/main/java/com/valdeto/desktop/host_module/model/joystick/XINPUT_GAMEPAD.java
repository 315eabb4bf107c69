/*
 * Holds one gamepad snapshot: button bits, two trigger bytes and four thumbstick axes. It packs
 * them into the 12-byte little-endian block that XINPUT_STATE places after its packet number.
 */
package com.valdeto.desktop.host_module.model.joystick;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class XINPUT_GAMEPAD {
    public short wButtons;
    public byte bLeftTrigger;
    public byte bRightTrigger;
    public short sThumbLX;
    public short sThumbLY;
    public short sThumbRX;
    public short sThumbRY;

    public XINPUT_GAMEPAD(short wButtons, byte bLeftTrigger, byte bRightTrigger, short sThumbLX, short sThumbLY, short sThumbRX, short sThumbRY) {
        this.wButtons = wButtons;
        this.bLeftTrigger = bLeftTrigger;
        this.bRightTrigger = bRightTrigger;
        this.sThumbLX = sThumbLX;
        this.sThumbLY = sThumbLY;
        this.sThumbRX = sThumbRX;
        this.sThumbRY = sThumbRY;
    }

    public byte[] toBytes() {
        // 12 is 2 button bytes + 2 trigger bytes + 4 axes × 2 bytes. The order of the put calls
        // fixes the byte positions on the wire, so reordering them changes what the receiver reads
        // at each offset.
        ByteBuffer buffer = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(wButtons);
        buffer.put(bLeftTrigger);
        buffer.put(bRightTrigger);
        buffer.putShort(sThumbLX);
        buffer.putShort(sThumbLY);
        buffer.putShort(sThumbRX);
        buffer.putShort(sThumbRY);
        ((Buffer) buffer).flip();
        return buffer.array();
    }
}
