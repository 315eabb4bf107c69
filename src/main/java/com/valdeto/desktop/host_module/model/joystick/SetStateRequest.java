/*
 * Decodes an incoming little-endian state request. It has a 12-byte header of message type, size,
 * device id and user index. The vibration bytes that follow are passed to
 * XINPUT_VIBRATION.fromBytes, which turns them into two motor speeds.
 */
package com.valdeto.desktop.host_module.model.joystick;

import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class SetStateRequest {

    public short mMessageType;
    public short mMessageSize;
    public int mDeviceId;
    public int mUserIndex;
    public XINPUT_VIBRATION mVibration;


    public void parseBytes(byte[] bytes) {
        try {
            LogX.debugWithTag("SetStateRequest", "parseBytes    bytes.length = "+ bytes.length);
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            mMessageType = buffer.getShort();
            mMessageSize = buffer.getShort();
            mDeviceId = buffer.getInt();
            mUserIndex = buffer.getInt();
            // The vibration slice starts right after the 12 header bytes, so a 16-byte message
            // yields a 4-byte slice for the two motor speeds. A shorter input throws, the error is
            // caught below and only logged, and mVibration keeps its previous value.
            mVibration = XINPUT_VIBRATION.fromBytes(Arrays.copyOfRange(bytes, 12, bytes.length));
        }catch (Exception e){
            LogX.debugWithTag("SetStateRequest", "parseBytes error,  msg = "+ e);
        }

    }

    @Override
    public String toString() {
        return "SetStateRequest{" +
                "mMessageType=" + mMessageType +
                ", mMessageSize=" + mMessageSize +
                ", mDeviceId=" + mDeviceId +
                ", mUserIndex=" + mUserIndex +
                ", mVibration=" + mVibration +
                '}';
    }
}
