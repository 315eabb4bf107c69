/*
 * Builds the client request that switches the host to the camera at a given index. It sends a
 * CameraChange event inside CamClientToHost, encrypted with the CameraClientConnector key and
 * framed as length, type byte and body.
 */
package com.valdeto.desktop.camera_module.req;

import com.google.protobuf.AbstractMessageLite;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.net.request.CameraClientReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * MobileClient--->MobileHost 摄像头切换请求
 * 转发类型--121
 */
public class ReqCameraClientCameraSwitch extends CameraClientReq<ReqCameraClientCameraSwitch> {
    public final int index;

    public ReqCameraClientCameraSwitch(int index) {
        this.index = index;
    }

    @Override
    public int dataChannelType(){
        return -1;
    }

    @Override
    public byte getForwardType() {
        return 121;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraClientCameraSwitch req) {

        Session.CamClientToHost.Builder builder = Session.CamClientToHost.newBuilder();
        Session.CameraChange.Builder cameraChangeBuilder = Session.CameraChange.newBuilder();
        cameraChangeBuilder.setIndex(index);
        // The same index also travels as its decimal string in the current-camera GUID; for
        // example, index 1 becomes "1".
        cameraChangeBuilder.setCurCamGuid(toByteString("" + index));
        builder.setCamerachangeEvent(cameraChangeBuilder.build());

        AbstractMessageLite res = builder.build();
        LogX.info("ReqCameraClientCameraSwitch", "key=<hidden>");

        // The prefix covers the type byte plus the encrypted body. An 80-byte body gives an
        // 85-byte buffer whose first int is 81.
        byte[] bodyBytes = MySodiumUtil.encryptWithKey(res.toByteArray(), CameraClientConnector.getInstance().getKey());
        int len = bodyBytes.length + 1 + 4;
        ByteBuffer byteBuffer = ByteBuffer.allocate(len);
        byteBuffer.putInt(bodyBytes.length + 1);
        byteBuffer.put(getForwardType()); //转发类型
        byteBuffer.put(bodyBytes);
        byteBuffer.flip();
        return byteBuffer;
    }


}
