package com.valdeto.desktop.host_module.resp;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.core.connector.UpnpConnector;
import com.valdeto.desktop.common_module.net.response.ControlRes;
import com.valdeto.desktop.common_module.net.response.IControlResp;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Session;

/**
 * 处理0x79消息: 被控端发来的 UPNP 地址，主控端据此直连被控端
 */
public class UpnpControlledRespHandler79 extends IControlResp {
    private final String logTag = "UpnpControlledRespHandler";

    @Override
    public void onResp(ControlRes response) {
        byte[] messageSourceData = response.data;
        // A message shorter than the 4-byte header int is dropped.
        if (messageSourceData == null || messageSourceData.length < 4) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(messageSourceData);
        //前面4个byte不用解密
        buffer.getInt();
        byte[] data = new byte[messageSourceData.length - 4];
        buffer.get(data);
        byte[] decrypt = MySodiumUtil.decrypt(data, ControlConnector.getInstance().getKey());
        Session.HostToClient result;
        try {
            result = Session.HostToClient.parseFrom(decrypt);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithTag(logTag, "0x" + Integer.toHexString(getType()) + " parse error = " + e);
            return;
        }
        // Only the first UPnP event counts; once the link runs over UPnP later events are ignored.
        if (!result.hasUpnpEvent() || UpnpConnector.getInstance().isIsUseUpnp()) {
            return;
        }
        Session.UpnpEvent upnpEvent = result.getUpnpEvent();
        LogX.infoWithTag(logTag, "upnp==" + "afterResp: UpnpEvent, upnp ip:" + upnpEvent.getUpnpIp() + " port:" + upnpEvent.getUpnpPort());
        UpnpConnector.getInstance().setUpnpIp(upnpEvent.getUpnpIp());
        UpnpConnector.getInstance().setUpnpPort(upnpEvent.getUpnpPort());
        UpnpConnector.getInstance().setServerFdnum(upnpEvent.getFdnum());
        UpnpConnector.getInstance().setLocalIP(upnpEvent.getLocalIp());
        UpnpConnector.getInstance().setLocalPort(upnpEvent.getLocalPort());
        UpnpConnector.getInstance().setLocalMask(upnpEvent.getLocalMask());
        List<Session.LocalAddr_Mask> localAddrs = new ArrayList<>();
        for (int i = 0; i < upnpEvent.getLocalAddrsCount(); i++) {
            localAddrs.add(upnpEvent.getLocalAddrs(i));
        }
        UpnpConnector.getInstance().setMlocalAddrMaskList(localAddrs);
        // Connects only after every address field of this event is set.
        UpnpConnector.getInstance().connectUpnpClient();
    }

    @Override
    public byte getType() {
        return 0x79;
    }
}
