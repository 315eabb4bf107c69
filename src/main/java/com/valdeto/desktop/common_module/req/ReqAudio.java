/*
 * Encodes an open-audio request as a ClientToHost protobuf holding an AudioEvent, for the control
 * connection of ControlReq. getByteBuffer ignores its argument. It reads openAudio from this
 * instance and fdnum from UserPref each time it is called.
 */
package com.valdeto.desktop.common_module.req;

import com.google.protobuf.AbstractMessageLite;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqAudio extends ControlReq<ReqAudio> {

    public final int openAudio;

    public ReqAudio(int openAudio) {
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
    public ByteBuffer getByteBuffer(ReqAudio reqAudio) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.AudioEvent.Builder audioBuilder = Session.AudioEvent.newBuilder();
        audioBuilder.setOpenAudio(openAudio);
        // fdnum goes through the EndianUtil byte round trip before being set, the same as on the
        // camera-host audio path.
        audioBuilder.setFdnum(EndianUtil.toInt(EndianUtil.toBytes(UserPref.getFdnum())));
        builder.setAudioEvent(audioBuilder.build());
        AbstractMessageLite message = builder.build();
        // The buffer holds only the raw serialized bytes, flipped so it can be read from the
        // start. Any framing is left to the caller.
        ByteBuffer inputBuffer = ByteBuffer.allocate(message.toByteArray().length);
        inputBuffer.put(message.toByteArray());
        inputBuffer.flip();

        return inputBuffer;
    }

}
