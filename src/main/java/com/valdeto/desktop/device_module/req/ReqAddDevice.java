/*
 * Encodes an add-device request. The five strings become a protobuf AddMachine message, whose
 * bytes get a 9-byte frame header in front and are returned as a buffer ready to read from
 * position 0. getByteBuffer reads the request passed to it, not this instance.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqAddDevice extends CenterReq<ReqAddDevice> {
    public String machineId;
    public String pass;
    public String mark;
    public String groupId;
    public String text;

    public ReqAddDevice(String machineId, String pass, String mark, String groupId, String text) {
        this.machineId = machineId;
        this.pass = pass;
        this.mark = mark;
        this.groupId = groupId;
        this.text = text;
    }


    /**
     * Returns 2, the same value every request class here returns.
     */
    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqAddDevice data) {
        Center.AddMachine.Builder addMachine = Center.AddMachine.newBuilder();
        addMachine.setId(data.machineId);
        addMachine.setPass(data.pass);
        addMachine.setMark(data.mark);
        // groupId is kept as text and parsed here, so "12" becomes 12. A null or non-numeric value
        // such as "abc" fails with NumberFormatException before any bytes are written.
        addMachine.setGroupid(Integer.parseInt(data.groupId));
        addMachine.setText(data.text);
        Center.AddMachine addMachineBean = addMachine.build();
        byte[] header = addMachineBean.toByteArray();
        // Frame: a big-endian length int, a zero int, one type byte, then the body. A 30-byte body
        // gives a 39-byte buffer whose length field is 35, counting everything after itself.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 7);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        // flip is called through Buffer, so it binds to Buffer.flip(), which every Java runtime
        // has. Afterwards the position is 0 and the limit is the end of the frame.
        return byteBuffer;
    }
}
