/*
 * Builds the UPnP event a camera client sends to the camera host. It carries the stored IP, a
 * fixed port of 1, the caller's local port, the stored fd number and the device's local IP and
 * mask. The message is encrypted with CameraClientConnector's key and framed with a length and
 * forward type 79. Any exception while reading the local address or encrypting is printed and the
 * method returns null, so callers must handle a null buffer.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.net.request.CameraClientReq;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.NetUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Session;

public class ReqCameraUpnp extends CameraClientReq<ReqCameraUpnp> {

    private String upnpIp;
    private int upnpPort;
    private int localPort;
    private int fdNum;


    /**
     * IP and fd number are copied from UserPref at construction, so later preference changes do
     * not reach an already-built request.
     */
    public ReqCameraUpnp(int localPort) {
        this.upnpIp = UserPref.getIp();
        this.upnpPort = 1;
        this.localPort = localPort;
        this.fdNum = UserPref.getFdnum();
    }


    @Override
    public ByteBuffer getByteBuffer(ReqCameraUpnp bean) {
        Session.CamClientToHost.Builder builder = Session.CamClientToHost.newBuilder();
        Session.UpnpEvent.Builder event = Session.UpnpEvent.newBuilder();

        event.setFdnum(bean.fdNum);
        event.setLocalPort(bean.localPort);
        event.setUpnpIp(bean.upnpIp);
        event.setUpnpPort(bean.upnpPort);
        List<Session.LocalAddr_Mask> localAddrs = new ArrayList<>();
        Session.LocalAddr_Mask.Builder localAddr = Session.LocalAddr_Mask.newBuilder();
        try {
            // getLocalIpAndMask is called once per field: element 0 supplies the IP and element 1
            // the mask.
            localAddr.setLocalIp(NetUtils.getLocalIpAndMask()[0]);
            localAddr.setLocalMask(NetUtils.getLocalIpAndMask()[1]);
            localAddrs.add(localAddr.build());

            event.addAllLocalAddrs(localAddrs);
            builder.setUpnpEvent(event.build());
            byte[] bodyBytes = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), CameraClientConnector.getInstance().getKey());
            // Frame: a 4-byte length counting the type byte plus body, then the type byte and
            // body. There is no extra int here, so the overhead is 5 bytes; a 40-byte body gives
            // length 41 and a 45-byte buffer.
            ByteBuffer buffer = ByteBuffer.allocate(bodyBytes.length + 5);
            buffer.putInt(bodyBytes.length + 1);
            buffer.put(ForwardType.Type_Forward79);
            buffer.put(bodyBytes);
            buffer.flip();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
