/*
 * Encodes a delete-group request that carries only the group id, as a protobuf DelGroup message
 * framed with type byte 18.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqDeleteGroup extends CenterReq<ReqDeleteGroup> {

    public int groupId;

    public ReqDeleteGroup(int groupId){
        this.groupId = groupId;
    }
    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqDeleteGroup data) {
        Center.DelGroup.Builder delGroup = Center.DelGroup.newBuilder();
        delGroup.setGroupid(data.groupId);
        Center.DelGroup delGroupBean = delGroup.build();
        byte[] header = delGroupBean.toByteArray();
        // Capacity is exactly the 9-byte header plus the body, so every put below fits. A 2-byte
        // body gives 11 bytes and a length of 7.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 18);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        // Returned with position 0 and the limit at the end of the body, so callers read the frame
        // from its start.
        return byteBuffer;
    }
}
