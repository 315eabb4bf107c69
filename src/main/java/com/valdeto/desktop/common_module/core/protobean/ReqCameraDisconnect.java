/*
 * Builds the camera client's disconnect packet: a ClientToHost CloseEvent carrying the stored
 * forward number. It is encrypted with the control connector's key and framed with a length and
 * the Forward79 type byte.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.CameraClientReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqCameraDisconnect extends CameraClientReq<ReqCameraDisconnect> {
    private int fdnum;

    public ReqCameraDisconnect() {
        // Read from preferences once, so a later change to the stored fdnum is not seen by this
        // instance.
        this.fdnum = UserPref.getFdnum();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraDisconnect req) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.CloseEvent.Builder closeEvent = Session.CloseEvent.newBuilder();
        closeEvent.setFdnum(req.fdnum);
        builder.setCloseEvent(closeEvent.build());
        byte[] bytes = builder.build().toByteArray();
        // The ciphertext must exist before allocation because its length sets the buffer size and
        // the length field.
        byte[] encrypt = MySodiumUtil.encryptWithKey(bytes, ControlConnector.getInstance().getKey());
        // This frame has no fdnum slot, only a length, the type byte and the ciphertext. A 40-byte
        // ciphertext gives a 45-byte buffer with a length of 41.
        ByteBuffer buffer = ByteBuffer.allocate(encrypt.length + 5);
        buffer.putInt(encrypt.length + 1);
        buffer.put(ForwardType.Type_Forward79);
        buffer.put(encrypt);
        buffer.flip();
        return buffer;
    }
}
