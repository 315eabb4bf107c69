/*
 * Packages one encoded video frame from the camera host into a CamHostToClient VideoPacket,
 * encrypts it, and frames it with a length, forward type 65 and a packet sequence number. The
 * sequence number and capture index come from the shared GlobalStat singleton. Each getByteBuffer
 * call increments its quality-level counter, so building the same request twice yields two
 * different sequence numbers, and builds must happen in send order.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * 摄像头被控端-&gt;远程控制端转发视频数据包
 */
public class ReqCameraHostForward65 extends CameraHostReq<ReqCameraHostForward65> {
    private int num;
    private ByteString data;
    private int screenHeight;
    private int screenWidth;

    /**
     * Codec tag copied into the VideoPacket as-is.
     */
    private Protocol.VideoEncoding encoding;

    public ReqCameraHostForward65(int num, ByteString data, int screenHeight, int screenWidth, Protocol.VideoEncoding encoding) {
        this.num = num;
        this.data = data;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.encoding = encoding;
    }


    @Override
    public byte getForwardType() {
        return ForwardType.Type_Forward65;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraHostForward65 reqBean) {
        Session.CamHostToClient.Builder builder = Session.CamHostToClient.newBuilder();
        Protocol.VideoPacket.Builder video = Protocol.VideoPacket.newBuilder();
        GlobalStat globalStat = GlobalStat.instance;
        // The sequence number is GlobalStat's current quality level, passed through EndianUtil's
        // int-to-bytes and bytes-to-int pair. It is read before the increment below, so the framed
        // value is the pre-increment one.
        int num = EndianUtil.bytesToInt(EndianUtil.intToBytes(globalStat.getQualityLevel()));

        video.setData(reqBean.data);
        video.setEncoding(reqBean.encoding);

        Protocol.Rect.Builder rect = Protocol.Rect.newBuilder();
        rect.setHeight(reqBean.screenHeight);
        rect.setWidth(reqBean.screenWidth);

        // Screen size is attached only while the camera is on; the dirty rect further down is
        // added in either case.
        if (globalStat.getCameraOn()) {
            num = EndianUtil.bytesToInt(EndianUtil.intToBytes(globalStat.getQualityLevel()));
            video.setScreenRect(rect);
        }
        // The capture index field is filled from GlobalStat's frame-rate getter.
        video.setScreencapIndex(globalStat.getFrameRate());
        LogX.i("ReqCameraHostForward65"
                , " camera todesk=="
                        + "capsend==截屏次第:" + globalStat.getFrameRate()
                        + "==包序号：" + globalStat.getQualityLevel()
        );
        // Advances the shared counter once per built packet; for example, quality level 7 frames
        // num 7 and leaves 8 for the next packet.
        globalStat.setQualityLevel(globalStat.getQualityLevel() + 1);

        // The dirty rect starts at origin 0,0 with the frame's height and width, so it covers the
        // whole frame.
        rect.setX(0);
        rect.setY(0);
        video.addDirtyRect(rect);
        builder.setVideoPacket(video.build());
        byte[] bodyBytes = builder.build().toByteArray();

        // Same key choice as the audio packet: the accountPref encrypt_key when Client_ToB's type
        // is 3, else the local device id for a pending count of 1, else the temporary password
        // plus user id.
        if (3 == EnumClientType.Client_ToB.getType()) {
            bodyBytes = MySodiumUtil.encryptWithKey(bodyBytes, MmkvManager.getProcessor("accountPref").getString("encrypt_key"));

        } else {
            if (UserPref.getPendingCount() == 1) {
                bodyBytes = MySodiumUtil.encryptWithKey(bodyBytes, UserPref.getLocalDeviceId());
            } else {
                bodyBytes = MySodiumUtil.encryptWithKey(bodyBytes, UserPref.getTemporaryPassword() + UserPref.getId());
            }
        }
        // Same 9-byte header as the audio packet, but the int after the type byte carries the
        // sequence number instead of zero.
        ByteBuffer buffer = ByteBuffer.allocate(bodyBytes.length + 9);
        buffer.putInt(bodyBytes.length + 5);
        buffer.put(ForwardType.Type_Forward65);
        buffer.putInt(num);
        buffer.put(bodyBytes);
        buffer.flip();
        return buffer;
    }
}
