/*
 * Asks the host to turn its black privacy screen on or off, and tags the request with the
 * requesting client's id and user name. getByteBuffer nests a RemoteBlackScreenEvent inside
 * LocalSetting inside ClientToHost and returns the serialized bytes with no frame. canSend
 * decides, from the build's client type and the logged-in user's rights, whether the request may
 * go out at all.
 */
package com.valdeto.desktop.host_module.req;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.ControlReq;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqPrivacyScreen extends ControlReq<ReqPrivacyScreen> {
    /**
     * Passed through unchanged as the protobuf isblackscreen int; no range is checked here.
     */
    public int isBlackScreen;
    public String clientId;
    public String userName;


    public ReqPrivacyScreen(int isBlackScreen, String clientId, String userName) {
        this.isBlackScreen = isBlackScreen;
        this.clientId = clientId;
        this.userName = userName;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public byte getForwardType() {
        return 0x79;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqPrivacyScreen request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Protocol.LocalSetting.Builder localSettingEventBuilder = Protocol.LocalSetting.newBuilder();

        // 黑屏
        Protocol.RemoteBlackScreenEvent.Builder remoteBlackScreenEventBuilder = Protocol.RemoteBlackScreenEvent.newBuilder();
        remoteBlackScreenEventBuilder.setIsblackscreen(request.isBlackScreen);
        // Both strings are stored as UTF-8 ByteStrings, so a null userName or clientId fails here
        // before any message is built.
        remoteBlackScreenEventBuilder.setUserName(ByteString.copyFromUtf8(request.userName));
        remoteBlackScreenEventBuilder.setClientId(ByteString.copyFromUtf8(request.clientId));
        localSettingEventBuilder.setBlackscreenEvent(remoteBlackScreenEventBuilder.build());

        builder.setLocalsettingEvent(localSettingEventBuilder.build());

        Session.ClientToHost msg = builder.build();

        ByteBuffer buffer = ByteBuffer.allocate(msg.toByteArray().length );
        buffer.put(msg.toByteArray());
        buffer.flip();
        return buffer;
    }

    @Override
    public boolean canSend() {
        // 3 is the client type of this build
        if (3 == EnumClientType.Client_ToB.getType()) {
            // For the ToB client type, the request is allowed only while the UI is logged in.
            return UserPref.isUiLoggedIn();
        } else {
            // Otherwise the request is allowed when logged out, or when bit 20 of the account
            // rights is set; for example, rights 0x100000 pass and 0x0FFFFF do not.
            return !UserPref.isUiLoggedIn() || (UserPref.getAccountRight() & (1 << 20)) != 0;
        }

    }
}
