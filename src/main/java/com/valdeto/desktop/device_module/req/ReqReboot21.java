/*
 * Encodes a remote reboot action as a protobuf ActionReqMsg with ACTION_REBOOT, myId, destId and
 * the account key from UserPref. When the client-type check below passes, it also carries the
 * password encrypted with MySodiumUtil. It is framed with type byte 33, the byte the lock and
 * shutdown requests also use, so the action value alone separates them.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqReboot21 extends CenterReq<ReqReboot21> {
    /**
     * Final, so the ids and password stay as the constructor gave them.
     */
    public final String myId;
    public final String destId;
    public final String pass;

    public ReqReboot21(String myId, String destId, String pass){
        this.myId = myId;
        this.destId = destId;
        this.pass = pass;
    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqReboot21 data) {
        Center.ActionReqMsg.Builder action = Center.ActionReqMsg.newBuilder();
        action.setAction(Center.ActionReqMsg.Action.ACTION_REBOOT);
        action.setMyid(myId);
        action.setDestid(destId);
        action.setAccountinfo(ByteString.copyFromUtf8(UserPref.buildAccountKey()));
        // The pass field is added only when Client_ToC or Client_ToDeskIn has type 3; otherwise
        // the message goes out without it.
        if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
            byte[] passBytes;
            boolean isEncryted = UserPref.isPasswordEncrypted();
            if (isEncryted) {
                // The encryption key depends on UserPref's flag: pass + destId when it is set,
                // destId alone when not. pass "ab" with destId "123" gives "ab123" or "123".
                passBytes = MySodiumUtil.encryptWithKey(pass.getBytes(), pass + destId);
            } else {
                passBytes = MySodiumUtil.encryptWithKey(pass.getBytes(), destId);
            }
            action.setPass(ByteString.copyFrom(passBytes));
        }
        byte[] header = action.build().toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        // A 36-byte body produces 45 bytes and a length field of 41.
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 33);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
