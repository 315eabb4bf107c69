/*
 * Builds a request that blocks or unblocks keyboard and mouse input on the remote side. A
 * RemoteBlockEvent with the block flag, user name, client id and identify is nested in a
 * LocalSetting event and returned as the plain serialized ClientToHost message with forward type
 * 0x79. canSend gates sending on login state and, outside the ToB case, on an account right bit.
 */
package com.valdeto.desktop.host_module.req;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.LogX;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqKMForbid extends ControlReq<ReqKMForbid> {
    public final String TAG = "ReqKMForbid";


    public int isBlock;
    public String clientId;
    public String userName;
    public String identify;

    /**
     * @param isBlock 0 解禁键鼠，1封禁键鼠
     */
    public ReqKMForbid(int isBlock, String clientId, String userName, String identify) {
        // getByteBuffer applies copyFromUtf8 to all three strings, so they need to be non-null by
        // then.
        this.isBlock = isBlock;
        this.clientId = clientId;
        this.userName = userName;
        this.identify = identify;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqKMForbid req) {
        Session.ClientToHost.Builder bean = Session.ClientToHost.newBuilder();
        Protocol.LocalSetting.Builder builder = Protocol.LocalSetting.newBuilder();
        Protocol.RemoteBlockEvent.Builder block = Protocol.RemoteBlockEvent.newBuilder();


        block.setIsblock(req.isBlock);
        block.setUserName(ByteString.copyFromUtf8(req.userName));
        block.setClientId(ByteString.copyFromUtf8(req.clientId));
        block.setIdentify(ByteString.copyFromUtf8(req.identify));
        builder.setBlockEvent(block);
        bean.setLocalsettingEvent(builder.build());
        Session.ClientToHost event = bean.build();
        ByteBuffer buffer = ByteBuffer.allocate(event.toByteArray().length);
        buffer.put(event.toByteArray());
        buffer.flip();
        return buffer;
    }

    @Override
    public byte getForwardType() {
        return 0x79;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public boolean canSend() {
        boolean canSend = false;
        // When the Client_ToB type number is 3, a UI login is enough. Otherwise the account rights
        // must also have bit 0x80000 set, so rights 0x80001 pass and 0x00001 do not.
        if (3 == EnumClientType.Client_ToB.getType()) {
            canSend = UserPref.isUiLoggedIn();
        } else {
            if (UserPref.isUiLoggedIn() && (UserPref.getAccountRight() & 0x80000) != 0) {
                canSend = true;
            }
        }
        LogX.i(TAG, "ReqKMForbid,   canSend = " + canSend);
        return canSend;
    }
}
