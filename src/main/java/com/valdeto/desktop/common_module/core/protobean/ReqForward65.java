/*
 * Packs one encoded video chunk into an encrypted HostToClient frame, stamped with capture and
 * packet counters kept in the shared GlobalStat instance. Each call advances the packet index.
 * When GlobalStat flags a new capture, the packet index restarts at 0, the capture index goes up
 * by one, and only that first packet carries the screen rectangle. The frame is a 4-byte length,
 * the Type_Forward65 byte, a 4-byte packet id and the ciphertext.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqForward65 extends ScreenControlReq<ReqForward65> {

    private int num;
    private ByteString data;
    private int screenHeight;
    private int screenWidth;
    private Protocol.VideoEncoding encoding;

    public ReqForward65(final int num, final ByteString s, final int screenHeight, final int screenWidth, Protocol.VideoEncoding encoding) {
        this.num = num;
        this.data = s;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.encoding = encoding;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqForward65 req) {
        Session.HostToClient.Builder out = Session.HostToClient.newBuilder();
        int id;
        Protocol.VideoPacket.Builder out66 = Protocol.VideoPacket.newBuilder();
        // id is read before the new-capture check and re-read after a reset, so it always holds
        // the index used for this packet, before the increment near the end.
        id = GlobalStat.instance.getPacketIndex();
        id = EndianUtil.bytesToInt(EndianUtil.intToBytes(id));
        out66.setData(req.data);
        out66.setEncoding(req.encoding);
        Protocol.Rect.Builder rect = Protocol.Rect.newBuilder();
        rect.setHeight(req.screenHeight);
        rect.setWidth(req.screenWidth);

        // Example: with the flag set and the capture index at 4, the index becomes 5, this packet
        // goes out with id 0, and the packet index is left at 1 for the next call.
        if (GlobalStat.instance.isNewScreencap()) {
            GlobalStat.instance.setPacketIndex(0);
            id = GlobalStat.instance.getPacketIndex();
            id = EndianUtil.bytesToInt(EndianUtil.intToBytes(id));
            // setScreenRect builds the rect at this point with height and width only; the x and y
            // set below reach just the dirty rect.
            out66.setScreenRect(rect);
            GlobalStat.instance.setNewScreencap(false);
            GlobalStat.instance.setScreencapIndex(GlobalStat.instance.getScreencapIndex() + 1);
        }
        out66.setScreencapIndex(GlobalStat.instance.getScreencapIndex());
        LogX.infoWithTag("ReqForward65", "todesk==capsend==截屏次第:" + GlobalStat.instance.getScreencapIndex() + "==包序号：" + GlobalStat.instance.getPacketIndex());
        GlobalStat.instance.setPacketIndex(GlobalStat.instance.getPacketIndex() + 1);
        rect.setX(0);
        rect.setY(0);
        out66.addDirtyRect(rect);
        out.setVideoPacket(out66.build());

        byte[] out_b;
        // The ToB build uses the stored account encrypt_key. Otherwise a pending count of exactly
        // 1 uses the local device id, and any other count uses the temporary password followed by
        // the user id.
        if (EnumClientType.Client_ToB.getType() == 3) {//ToB版本
            String key = MmkvManager.getProcessor("accountPref").getString("encrypt_key");
            out_b = MySodiumUtil.encryptWithKey(out.build().toByteArray(), key);
        } else {
            if (UserPref.getPendingCount() == 1) {
                out_b = MySodiumUtil.encryptWithKey(out.build().toByteArray(), UserPref.getLocalDeviceId());
            } else {
                out_b = MySodiumUtil.encryptWithKey(out.build().toByteArray(), UserPref.getTemporaryPassword() + UserPref.getId());
            }
        }
        // There are nine header bytes: the int length, the type byte and the int id. The length
        // field counts everything after itself, so it is the ciphertext length plus 5.
        ByteBuffer buffer = ByteBuffer.allocate(out_b.length + 9);
        buffer.putInt(out_b.length + 5);
        buffer.put(ForwardType.Type_Forward65);
        buffer.putInt(id);
        buffer.put(out_b);
        ((Buffer) buffer).flip();
        return buffer;
    }

}
