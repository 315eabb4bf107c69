/*
 * Builds an encrypted 0x79 host-to-client message that announces the selected audio device by
 * index, GUID and name. The CamHostToClient body is encrypted with a key chosen from user
 * preferences. It is framed as length, type byte, four zero bytes and ciphertext.
 */
package com.valdeto.desktop.camera_module.req;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * 音频设备切换，消息ID 0x79
 */

public class ReqCameraHostAudioSwitch extends CameraHostReq<ReqCameraHostAudioSwitch> {

    public int audioIndex;
    public String audioGuid;
    public String audioName;



    public ReqCameraHostAudioSwitch(int audioIndex, String audioGuid, String audioName) {
        this.audioIndex = audioIndex;
        this.audioGuid = audioGuid;
        this.audioName = audioName;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraHostAudioSwitch reqCameraHostCameraInfoSwitch) {

        Session.CamHostToClient.Builder request = Session.CamHostToClient.newBuilder();
        Session.CameraAudioInfo.Builder builder = Session.CameraAudioInfo.newBuilder();

        builder.setAudiocamIndex(audioIndex);
        builder.setAudiocamGuid(toByteString(audioGuid));
        builder.setAudiocamName(toByteString(audioName));

        request.setAudiocamEvent(builder.build());
        Session.CamHostToClient clientToHost = request.build();

        byte[] encrypt;
        // A pending count of exactly 1 selects the local device id as the key; any other count
        // uses the temporary password followed by the user id.
        if (UserPref.getPendingCount() == 1) {
            String securitKey = UserPref.getLocalDeviceId();
            encrypt = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), securitKey);
        } else {
            String key = UserPref.getTemporaryPassword() + UserPref.getId();
            encrypt = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), key);
        }

        // The length covers the type byte, the 4 zero bytes and the ciphertext. For example, 40
        // encrypted bytes give a 49-byte buffer with length 45.
        ByteBuffer buffer = ByteBuffer.allocate(encrypt.length + 9);
        buffer.putInt(encrypt.length + 5);
        buffer.put((byte) 0x79);
        buffer.putInt(0);
        buffer.put(encrypt);
        ((Buffer) buffer).flip();
        return buffer;

    }

    @Override
    public int dataChannelType() {
        return -1;
    }

    /**
     * Matches the type byte written into the frame.
     */
    @Override
    public byte getForwardType() {
        return 0x79;
    }
}
