/*
 * Builds an encrypted recapture frame for the control connection. A ClientToHost message carrying
 * a RecaptureEvent with fdnum and mode is serialized, encrypted with ControlConnector's key, and
 * written as a length, the type byte 0x79 and the ciphertext. fdnum comes from UserPref when the
 * request is constructed, not when it is encoded.
 */
package com.valdeto.desktop.common_module.req;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqRecapture extends ControlReq<ReqRecapture> {

    public int fdnum;
    public int mode;

    public ReqRecapture(int mode) {
        this.fdnum = UserPref.getFdnum();
        this.mode = mode;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqRecapture reqRecapture) {

        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.RecaptureEvent.Builder recaptureBuilder = Session.RecaptureEvent.newBuilder();
        recaptureBuilder.setFdnum(reqRecapture.fdnum);
        recaptureBuilder.setMode(reqRecapture.mode);

        // The event is built before it is attached, so its fdnum and mode are fixed in the
        // serialized message.
        builder.setRecapEvent(recaptureBuilder.build());

        com.google.protobuf.AbstractMessageLite message = builder.build();
        // Encryption needs the connector's key to be present at encode time. The ciphertext size
        // sets the frame size.
        byte[] encrypted = MySodiumUtil.encryptWithKey(message.toByteArray(), ControlConnector.getInstance().getKey());
        // The prefix excludes its own four bytes. For example, 64 bytes of ciphertext give length
        // 65 and a 69-byte buffer.
        int length = encrypted.length + 1;

        ByteBuffer inputBuffer = ByteBuffer.allocate(4 + 1 + encrypted.length);
        inputBuffer.putInt(length);
        inputBuffer.put((byte) 0x79);
        inputBuffer.put(encrypted);
        inputBuffer.flip();

        return inputBuffer;

    }

}
