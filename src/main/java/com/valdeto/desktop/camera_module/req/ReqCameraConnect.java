/*
 * Builds the framed camera-connect request: a Center.Camera message carrying the controlled id and
 * password, preceded by a length header and type byte 0x31, and picks a retry mode from the
 * force-login setting.
 */
package com.valdeto.desktop.camera_module.req;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.setting.SettingConsumerKt;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqCameraConnect extends CenterReq<ReqCameraConnect> {

    /**
     * Read from the connector when the request object is created, so later changes to the
     * connector's id do not reach this instance.
     */
    public String controlledId = CameraClientConnector.getInstance().getControlledId();
    public String controlledPass = "";

    @Override
    public ByteBuffer getByteBuffer(ReqCameraConnect reqLogin) {
        Center.Camera.Builder builder = Center.Camera.newBuilder();
        builder.setId(reqLogin.controlledId);
        builder.setPass(reqLogin.controlledPass);
        Center.Camera loginRequestBody = builder.build();
        int fieldSizeBody = loginRequestBody.toByteArray().length;

        ByteBuffer buffer;
        // The length counts every byte after the 4-byte length field. For example, a 20-byte body
        // gives 29 bytes here with length 25 (zero id, type byte, body), or 25 bytes with length
        // 21 in the other branch.
        if (EnumClientType.Client_ToDeskIn.getType() == 3) {
            buffer = ByteBuffer.allocate(fieldSizeBody + 9);
            buffer.putInt(fieldSizeBody + 5); // 消息长度，bytes.length+5
            buffer.putInt(0); // 消息被控端id，此处为0
        } else {
            buffer = ByteBuffer.allocate(fieldSizeBody + 5);
            buffer.putInt(fieldSizeBody + 1); // 消息长度，bytes数组元素个数，bytes.length+1
        }

        buffer.put((byte) 0x31);
        buffer.put(loginRequestBody.toByteArray());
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
