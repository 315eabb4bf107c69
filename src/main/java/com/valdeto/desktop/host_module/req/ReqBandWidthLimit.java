/*
 * Sends a bandwidth limit setting over the control connection. The constructor scales both inputs
 * by 1000 and records the local id. getByteBuffer puts them into a BandwidthLimitSettingEvent
 * inside ClientToHost and encrypts the serialized message with the control connector's key. It
 * then frames the result as a length, type byte 0x78 and the ciphertext.
 */
package com.valdeto.desktop.host_module.req;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

public class ReqBandWidthLimit extends ControlReq<ReqBandWidthLimit> {
    public int bandwidth;
    public int videoEncode;
    public final int scale = 1000;
    public String clientId;

    public ReqBandWidthLimit(int videoEncode, int bandwidth) {
        clientId = UserPref.getId();
        // Example: bandwidth 8 becomes 8000 and videoEncode 2 becomes 2000. Inputs above 2147483
        // wrap around in int multiplication.
        this.bandwidth = bandwidth * scale;
        this.videoEncode = videoEncode * scale;
        LogX.info("ReqBandWidthLimit ,bandWidth = " + this.bandwidth);
    }

    @Override
    public ByteBuffer getByteBuffer(ReqBandWidthLimit request) {
        Session.ClientToHost.Builder clientToHost = Session.ClientToHost.newBuilder();
        Session.BandwidthLimitSettingEvent.Builder builder = Session.BandwidthLimitSettingEvent.newBuilder();
        builder.setBandwidth(request.bandwidth);
        builder.setVideoEncode(request.videoEncode);
        builder.setClientId(request.clientId);

        clientToHost.setBandwidthEvent(builder.build());
        byte[] bytes = clientToHost.build().toByteArray();
        byte[] encrypt = MySodiumUtil.encryptWithKey(bytes, ControlConnector.getInstance().getKey());
        ByteBuffer buffer = ByteBuffer.allocate(encrypt.length + 5);
        // The big-endian length counts the type byte plus the ciphertext: a 100-byte ciphertext
        // gives a 105-byte buffer with a length field of 101.
        buffer.putInt(encrypt.length + 1);
        buffer.put((byte) 0x78);
        buffer.put(encrypt);
        ((Buffer) buffer).flip();
        return buffer;
    }
}
