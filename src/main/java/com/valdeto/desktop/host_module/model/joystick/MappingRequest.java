/*
 * Encodes a 16-byte little-endian mapping request: message type, size, device id, user index and
 * mapping type. The device id comes from parsing the stored user id. If that throws, the error is
 * only logged and the device id stays 0.
 */
package com.valdeto.desktop.host_module.model.joystick;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MappingRequest {
    public short mMessageType = MessageType.MAPPING_REQUEST.getIndex();
    public short mMessageSize = 16;
    public int mDeviceId;
    public int mUserIndex;
    public int mMappingType = 0;



    public MappingRequest(int userIndex, int mappingType) {
        try {
            mDeviceId = Integer.parseInt(UserPref.getId());
        }catch (Exception e){
            LogX.debugWithTag("MappingRequest", "parseInt error,  msg = "+ e.toString());
        }
        mUserIndex = userIndex;
        mMappingType = mappingType;
    }


    public byte[] toBytes() {
        // 16 is 2 + 2 + 4 + 4 + 4 bytes. array() returns the full backing array, so the result
        // always has exactly that length whatever the field values are.
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(mMessageType);
        buffer.putShort(mMessageSize);
        buffer.putInt(mDeviceId);
        buffer.putInt(mUserIndex);
        buffer.putInt(mMappingType);
        ((Buffer) buffer).flip();
        return buffer.array();
    }

}
