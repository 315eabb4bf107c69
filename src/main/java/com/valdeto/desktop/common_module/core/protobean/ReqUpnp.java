/*
 * Reports a UPnP mapping to the control peer by packing the fdnum value, local port, stored IP and
 * port 1, plus the device's local address and mask, into an UpnpEvent. It encrypts the serialized
 * ClientToHost with the connector key and frames the ciphertext behind a length int and the
 * Type_Forward79 byte.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.NetUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Session;

public class ReqUpnp extends ControlReq<ReqUpnp> {
    /**
     * upnpIp and fdNum are read from UserPref when the object is created, not when it is encoded,
     * so later preference changes are not picked up.
     */
    private String upnpIp = UserPref.getIp();
    private int upnpPort = 1;
    private int localPort;
    private int fdNum;

    public ReqUpnp(int localPort) {
        this.localPort = localPort;
        this.fdNum = UserPref.getFdnum();
    }

    @Override
    public ByteBuffer getByteBuffer(ReqUpnp msg) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.UpnpEvent.Builder upnpEvent = Session.UpnpEvent.newBuilder();
        upnpEvent.setFdnum(msg.fdNum);
        upnpEvent.setLocalPort(msg.localPort);
        upnpEvent.setUpnpIp(msg.upnpIp);
        upnpEvent.setUpnpPort(msg.upnpPort);

        List localAddrs = new ArrayList<Session.LocalAddr_Mask>();
        Session.LocalAddr_Mask.Builder localAddr = Session.LocalAddr_Mask.newBuilder();
        try {
            // Only one address entry is sent, built from elements 0 and 1 of getLocalIpAndMask;
            // any exception here or in encryption makes the method return null.
            localAddr.setLocalIp(NetUtils.getLocalIpAndMask()[0]);
            localAddr.setLocalMask(NetUtils.getLocalIpAndMask()[1]);
            localAddrs.add(localAddr.build());
            upnpEvent.addAllLocalAddrs(localAddrs);

            Session.UpnpEvent upnp = upnpEvent.build();
            builder.setUpnpEvent(upnp);
            Session.ClientToHost clientToHost = builder.build();
            ByteBuffer buffer = null;

            byte[] bytes = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), ControlConnector.getInstance().getKey());

            // The length counts the type byte but not itself: 48 encrypted bytes give a 53-byte
            // buffer with length 49.
            buffer = ByteBuffer.allocate(bytes.length + 1 + 4);
            buffer.putInt(bytes.length + 1); // length 加上1字节的主类型
            buffer.put(ForwardType.Type_Forward79);
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
