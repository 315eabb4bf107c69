/*
 * Wraps gamepad state bytes from a GetStateResponse in the GamepadData field of a ClientToHost
 * message and returns the plain serialized message, with no length prefix or type byte in the
 * buffer. The overrides report forward type 0x7B and data channel type 1 separately.
 */
package com.valdeto.desktop.host_module.req;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.host_module.model.joystick.GetStateResponse;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqJoystick extends ControlReq<ReqJoystick> {

    public ByteString stream;

    public ReqJoystick(GetStateResponse getStateResponse) {
        // copyFrom copies the bytes, so later changes to the returned array do not affect this
        // request.
        this.stream = ByteString.copyFrom(getStateResponse.toBytes());
    }

    @Override
    public int dataChannelType() {
        return 1;
    }

    @Override
    public byte getForwardType() {
        return 0x7B;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqJoystick req) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.GamepadData.Builder keyEventBuilder = Session.GamepadData.newBuilder();
        keyEventBuilder.setStream(req.stream);
        builder.setGamepaddata(keyEventBuilder.build());
        Session.ClientToHost clientToHost = builder.build();
        // The buffer is sized to exactly the serialized message and flipped so it reads from
        // position 0.
        ByteBuffer buffer = ByteBuffer.allocate(clientToHost.toByteArray().length);
        buffer.put(clientToHost.toByteArray());
        buffer.flip();
        return buffer;
    }

}
