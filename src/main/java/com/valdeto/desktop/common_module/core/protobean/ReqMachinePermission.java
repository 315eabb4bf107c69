/*
 * Asks the center for machine permissions of the user's company. The constructor reads the company
 * code from stored company info, and getByteBuffer serializes a MachinePermission carrying that
 * code. The message is framed as a length, an optional zero fdnum for ToDeskIn clients, the
 * machine-permission type byte and the payload.
 */
package com.valdeto.desktop.common_module.core.protobean;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.ByteBuffer;

/**
 * center -> bosms type=118
 */
public class ReqMachinePermission extends CenterReq<ReqMachinePermission> {
    private String companyCode;

    public ReqMachinePermission() {
        // Unlike the forward-66 request, this does not null-check the company info, so
        // construction requires it to be stored or a NullPointerException is thrown.
        Center.CompanyInfo companyInfo = UserPref.getCompanyInfo();
        companyCode = companyInfo.getCode();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqMachinePermission req) {
        ByteBuffer buffer = null;
        Center.MachinePermission.Builder builder = Center.MachinePermission.newBuilder();
        builder.setCompanycode(req.companyCode);
        byte[] data = builder.build().toByteArray();
        // For 10 bytes of data the ToDeskIn frame is 19 bytes with a length of 15, and the other
        // frame is 15 bytes with a length of 11.
        if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            buffer = ByteBuffer.allocate(data.length + 9);
            buffer.putInt(data.length + 5);// 4位长度
            buffer.putInt(0);// 4位fdnum
        } else {
            buffer = ByteBuffer.allocate(data.length + 5);
            buffer.putInt(data.length + 1);// 4位长度
        }
        buffer.put(Type.TYPE_MACHINE_PERMISSION_REQ);// 类型
        buffer.put(data);
        buffer.flip();
        return buffer;
    }

    @Override
    public int autoRetryType() {
        return 0;
    }
}
