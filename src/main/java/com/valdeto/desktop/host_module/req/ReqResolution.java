/*
 * Asks the host for a new resolution. The constructor stores name, width, height and hiDpi. As a
 * side effect it also records the currently checked screen's id as the pointer mode state in
 * RemoteDialogConfig, so creating the request changes that config even if the request is never
 * sent. getByteBuffer wraps the values in a ReloustionSetting inside LocalSetting, logs the
 * message, encrypts it with the connector key and adds the length-and-type frame.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.host_module.config.RemoteDialogConfig;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * 分辨率
 */
public class ReqResolution extends ControlReq<ReqResolution> {

    public String name;
    public int screenX;
    public int screenY;
    public int hiDpi;

    public ReqResolution(String name, int x, int y, int hidpi) {
        super();
        this.name = name;
        this.screenX = x;
        this.screenY = y;
        this.hiDpi = hidpi;

        // The checked screen is read at construction, and with no checked screen the config is
        // left unchanged.
        Session.Screen screen = GlobalStat.instance.getCheckedScreen();
        if (screen != null) {
            RemoteDialogConfig.Companion.getInstance().setPointerModeState((int) screen.getId());
        }
    }

    @Override
    public ByteBuffer getByteBuffer(ReqResolution request) {

        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Protocol.LocalSetting.Builder localSettingEventBuilder = Protocol.LocalSetting.newBuilder();

        Protocol.ReloustionSetting.Builder relousionEventBuilder = Protocol.ReloustionSetting.newBuilder();
        // All four values are read from this instance, not from the request argument.
        relousionEventBuilder.setName(name);
        relousionEventBuilder.setX(screenX);
        relousionEventBuilder.setY(screenY);
        relousionEventBuilder.setHidpi(hiDpi);

        localSettingEventBuilder.setRelousionEvent(relousionEventBuilder.build());
        builder.setLocalsettingEvent(localSettingEventBuilder.build());

        Session.ClientToHost msg = builder.build();

        // Logs the whole message, including name and size, at info level.
        LogX.i("ReqResolution", "reqResolution = " + msg);

        byte[] encrypted = MySodiumUtil.encryptWithKey(msg.toByteArray(), ControlConnector.getInstance().getKey());
        // Uses the same frame as the other encrypted requests: 32 bytes of ciphertext give a
        // 37-byte buffer whose leading int is 33, followed by the 0x79 byte and the ciphertext.
        ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 5);
        buffer.putInt(encrypted.length + 1);
        buffer.put((byte) 0x79);
        buffer.put(encrypted);
        buffer.flip();
        return buffer;
    }
}
