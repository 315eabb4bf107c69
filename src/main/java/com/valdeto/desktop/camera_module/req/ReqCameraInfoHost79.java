/*
 * Builds the encrypted 0x79 device-list message a camera host sends to a client. The constructor
 * fills cameraList with two fixed entries, the back camera (index and GUID 0) and the front camera
 * (index and GUID 1), using localized names. getByteBuffer turns that list into video device
 * entries, adds one default-microphone audio entry and a current-camera event for the back camera.
 * It then encrypts and frames the CamHostToClient message like the other 0x79 requests.
 */
package com.valdeto.desktop.camera_module.req;

import android.content.Context;

import com.valdeto.desktop.camera_module.R;
import com.valdeto.desktop.camera_module.SwitchCameraBean;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import belvitec.android.todesk.proto.Session;

/**
 * 相机设备信息，消息ID 0x79
 */

public class ReqCameraInfoHost79 extends CameraHostReq<ReqCameraInfoHost79> {

    /**
     * Read by getByteBuffer, so entries that callers add after construction are also sent as video
     * devices.
     */
    public ArrayList<SwitchCameraBean> cameraList = new ArrayList<>();

    public ReqCameraInfoHost79() {
        Context applicationCtx = BaseAppUtil.getAppContext();
        SwitchCameraBean swbBackCamera = new SwitchCameraBean(0, applicationCtx.getResources().getString(R.string.camera_back_camera), "0", false);
        SwitchCameraBean swbFrontCamera = new SwitchCameraBean(1, applicationCtx.getResources().getString(R.string.camera_front_camera), "1", false);

        cameraList.add(swbBackCamera);
        cameraList.add(swbFrontCamera);
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraInfoHost79 reqCameraInfoSwitch) {
        Session.CamHostToClient.Builder request = Session.CamHostToClient.newBuilder();
        Session.DeviceUpdated.Builder devUpdatedBuilder = Session.DeviceUpdated.newBuilder();

        Session.CameraInfo.Builder cameraInfoBuilder = Session.CameraInfo.newBuilder();
        // The current-camera event always reports the back camera at index 0, GUID "0" and image
        // quality 2, regardless of the list contents.
        cameraInfoBuilder.setCamName(toByteString(BaseAppUtil.getAppContext().getResources().getString(R.string.camera_back_camera)));
        cameraInfoBuilder.setCamIndex(0);
        cameraInfoBuilder.setImgquality(2);
        cameraInfoBuilder.setCamGuid(toByteString("0"));
        request.setCameraEvent(cameraInfoBuilder.build());

        //摄像头列表
        ArrayList<Session.CameraDeviceInfo> frontCameraList = new ArrayList<>();
        // Each list entry maps to one CameraDeviceInfo, with GUID, id as index and name carried
        // over directly, so the default list yields two video devices.
        for (SwitchCameraBean cameraBean : cameraList) {
            Session.CameraDeviceInfo.Builder deviceinfo = Session.CameraDeviceInfo.newBuilder();
            deviceinfo.setDevGuid(toByteString(cameraBean.getGuid()));
            deviceinfo.setDevIndex(cameraBean.getId());
            deviceinfo.setDevName(toByteString(cameraBean.getName()));
            frontCameraList.add(deviceinfo.build());
        }
        devUpdatedBuilder.addAllVideoDevs(frontCameraList).build();


        //音频列表
        ArrayList<Session.CameraDeviceInfo> frontAudioList = new ArrayList<>();

        // Only one audio device is reported: the default microphone with index 0 and GUID "0".
        Session.CameraDeviceInfo.Builder audiodeviceinfo = Session.CameraDeviceInfo.newBuilder();
        audiodeviceinfo.setDevGuid(toByteString("0"));
        audiodeviceinfo.setDevIndex(0);
        audiodeviceinfo.setDevName(toByteString(BaseAppUtil.getAppContext().getResources().getString(R.string.camera_default_microphone)));
        frontAudioList.add(audiodeviceinfo.build());


        devUpdatedBuilder.addAllAudioDevs(frontAudioList).build();


        request.setDevUpdateEvent(devUpdatedBuilder.build());
        Session.CamHostToClient clientToHost = request.build();

        byte[] encrypt;
        // Same key choice as the switch requests: the local device id when the pending count is 1,
        // otherwise the temporary password followed by the user id.
        if (UserPref.getPendingCount() == 1) {
            String securitKey = UserPref.getLocalDeviceId();
            encrypt = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), securitKey);
        } else {
            String key = UserPref.getTemporaryPassword() + UserPref.getId();
            encrypt = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), key);
        }

        // For example, 60 encrypted bytes give a 69-byte buffer whose length field is 65, counting
        // the type byte, four zero bytes and ciphertext.
        ByteBuffer buffer = ByteBuffer.allocate(encrypt.length + 9);
        buffer.putInt(encrypt.length + 5);
        buffer.put((byte) 0x79);// 这里外层消息id为0x79
        buffer.putInt(0);
        buffer.put(encrypt);
        ((Buffer) buffer).flip();
        return buffer;

    }

}
