/*
 * Builds an encrypted 0x79 host-to-client camera event carrying the chosen camera index and image
 * quality. It uses the same key choice and frame layout as ReqCameraHostAudioSwitch.
 */
package com.valdeto.desktop.camera_module.req;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * 摄像头切换，消息ID 0x79
 */

public class ReqCameraHostCameraInfoSwitch extends CameraHostReq<ReqCameraHostCameraInfoSwitch> {

    public int cameraIndex;
    public int imageQuality;//图像质量

    public ReqCameraHostCameraInfoSwitch(int cameraIdx, int imageQuality) {
        this.cameraIndex = cameraIdx;
        this.imageQuality = imageQuality;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraHostCameraInfoSwitch reqCameraHostCameraInfoSwitch) {

        Session.CamHostToClient.Builder request = Session.CamHostToClient.newBuilder();
        Session.CameraInfo.Builder builder = Session.CameraInfo.newBuilder();

        builder.setCamIndex(cameraIndex);
        // The GUID is the index as a decimal string, so index 1 gives "1", matching the GUIDs
        // listed by ReqCameraInfoHost79.
        builder.setCamGuid(toByteString(cameraIndex + ""));
        builder.setImgquality(imageQuality);

        request.setCameraEvent(builder.build());
        Session.CamHostToClient clientToHost = request.build();

        byte[] encrypt;
        // The key is the local device id when the pending count is 1, otherwise the temporary
        // password plus the user id.
        if (UserPref.getPendingCount() == 1) {
            String securitKey = UserPref.getLocalDeviceId();
            encrypt = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), securitKey);
        } else {
            String key = UserPref.getTemporaryPassword() + UserPref.getId();
            encrypt = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), key);
        }

        // The length counts the type byte, four zero bytes and ciphertext: 40 encrypted bytes
        // become a 49-byte frame with length 45.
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
     * The forward type matches the 0x79 type byte written in the frame.
     */
    @Override
    public byte getForwardType() {
        return 0x79;
    }
}
