/*
 * Builds the client-to-host frame that turns remote audio on or off. The constructor snapshots the
 * remote address as the audio GUID, and the fdnum, from UserPref. getByteBuffer packs those values
 * with openAudio into an AudioEvent inside a CamClientToHost message, encrypts it with the
 * CameraClientConnector key, and frames it.
 */
package com.valdeto.desktop.camera_module.req;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.net.request.CameraClientReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * MobileClient--->MobileHost
 * 开关音频请求
 */
public class ReqCameraAudioHost79 extends CameraClientReq<ReqCameraAudioHost79> {
    public int openAudio;
    public ByteString audioGuid = null;
    public int fdnum = 0;//Fdnum

    /**
     * Remote address and fdnum are read once here, so later changes in UserPref do not affect an
     * already built request.
     */
    public ReqCameraAudioHost79(int openAudio) {
        this.openAudio = openAudio;
        this.audioGuid = toByteString(UserPref.getRemoteAddr());
        this.fdnum = UserPref.getFdnum();
    }


    @Override
    public ByteBuffer getByteBuffer(ReqCameraAudioHost79 req) {

        Session.CamClientToHost.Builder builder = Session.CamClientToHost.newBuilder();
        Session.AudioEvent.Builder audioBuilder=Session.AudioEvent.newBuilder();
        audioBuilder.setFdnum(req.fdnum);
        audioBuilder.setAudioGuid(req.audioGuid);
        audioBuilder.setOpenAudio(req.openAudio);
        builder.setAudioEvent(audioBuilder.build());


        AbstractMessageLite res = builder.build();
        LogX.info("cstest", "开关音频=" + req.openAudio+",pass="+ UserPref.isPasswordEncrypted());

        // The frame is a big-endian int holding the length of the type byte plus the encrypted
        // body, then the type byte, then the body. For a 60-byte body the buffer is 65 bytes and
        // the prefix reads 61. Flip leaves position 0 and the limit at the end, so the buffer is
        // ready to be read.
        byte[] bodyBytes = MySodiumUtil.encryptWithKey(res.toByteArray(), CameraClientConnector.getInstance().getKey());
        int len = bodyBytes.length + 1 + 4;
        ByteBuffer byteBuffer = ByteBuffer.allocate(len);
        byteBuffer.putInt(bodyBytes.length + 1);
        byteBuffer.put((byte) 121); //转发类型
        byteBuffer.put(bodyBytes);
        byteBuffer.flip();
        return byteBuffer;
    }
}
