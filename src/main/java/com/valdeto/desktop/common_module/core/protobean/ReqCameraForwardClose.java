/*
 * Builds the camera host's forward-close packet: a CamHostToClient CloseEvent encrypted with a key
 * picked by the pending count. The frame has a 4-byte length, the Type_ForwardClose byte, a fixed
 * 4-byte int and the ciphertext.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.google.protobuf.AbstractMessageLite;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqCameraForwardClose extends CameraHostReq<ReqCameraForwardClose> {
    private int fdnum;

    public ReqCameraForwardClose() {
        // The close event's fdnum is taken from getPhoneAreaIndex at construction.
        this.fdnum = UserPref.getPhoneAreaIndex();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraForwardClose req) {
        Session.CamHostToClient.Builder builder = Session.CamHostToClient.newBuilder();
        Session.CloseEvent.Builder closeEvent = Session.CloseEvent.newBuilder();
        closeEvent.setFdnum(req.fdnum);
        builder.setCloseEvent(closeEvent.build());
        AbstractMessageLite model = builder.build();
        byte[] encrypt;
        // Only a pending count of exactly 1 uses the local device id, the value ReqAuthResult
        // stores from its random string on a successful encrypted reply. Any other count uses the
        // temporary password joined with the user id.
        if (UserPref.getPendingCount() == 1) {
            // 使用设备码加密
            encrypt = MySodiumUtil.encryptWithKey(model.toByteArray(), UserPref.getLocalDeviceId());
        } else {
            // 使用密码加设备id加密
            encrypt = MySodiumUtil.encryptWithKey(model.toByteArray(), UserPref.getTemporaryPassword() + UserPref.getId());
        }
        LogX.infoWithTag("ReqForwardClose", "id:" + UserPref.getId());
        // The header has the same 9-byte shape as the auth reply, but the slot after the type byte
        // holds the constant 1234 rather than the fdnum field.
        ByteBuffer buffer = ByteBuffer.allocate(encrypt.length + 9);
        buffer.putInt(encrypt.length + 5);
        buffer.put(ForwardType.Type_ForwardClose);
        buffer.putInt(1234);
        buffer.put(encrypt);
        buffer.flip();

        return buffer;
    }
}
