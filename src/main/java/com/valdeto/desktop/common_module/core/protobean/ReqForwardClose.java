/*
 * Builds the close packet for the controlled session. The constructor captures the controlled
 * fdnum. getByteBuffer wraps a CloseEvent with that fdnum and the verify code in a HostToClient,
 * then encrypts it. It frames the result as a length, the ForwardClose type byte, the fixed int
 * 1234 and the ciphertext.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * type=0x77
 */
public class ReqForwardClose extends ScreenControlReq<ReqForwardClose> {
    private int fdnum;

    public ReqForwardClose() {
        // The fdnum is captured at construction, so a later change to the preference does not
        // affect this request.
        fdnum = UserPref.getControlledFdnum();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqForwardClose req) {
        ByteBuffer buffer = null;

        Session.HostToClient.Builder wrapper = Session.HostToClient.newBuilder();

        Session.CloseEvent.Builder closeEvent = Session.CloseEvent.newBuilder();
        closeEvent.setFdnum(req.fdnum);
        closeEvent.setId(UserPref.getVerifyCode());

        wrapper.setCloseEvent(closeEvent.build());

        Session.HostToClient hostToClient = wrapper.build();

        byte[] data = null;
        // The key is the local device id only when the pending count is exactly 1; in every other
        // case it is the temporary password concatenated with the user id.
        if (UserPref.getPendingCount() == 1) {
            LogX.infoWithTag("ReqForwardClose", "\u5219\u4f7f\u7528SecureConnectOtherKey\u52a0\u5bc6");
            data = MySodiumUtil.encryptWithKey(hostToClient.toByteArray(), UserPref.getLocalDeviceId());
        } else {
            LogX.infoWithTag("ReqForwardClose", "\u5bc6\u7801\u52a0\u5bc6");
            data = MySodiumUtil.encryptWithKey(hostToClient.toByteArray(), UserPref.getTemporaryPassword() + UserPref.getId());
        }

        LogX.infoWithTag("ReqForwardClose", "id:" + UserPref.getId() + ",connectid=" + UserPref.getVerifyCode());

        // The 9 extra bytes are 4 for length, 1 for type and 4 for the fixed int, so the length
        // field is data plus 5.
        buffer = ByteBuffer.allocate(data.length + 9);
        buffer.putInt(data.length + 5);// int 4位
        buffer.put(ForwardType.Type_ForwardClose);// 类型
        buffer.putInt(1234);
        buffer.put(data);
        buffer.flip();
        return buffer;
    }
}
