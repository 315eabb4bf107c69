/*
 * Builds a center Camera request with the camera client connector's controlled id and an empty
 * password. It frames the request as a 4-byte big-endian length, the camera-connect type byte and
 * the protobuf bytes. autoRetryType returns 2 when force login is set and 1 otherwise.
 */
package com.valdeto.desktop.host_module.req;

import center.Center;

import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqCameraConnect extends CenterReq<ReqCameraConnect> {

    public String id;
    public String pass;

    public ReqCameraConnect() {
        // The id is read once at construction, so the request carries the connector's controlled
        // id from that moment, not from send time.
        id = CameraClientConnector.getInstance().getControlledId();
        pass = "";
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraConnect request) {
        Center.Camera.Builder cameraBuilder = Center.Camera.newBuilder();
        cameraBuilder.setId(request.id);
        cameraBuilder.setPass(request.pass);

        byte[] bytes = cameraBuilder.build().toByteArray();

        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put(Type.Type_CameraConnect);
        buffer.put(bytes);

        ((Buffer) buffer).flip();
        return buffer;
    }

    @Override
    public int autoRetryType() {
        if (SettingConsumerKt.isForceLogin()) {
            return 2;
        } else {
            return 1;
        }
    }
}
