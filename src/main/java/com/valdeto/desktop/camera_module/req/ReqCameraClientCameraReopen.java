/*
 * Builds the client request asking the host to reopen its camera for a given fdnum. It sends a
 * ReopenCameraEvent wrapped in CamClientToHost, encrypted with the CameraClientConnector key and
 * framed with the forward-type byte.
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
 * MobileClient--->MobileHost 重新打开摄像头请求
 */
public class ReqCameraClientCameraReopen extends CameraClientReq<ReqCameraClientCameraReopen> {
    public final int fdnum;

    public ReqCameraClientCameraReopen(int fdnum) {
        this.fdnum = fdnum;
    }

    /**
     * Reports -1 as this request's data channel type to the CameraClientReq base.
     */
    @Override
    public int dataChannelType(){
        return -1;
    }

    @Override
    public byte getForwardType() {
        return 121;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraClientCameraReopen req) {

        Session.CamClientToHost.Builder builder = Session.CamClientToHost.newBuilder();
        Session.ReopenCameraEvent.Builder openCameraBuilder = Session.ReopenCameraEvent.newBuilder();
        openCameraBuilder.setFdnum(fdnum);
        builder.setReopenCamera(openCameraBuilder.build());

        AbstractMessageLite res = builder.build();
        LogX.info("ReqCameraClientCameraReopen", "key=<hidden>");

        // getForwardType supplies the type byte, so the framed value always matches the override.
        // For a 40-byte encrypted body the buffer is 45 bytes with length prefix 41.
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
