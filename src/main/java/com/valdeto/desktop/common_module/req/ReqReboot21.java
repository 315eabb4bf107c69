/*
 * Builds the reboot action request for the center connection. A Center.ActionReqMsg with
 * ACTION_REBOOT, both ids and the UTF-8 account key is serialized, then framed as a length, an
 * optional zero int and the type byte 33. autoRetryType returns 2. The client-type comparisons
 * with 3 control both the password field and the extra int.
 */
package com.valdeto.desktop.common_module.req;

import center.Center;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

/**
 * 重启请求
 */
public class ReqReboot21 extends CenterReq<ReqReboot21> {
    /**
     * The constructor copies these as given, so a null password reaches getBytes unchanged.
     */
    public final String myId;
    public final String destId;
    public final String password;

    public ReqReboot21(String myId, String destId, String password) {
        this.myId = myId;
        this.destId = destId;
        this.password = password;
    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqReboot21 reqObj) {
        Center.ActionReqMsg.Builder builder =
                Center.ActionReqMsg.newBuilder();
        builder.setAction(Center.ActionReqMsg.Action.ACTION_REBOOT);
        builder.setMyid(myId);
        builder.setDestid(destId);
        builder.setAccountinfo(ByteString.copyFromUtf8(UserPref.buildAccountKey()));
        if (EnumClientType.Client_ToC.getType() == 3
                || EnumClientType.Client_ToDeskIn.getType() == 3) {
            // The key string is the password with destId appended, e.g. "pw" and "9" give "pw9".
            // The plaintext is the password bytes in the default charset.
            builder.setPass(ByteString.copyFrom(
                    MySodiumUtil.encryptWithKey(password.getBytes(), password + destId)));
        }
        byte[] actionReqMsgBytes = builder.build().toByteArray();
        ByteBuffer byteBuffer;

        // When ToDeskIn's type is 3, four zero bytes follow the length and are included in it. A
        // 12-byte message gives prefix 17 and a 21-byte buffer.
        if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            byteBuffer = ByteBuffer.allocate(4 + 4 + 1 + actionReqMsgBytes.length);
            byteBuffer.putInt(1 + actionReqMsgBytes.length + 4);
            byteBuffer.putInt(0);
        } else {
            byteBuffer = ByteBuffer.allocate(4 + 1 + actionReqMsgBytes.length);
            // Otherwise the prefix counts only the type byte and the message: 12 bytes give 13 in
            // a 17-byte buffer.
            byteBuffer.putInt(1 + actionReqMsgBytes.length);
        }
        byteBuffer.put((byte) 33);
        byteBuffer.put(actionReqMsgBytes);
        byteBuffer.flip();

        return byteBuffer;
    }
}
