/*
 * Encodes a remote lock action as a protobuf ActionReqMsg with ACTION_LOCK, this instance's source
 * and destination ids, and the account key from UserPref. Under the client-type condition below,
 * it also adds the password encrypted through MySodiumUtil. The frame uses type byte 33, the same
 * as the shutdown and reboot requests, which differ only in the action value.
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

public class ReqLock21 extends CenterReq<ReqLock21> {
    /**
     * Starts as "" so the fields are non-null until the constructor assigns them.
     */
    public String myId = "";
    public String destId = "";
    public String pass = "";

    public ReqLock21(String myId, String destId, String pass) {
        this.myId = myId;
        this.destId = destId;
        this.pass = pass;
    }

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqLock21 messageInner) {
        Center.ActionReqMsg.Builder action = Center.ActionReqMsg.newBuilder();
        action.setAction(Center.ActionReqMsg.Action.ACTION_LOCK);
        action.setMyid(myId);
        action.setDestid(destId);
        action.setAccountinfo(ByteString.copyFromUtf8(UserPref.buildAccountKey()));
        // Compares two EnumClientType constants with 3. The password is attached only when either
        // constant reports type 3; otherwise no pass field is set.
        if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
            byte[] passBytes;
            boolean isEncryted = UserPref.isPasswordEncrypted();
            if (isEncryted) {
                // When the stored password is flagged as encrypted, the key is pass followed by
                // destId; otherwise it is destId alone. For pass "ab" and destId "123" the key is
                // "ab123" or "123". pass.getBytes uses the platform default charset.
                passBytes = MySodiumUtil.encryptWithKey(pass.getBytes(), pass + destId);
            } else {
                passBytes = MySodiumUtil.encryptWithKey(pass.getBytes(), destId);
            }
            action.setPass(ByteString.copyFrom(passBytes));
        }
        byte[] header = action.build().toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + header.length);
        // A 50-byte message gives a 59-byte buffer with 55 in the length field.
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        byteBuffer.put((byte) 33);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
}
