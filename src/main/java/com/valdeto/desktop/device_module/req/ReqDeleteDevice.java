/*
 * Encodes a delete-device request. machineId and an int type go into a protobuf DelMachine
 * message, framed with type byte 21 behind a length int and a zero int.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqDeleteDevice extends CenterReq<ReqDeleteDevice> {
    public String machineId;
    /**
     * Passed to the message unchanged; no range is checked here.
     */
    public int type;

    public ReqDeleteDevice(String machineId, int type) {
        this.machineId = machineId;
        this.type = type;
    }
    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqDeleteDevice data) {
        Center.DelMachine.Builder delMachine = Center.DelMachine.newBuilder();
        // A null machineId makes the protobuf string setter throw NullPointerException.
        delMachine.setId(data.machineId);
        delMachine.setType(data.type);
        Center.DelMachine delMachineBean = delMachine.build();
        byte[] header = delMachineBean.toByteArray();
        // For an 8-byte body the buffer is 17 bytes and the length field is 13.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 21);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
