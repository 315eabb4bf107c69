/*
 * Encodes a 28-byte little-endian state message: message type, size, device id, user index and
 * then a 16-byte XINPUT_STATE. The constructor parses the stored user id as the device id. If that
 * parse throws, the error is only logged and mDeviceId stays 0.
 */
package com.valdeto.desktop.host_module.model.joystick;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetStateResponse {
    public short mMessageType = MessageType.GET_STATE_RESPONSE.getIndex();
    public short mMessageSize = 28;
    public int mDeviceId;
    public int mUserIndex;
    public XINPUT_STATE mState;

    public GetStateResponse(int userIndex, XINPUT_STATE state) {
        try {
            mDeviceId = Integer.parseInt(UserPref.getId());
        }catch (Exception e){
            LogX.debugWithTag("GetStateResponse", "parseInt error,  msg = "+ e.toString());
        }
        mUserIndex = userIndex;
        mState = state;
    }

    public byte[] toBytes() {
        // 28 is 2 + 2 + 4 + 4 header bytes plus 16 from XINPUT_STATE.toBytes, and mState must be
        // non-null here. array() returns the whole backing array, so the result is always 28 bytes
        // long.
        ByteBuffer buffer = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(mMessageType);
        buffer.putShort(mMessageSize);
        buffer.putInt(mDeviceId);
        buffer.putInt(mUserIndex);
        buffer.put(mState.toBytes());
        ((Buffer) buffer).flip();
        return buffer.array();
    }
}
