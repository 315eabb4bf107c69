/*
 * Builds an UpdateReq carrying the Android platform, the stored device id, the requested type and
 * the app version. It frames the request as a length int, an extra zero int when the client type
 * is 3, the Type_UpdateReq byte and then the body. autoRetryType reports 1 to CenterReq.
 */
package com.valdeto.desktop.common_module.core.protobean;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqUpdate extends CenterReq<ReqUpdate> {

    private int type;

    public ReqUpdate(int type) {
        this.type = type;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqUpdate msg) {
        Center.UpdateReq.Builder update = Center.UpdateReq.newBuilder();
        update.setPlantform(Center.UpdateReq.Clients.ANDROID);
        update.setDeviceid(UserPref.getId());
        update.setType(msg.type);
        update.setVersion(Constant.versionName);

        Center.UpdateReq updateReq = update.build();
        byte[] body = updateReq.toByteArray();

        ByteBuffer buffer;
        // The length counts the type byte plus the zero int: a 20-byte body gives a 29-byte buffer
        // with length 25, and otherwise 25 bytes with length 21.
        if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            buffer = ByteBuffer.allocate(body.length + 1 + 8);
            buffer.putInt(body.length + 1 + 4); // length 加上1字节的主类型
            buffer.putInt(0);
        } else {
            buffer = ByteBuffer.allocate(body.length + 5);
            buffer.putInt(body.length + 1); // length 加上1字节的主类型
        }
        buffer.put(Type.Type_UpdateReq);
        buffer.put(body);
        ((Buffer) buffer).flip();
        return buffer;
    }

    @Override
    public int autoRetryType() {
        return 1;
    }
}
