/*
 * Wraps the bytes of a MappingRequest in the GamepadData field of a ClientToHost message and
 * returns the plain serialized message with forward type 0x7B. The framing matches ReqJoystick
 * except that dataChannelType returns -1.
 */
package com.valdeto.desktop.host_module.req;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.host_module.model.joystick.MappingRequest;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqJoystickMapping extends ControlReq<ReqJoystickMapping> {

    public ByteString stream;

    public ReqJoystickMapping(MappingRequest mappingRequest) {
        // The mapping bytes are copied once at construction, so the request sends the mapping as
        // it was then.
        this.stream = ByteString.copyFrom(mappingRequest.toBytes());
    }

    @Override
    public int dataChannelType() {
        // Returning -1 here, against 1 in ReqJoystick, is the only difference between the two
        // gamepad requests.
        return -1;
    }

    @Override
    public byte getForwardType() {
        return 0x7B;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqJoystickMapping req) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.GamepadData.Builder keyEventBuilder = Session.GamepadData.newBuilder();
        keyEventBuilder.setStream(req.stream);
        builder.setGamepaddata(keyEventBuilder.build());
        Session.ClientToHost clientToHost = builder.build();
        ByteBuffer buffer = ByteBuffer.allocate(clientToHost.toByteArray().length);
        buffer.put(clientToHost.toByteArray());
        buffer.flip();
        return buffer;
    }

}
