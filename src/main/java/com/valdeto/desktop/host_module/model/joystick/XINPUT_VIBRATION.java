/*
 * Holds left and right motor speeds, and builds them from the bytes received in a state request.
 */
package com.valdeto.desktop.host_module.model.joystick;

import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 振动反馈控制
 */
public class XINPUT_VIBRATION {
    public short wLeftMotorSpeed;
    public short wRightMotorSpeed;

    public XINPUT_VIBRATION() {

    }

    public XINPUT_VIBRATION(short wLeftMotorSpeed, short wRightMotorSpeed) {
        this.wLeftMotorSpeed = wLeftMotorSpeed;
        this.wRightMotorSpeed = wRightMotorSpeed;
    }

    /**
     * Reads two little-endian shorts from the start of the array, and ignores any bytes after the
     * first four. Fewer than four bytes make getShort throw BufferUnderflowException, which is not
     * caught here. Example: 00 80 FF 7F gives left -32768 and right 32767.
     */
    public static XINPUT_VIBRATION fromBytes(byte[] bytes) {
        LogX.debugWithTag("XINPUT_VIBRATION", "parseBytes    bytes.length = "+ bytes.length);
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        short wLeftMotorSpeed = buffer.getShort();
        short wRightMotorSpeed = buffer.getShort();

        return new XINPUT_VIBRATION(wLeftMotorSpeed, wRightMotorSpeed);
    }

    @Override
    public String toString() {
        return "XINPUT_VIBRATION{" +
                "wLeftMotorSpeed=" + wLeftMotorSpeed +
                ", wRightMotorSpeed=" + wRightMotorSpeed +
                '}';
    }
}
