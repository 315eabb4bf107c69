/*
 * Encodes a create-group request as a protobuf AddGroup message holding groupId and groupName. The
 * message is framed with a length int, a zero int and type byte 17.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqAddGroup extends CenterReq<ReqAddGroup> {
    /**
     * The constructor never sets this, so it stays 0 unless a caller assigns it before encoding.
     */
    public int groupId;
    public String groupName;

    public ReqAddGroup(String groupName){
        this.groupName = groupName;
    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqAddGroup data) {
        Center.AddGroup.Builder addGroup =  Center.AddGroup.newBuilder();
        addGroup.setGroupid(data.groupId);
        addGroup.setGroupname(data.groupName);
        Center.AddGroup addGroupBean = addGroup.build();
        byte[] header = addGroupBean.toByteArray();
        // A 12-byte body yields 21 bytes in total and a length field of 17, which covers the zero
        // int, the type byte and the body.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 17);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        // After flip the limit sits on the last written byte and the position is 0, so the reader
        // gets exactly the frame.
        return byteBuffer;
    }
}
