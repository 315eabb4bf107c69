/*
 * Builds the encrypted UPnP event frame for the file-transfer control channel. The constructor
 * captures the stored IP, the stored fd number and the caller's local port. getByteBuffer wraps
 * them, with the device's local address and mask, in a FiletransSession request and encrypts it
 * with the file-transfer connector's key. The frame is a 4-byte big-endian length, one type byte,
 * then the ciphertext.
 */
package com.valdeto.desktop.common_module.core.protobean;

import com.valdeto.desktop.common_module.config.FileUserPerf;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.NetUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.FiletransSession;
import belvitec.android.todesk.proto.Session;

/**
 * UPNP请求
 */
public class ReqFiletransUpnp extends ControlReq<ReqFiletransUpnp> {

    private int fdNum;
    private String upnpIp;
    private int upnpPort;
    private int localPort;

    public ReqFiletransUpnp(int localPort) {
        this.upnpIp = UserPref.getIp();
        // The UPnP port is always sent as 1; only the local port comes from the caller.
        this.upnpPort = 1;
        this.localPort = localPort;
        this.fdNum = FileUserPerf.getFileFdNum();
        LogX.infoWithTag("TAG", "upnp ip " + upnpIp + " fdNum " + fdNum);
    }

    @Override
    public ByteBuffer getByteBuffer(ReqFiletransUpnp req) {
        FiletransSession.Request.Builder builder = FiletransSession.Request.newBuilder();
        Session.UpnpEvent.Builder upnpEvent = Session.UpnpEvent.newBuilder();
        upnpEvent.setFdnum(req.fdNum).setLocalPort(req.localPort)
                .setUpnpIp(req.upnpIp)
                .setUpnpPort(req.upnpPort);
        List<Session.LocalAddr_Mask> localAddr_masks = new ArrayList<>();
        Session.LocalAddr_Mask.Builder localAddr = Session.LocalAddr_Mask.newBuilder();
        try {
            // getLocalIpAndMask is called twice: element 0 gives the IP and element 1 the mask.
            // Any exception from here to the flip is caught below.
            localAddr.setLocalIp(NetUtils.getLocalIpAndMask()[0])
                    .setLocalMask(NetUtils.getLocalIpAndMask()[1]);
            localAddr_masks.add(localAddr.build());
            upnpEvent.addAllLocalAddrs(localAddr_masks);
            builder.setUpnpEvent(upnpEvent.build());
            byte[] data = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), FileTransControlConnector.getInstance().getKey());
            // The length field counts the type byte plus the ciphertext but not itself: a 40-byte
            // ciphertext gives a 45-byte buffer whose first int is 41.
            ByteBuffer buffer = ByteBuffer.allocate(4 + 1 + data.length);
            buffer.putInt(1 + data.length);
            buffer.put(ForwardType.Type_Forward65);
            buffer.put(data);
            ((Buffer) buffer).flip();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building or encrypting failed, so callers get null instead of a frame.
        return null;
    }
}
