/*
 * Builds the client request that changes the host's picture quality. The requested quality becomes
 * the minimum quality of an ImageQuality, nested in a LocalSetting event inside CamClientToHost.
 * The message is encrypted with the CameraClientConnector key and framed like the other client
 * requests.
 */
package com.valdeto.desktop.camera_module.req;

import com.google.protobuf.AbstractMessageLite;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.net.request.CameraClientReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * MobileClient--->MobileHost 画质切换请求
 */
public class ReqCameraClientQualitySwitch extends CameraClientReq<ReqCameraClientQualitySwitch> {
    public final int quality;

    public ReqCameraClientQualitySwitch(int quality) {
        this.quality = quality;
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
    public ByteBuffer getByteBuffer(ReqCameraClientQualitySwitch req) {

        Session.CamClientToHost.Builder builder = Session.CamClientToHost.newBuilder();

        Protocol.LocalSetting.Builder settingBuilder = Protocol.LocalSetting.newBuilder();
        Protocol.ImageQuality.Builder qualityBuilder = Protocol.ImageQuality.newBuilder();
        qualityBuilder.setMinQuality(quality);
        // Passing the builder rather than a built message lets protobuf build the nested
        // ImageQuality at this point.
        settingBuilder.setQualityEvent(qualityBuilder);

        builder.setLocalsettingEvent(settingBuilder.build());

        AbstractMessageLite res = builder.build();
        LogX.info("ReqCameraClientCameraSwitch", "key=<hidden>");

        // Frame layout is an int length of the type byte plus body, then the byte from
        // getForwardType, then the body. A 30-byte body yields 35 bytes with prefix 31.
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
