/*
 * Builds an unencrypted ForwardDisConn packet for the camera host. It carries the forward number
 * read at construction, behind a length and the Type_ForwardDisConn byte.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.ForwardOuterClass;

public class ReqCameraForwardDisConn extends CameraHostReq<ReqCameraForwardDisConn> {
    private int fdnum;

    public ReqCameraForwardDisConn() {
        this.fdnum = UserPref.getPhoneAreaIndex();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraForwardDisConn req) {
        ForwardOuterClass.ForwardDisConn.Builder disConn = ForwardOuterClass.ForwardDisConn.newBuilder();
        // The fdnum passes through EndianUtil's intToBytes and bytesToInt before it is set, the
        // same conversion the auth replies apply to their header number.
        disConn.setFdnum(EndianUtil.bytesToInt(EndianUtil.intToBytes(req.fdnum)));
        byte[] bytes = disConn.build().toByteArray();
        // The length field is the message size plus 1 for the type byte, and the buffer adds 4
        // more for the length itself. A 6-byte message gives a length of 7 in 11 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put(ForwardType.Type_ForwardDisConn);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }
}
