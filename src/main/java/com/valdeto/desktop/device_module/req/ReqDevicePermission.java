/*
 * Encodes a device-permission query that pairs a machine id with an email address in a protobuf
 * UserDevicePermissions message, framed with type byte -121.
 */
package com.valdeto.desktop.device_module.req;

import center.Center;

import com.valdeto.desktop.common_module.net.request.CenterReq;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ReqDevicePermission extends CenterReq<ReqDevicePermission> {
    /**
     * Callers set these directly. A null in either field makes its protobuf setter throw
     * NullPointerException.
     */
    public String macId;
    public String email;

    @Override
    public int autoRetryType() {
        return 2;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqDevicePermission data) {
        Center.UserDevicePermissions.Builder UserDevicePermissions = Center.UserDevicePermissions.newBuilder();
        UserDevicePermissions.setMacid(data.macId);
        UserDevicePermissions.setEmail(data.email);
        Center.UserDevicePermissions UserDevicePermissionsBean = UserDevicePermissions.build();
        byte[] header = UserDevicePermissionsBean.toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.allocate(9 + 4 + header.length);
        // The length field covers the bytes after it: a 20-byte body -> 25.
        byteBuffer.putInt(5 + header.length);
        byteBuffer.putInt(0);
        // Only the low eight bits of -121 are stored, so 0x87 goes on the wire.
        byteBuffer.put((byte) -121);
        byteBuffer.put(header);
        ((Buffer) byteBuffer).flip();
        // After flip the buffer reads from position 0 up to the end of the body.
        return byteBuffer;
    }
}
