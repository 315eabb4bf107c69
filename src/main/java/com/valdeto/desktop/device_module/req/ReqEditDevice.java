/*
 * Encodes an edit-device request as a protobuf EditMachine message framed with type byte 22.
 * Before serializing, it logs the login account and a copy of the message. The fields and the
 * groupId parsing match the add-device request.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqEditDevice extends CenterReq<ReqEditDevice> {
    public String machineId;
    public String pass;
    public String mark;
    /**
     * Held as text and parsed to an int only during encoding.
     */
    public String groupId;
    public String text;

    public ReqEditDevice(String machineId, String pass, String mark, String groupId, String text) {
        this.machineId = machineId;
        this.pass = pass;
        this.mark = mark;
        this.groupId = groupId;
        this.text = text;
    }


    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqEditDevice data) {
        Center.EditMachine.Builder editMachine = Center.EditMachine.newBuilder();
        editMachine.setId(data.machineId);
        editMachine.setPass(data.pass);
        editMachine.setMark(data.mark);
        // parseInt throws NumberFormatException for a null or non-numeric groupId, so in that case
        // nothing is logged or framed.
        editMachine.setGroupid(Integer.parseInt(data.groupId));
        editMachine.setText(data.text);
        Center.EditMachine editMachineBean = editMachine.build();
        // Logged through LogX, with the class name as the tag.
        LogX.i("ReqEditDevice", "accout=" + UserPref.getLoginAccount());
        // the logged copy leaves out the device password
        LogX.i("ReqEditDevice", "reqBean=" + editMachineBean.toBuilder().clearPass().build().toString());
        // Serializes the original bean, which still holds pass; only the logged copy had it
        // removed.
        byte[] header = editMachineBean.toByteArray();
        // A 40-byte body makes a 49-byte buffer with 45 in the length field.
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 22);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
