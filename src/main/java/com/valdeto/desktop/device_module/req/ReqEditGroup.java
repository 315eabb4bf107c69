/*
 * Encodes a rename-group request. The group id and the new name go into a protobuf EditGroup
 * message framed with type byte 19.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqEditGroup extends CenterReq<ReqEditGroup> {

    public String groupName;
    public int groupId;

    /**
     * The arguments come as id then name, the reverse of the field declaration order.
     */
    public ReqEditGroup(int groupId, String groupName) {
        this.groupName = groupName;
        this.groupId = groupId;

    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqEditGroup data) {
        Center.EditGroup.Builder editGroup = Center.EditGroup.newBuilder();
        editGroup.setGroupid(data.groupId);
        // A null groupName makes the protobuf setter throw NullPointerException.
        editGroup.setGroupname(data.groupName);
        Center.EditGroup editGroupBean = editGroup.build();
        byte[] header = editGroupBean.toByteArray();
        // A 6-byte body gives a 15-byte frame with a length of 11.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 19);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
