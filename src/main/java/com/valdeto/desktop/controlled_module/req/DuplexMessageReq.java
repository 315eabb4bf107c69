/*
 * Builds the binary frame for a duplex message. The body is a protobuf duplex_message whose msg1
 * carries this request's type and the stored suid. The frame puts a length header and the one-byte
 * command code 0xE8 before that body. When Client_ToDeskIn's type equals 3, four zero bytes follow
 * the length.
 */
package com.valdeto.desktop.controlled_module.req;

import android.text.TextUtils;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

public class DuplexMessageReq extends CenterReq<DuplexMessageReq> {
    public int type;

    public DuplexMessageReq(int type) {
        this.type = type;
    }


    @Override
    public ByteBuffer getByteBuffer(DuplexMessageReq bean) {
        Center.duplex_message.Builder builder = Center.duplex_message.newBuilder();
        Center.InsertP0.Builder builder1 = Center.InsertP0.newBuilder();
        builder1.setType(type);
        // A null or empty suid is sent as an empty string, because protobuf setters reject null.
        builder1.setSuid(!TextUtils.isEmpty(UserPref.getSuid()) ? UserPref.getSuid() : "");

        builder.setMsg1(builder1);
        Center.duplex_message msg= builder.build();
        LogX.i("DuplexMessageReq", "CallAndSmsConfig,   bean" + " = " + msg);
        byte[] data = msg.toByteArray();
        ByteBuffer buffer;
        // ByteBuffer writes big-endian, and the length counts every byte after the length field
        // itself. For a 10-byte body, this branch gives a 19-byte buffer with length 15 (four zero
        // bytes, the command byte and the body). The other branch gives a 15-byte buffer with
        // length 11.
        if (3 == EnumClientType.Client_ToDeskIn.getType()) {
            buffer = ByteBuffer.allocate(data.length + 9);
            buffer.putInt(data.length+5);
            buffer.putInt(0);
        } else {
            buffer = ByteBuffer.allocate(data.length + 5);
            buffer.putInt(data.length+1);
        }
        buffer.put((byte) 0xE8);
        buffer.put(data);
        // Flipping lets the caller read from position 0 up to the last byte written.
        buffer.flip();
        return buffer;
    }

    @Override
    public int autoRetryType() {
        return 0;
    }
}
