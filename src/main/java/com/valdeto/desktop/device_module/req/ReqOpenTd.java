/*
 * Encodes a request that names a single machine by id, as a protobuf OpenTd message framed with
 * type byte 37.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqOpenTd extends CenterReq<ReqOpenTd> {
    public String machineId;

    public ReqOpenTd(String machineId){
        this.machineId = machineId;
    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqOpenTd data) {
        Center.OpenTd.Builder machineRemark = Center.OpenTd.newBuilder();
        // A null machineId makes the protobuf setter throw NullPointerException.
        machineRemark.setId(data.machineId);
        Center.OpenTd machineRemarkBean = machineRemark.build();
        byte[] header = machineRemarkBean.toByteArray();
        // A 10-byte body yields a 19-byte frame with a length of 15.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 37);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
