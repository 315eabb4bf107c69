/*
 * Encodes an open-audio request as a CamClientToHost protobuf holding an AudioEvent, for the
 * camera-host request path of CameraHostReq. getByteBuffer ignores its argument. It uses this
 * instance's openAudio and the fdnum that UserPref holds at the moment of the call.
 */
package com.valdeto.desktop.common_module.req;

import com.google.protobuf.AbstractMessageLite;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class CameraReqAudio extends CameraHostReq<CameraReqAudio> {

    public final int openAudio;

    public CameraReqAudio(int openAudio) {
        this.openAudio = openAudio;
    }

    @Override
    public byte getForwardType() {
        return 121;
    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    @Override
    public ByteBuffer getByteBuffer(CameraReqAudio audio) {
        Session.CamClientToHost.Builder builder = Session.CamClientToHost.newBuilder();
        Session.AudioEvent.Builder audiobuilder = Session.AudioEvent.newBuilder();
        audiobuilder.setOpenAudio(openAudio);
        // fdnum is passed through EndianUtil.toBytes and then toInt before it is set, so the value
        // sent is whatever that round trip produces.
        audiobuilder.setFdnum(EndianUtil.toInt(EndianUtil.toBytes(UserPref.getFdnum())));
        builder.setAudioEvent(audiobuilder.build());
        AbstractMessageLite message = builder.build();
        // The buffer is sized exactly to the serialized message and flipped to span it. No length
        // prefix or type byte is added here.
        ByteBuffer inputBuffer = ByteBuffer.allocate(message.toByteArray().length);
        inputBuffer.put(message.toByteArray());
        inputBuffer.flip();

        return inputBuffer;
    }

}
