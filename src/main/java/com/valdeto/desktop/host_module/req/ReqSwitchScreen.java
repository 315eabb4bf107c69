/*
 * Asks the host to show a different screen, identified by its id. getByteBuffer puts a Screen
 * message in the ClientToHost screen event and encrypts it with the connector key. It then frames
 * the result as a length, the 0x79 type byte and the ciphertext.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * Des:切换屏幕
 */
public class ReqSwitchScreen extends ControlReq<ReqSwitchScreen> {

    public long screenId;
    /**
     * Defaults to empty, so the id-only constructor never leaves the title null.
     */
    public String title = "";

    public ReqSwitchScreen(long screenId) {
        this.screenId = screenId;
    }

    public ReqSwitchScreen(long screenId, String title) {
        this.screenId = screenId;
        this.title = title;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqSwitchScreen request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.Screen.Builder screenBuilder = Session.Screen.newBuilder();
        screenBuilder.setId(request.screenId);
        // 3 is the client type of this build
        if (3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) {
            screenBuilder.setTitle(request.title);
        }
        Session.Screen screen = screenBuilder.build();
        builder.setScreenEvent(screen);
        byte[] encrypted = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), ControlConnector.getInstance().getKey());
        // A 50-byte ciphertext yields a 55-byte buffer whose leading int is 51, which covers the
        // type byte plus the ciphertext.
        ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 5);
        buffer.putInt(encrypted.length + 1);
        buffer.put((byte) 0x79);
        buffer.put(encrypted);
        buffer.flip();
        return buffer;
    }
}
