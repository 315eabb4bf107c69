/*
 * Encodes an update request as a protobuf UpdateReq naming the Android platform, the stored device
 * id, the bean's type and the app version name. It uses the same big-endian length framing as
 * DuplexMessageReq, with command byte 0x61.
 */
package com.valdeto.desktop.controlled_module.req;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.ByteBuffer;

public class ReqUpdate extends CenterReq<ReqUpdate> {
    public int type;

    public ReqUpdate(int type) {
        this.type = type;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqUpdate bean) {
        Center.UpdateReq.Builder builder = Center.UpdateReq.newBuilder();
        builder.setPlantform(Center.UpdateReq.Clients.ANDROID);
        builder.setDeviceid(UserPref.getId());
        // The type comes from the bean argument, not from this instance's field.
        builder.setType(bean.type);
        builder.setVersion(Constant.versionName);
        byte[] data = builder.build().toByteArray();
        ByteBuffer buffer;
        if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            buffer = ByteBuffer.allocate(data.length + 9);
            // A 20-byte body yields a 29-byte buffer with length 25 here, or a 25-byte buffer with
            // length 21 in the else branch.
            buffer.putInt(data.length+5);
            buffer.putInt(0);
        } else {
            buffer = ByteBuffer.allocate(data.length + 5);
            buffer.putInt(data.length+1);
        }
        buffer.put((byte) 0x61);
        buffer.put(data);
        buffer.flip();
        return buffer;
    }

    @Override
    public int autoRetryType() {
        return 1;
    }
}
