/*
 * Encodes a remote shutdown action as a protobuf ActionReqMsg with ACTION_SHUTDOWN, the sender and
 * target ids, and the account key from UserPref. When the client-type check passes, it adds a
 * password encrypted by MySodiumUtil. Type byte 33 is shared with the lock and reboot requests, so
 * only the action value tells them apart.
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

public class ReqPowerOff extends CenterReq<ReqPowerOff> {
    /**
     * All three fields are final and fixed at construction.
     */
    public final String myId;
    public final String destId;
    public final String pass;

    public ReqPowerOff(String myId, String destId, String pass){
        this.myId = myId;
        this.destId = destId;
        this.pass = pass;
    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqPowerOff data) {
        Center.ActionReqMsg.Builder action = Center.ActionReqMsg.newBuilder();
        action.setAction(Center.ActionReqMsg.Action.ACTION_SHUTDOWN);
        action.setMyid(myId);
        action.setDestid(destId);
        action.setAccountinfo(ByteString.copyFromUtf8(UserPref.buildAccountKey()));
        // The encrypted password is included only when either EnumClientType constant returns 3;
        // otherwise the message has no pass field.
        if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
            byte[] passBytes;
            boolean isEncryted = UserPref.isPasswordEncrypted();
            if (isEncryted) {
                // With the encrypted-password flag set, the key is pass + destId, for example "ab"
                // + "123" giving "ab123"; without the flag it is destId alone. Both paths encrypt
                // pass.getBytes() in the platform default charset.
                passBytes = MySodiumUtil.encryptWithKey(pass.getBytes(), pass + destId);
            } else {
                passBytes = MySodiumUtil.encryptWithKey(pass.getBytes(), destId);
            }
            action.setPass(ByteString.copyFrom(passBytes));
        }
        byte[] header = action.build().toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        // The length excludes its own four bytes: a 44-byte body gives 49.
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 33);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
