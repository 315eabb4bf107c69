/*
 * Asks the host to close or keep its desktop wallpaper, passing closeWallpaper through as the
 * WallPaperEvent value. The ClientToHost message is encrypted with the control connector's key. It
 * is framed as a 4-byte length, the 0x79 type byte and the ciphertext.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * Des:关闭被控桌面墙纸
 */
public class ReqWallPaper extends ControlReq<ReqWallPaper> {
    public int closeWallpaper;

    public ReqWallPaper(int closeWallpaper) {
        this.closeWallpaper = closeWallpaper;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqWallPaper request) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.WallPaperEvent.Builder wallpaperEventBuilder = Session.WallPaperEvent.newBuilder();
        wallpaperEventBuilder.setCloseWallpaper(request.closeWallpaper);
        builder.setWallpaperEvent(wallpaperEventBuilder.build());
        byte[] encrypted = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), ControlConnector.getInstance().getKey());
        ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 5);
        // The length field is the ciphertext length plus one, so it covers the type byte but not
        // itself; 20 encrypted bytes give 21 here in a 25-byte buffer.
        buffer.putInt(encrypted.length + 1);
        buffer.put((byte) 0x79);
        buffer.put(encrypted);
        buffer.flip();
        return buffer;
    }
}
