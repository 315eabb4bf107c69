/*
 * Handles camera-host messages of type 0x74. It decrypts the whole payload, with no prefix
 * dropped, using this device's temporary password plus ID, and parses it as a
 * Session.CamClientToHost. If that parse fails, it retries with the local device ID as key, and
 * returns after logging when the retry fails too. A UPnP event that passes the connector and
 * function-right checks is stored on the UpnpScreenProjectionConnector singleton and started.
 * Otherwise, a local-setting quality event sets the global stream mode and resets the capturer
 * size.
 */
package com.valdeto.desktop.camera_module.resp;

import androidx.annotation.RequiresApi;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.UpnpScreenProjectionConnector;
import com.valdeto.desktop.common_module.net.GlobalStat;
import com.valdeto.desktop.common_module.net.response.CameraHostRes;
import com.valdeto.desktop.common_module.net.response.ICameraHostResp;
import com.valdeto.desktop.common_module.net.util.ScreenUtils;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class CameraHostRespHandler74 extends ICameraHostResp {

    @Override
    public byte getType() {
        // 116 is 0x74 in hex, the code named in the log messages.
        return 116;
    }


    @Override
    @RequiresApi
    public void onResp(CameraHostRes res) {
        byte[] tmpBuffer = res.data;
        ByteBuffer buffer = ByteBuffer.wrap(tmpBuffer);
        // Unlike the client handlers, no prefix is skipped: dstBuffer has the same length as
        // res.data and receives all of it.
        byte[] dstBuffer = new byte[res.data.length];
        buffer.get(dstBuffer);
        Session.CamClientToHost result = null;
        //解密
        String passIdKey = UserPref.getTemporaryPassword() + UserPref.getId();
        // This call is outside the try, so only a parse failure on its output reaches the
        // fallback.
        byte[] passIdKeyDecrypt = MySodiumUtil.decrypt(dstBuffer, passIdKey);
        try {
            result = Session.CamClientToHost.parseFrom(passIdKeyDecrypt);
            if (result == null) {
                throw new InvalidProtocolBufferException("passIdKeyDecrypt, result is null");
            }
            LogX.infoWithTag("UpnpCameraHostRespHandler74", "SecureConnectTag, 收到0x74消息，pass+id解密成功  result = " + result);
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithTag("UpnpCameraHostRespHandler74", "SecureConnectTag, 收到0x74消息，pass+id解密失败，error = " + e);
            try {
                byte[] sessionKeyDecrypt = MySodiumUtil.decrypt(dstBuffer, UserPref.getLocalDeviceId());
                result = Session.CamClientToHost.parseFrom(sessionKeyDecrypt);
                if (result == null) {
                    throw new InvalidProtocolBufferException("sessionKeyDecrypt, result is null");
                }
                LogX.infoWithTag("UpnpCameraHostRespHandler74", "SecureConnectTag, 收到0x74消息，sessionKey解密成功  result = " + result);
            } catch (Exception sessionKeyExp) {
                LogX.errorWithTag("UpnpCameraHostRespHandler74", "SecureConnectTag, 收到0x74消息，sessionKey解密失败，error = " + sessionKeyExp);
                return;
            }
        }
        LogX.info("UpnpCameraHostRespHandler74 result.hasUpnpEvent()=" + result.hasUpnpEvent());
        // With else-if, a UPnP event that is gated out (connector already using UPnP or function
        // right 2) still lets the local-setting check run, but when this branch runs, any local
        // setting is ignored.
        if (result.hasUpnpEvent() && !UpnpScreenProjectionConnector.getInstance().isIsUseUpnp() && UserPref.getFunctionRight() != 2) {
            Session.UpnpEvent event = result.getUpnpEvent();
            LogX.infoWithTag("UpnpCameraHostRespHandler74", "upnp==cap==afterResp: UpnpEvent!!!");
            // Built and stored even if the event lists no local addresses, giving the connector an
            // empty list.
            ArrayList<Session.LocalAddr_Mask> localAddrMasks = new ArrayList<>();
            if (event.getLocalAddrsCount() > 0) {
                for (int i = 0; i < event.getLocalAddrsCount(); i++) {
                    localAddrMasks.add(event.getLocalAddrs(i));
                    LogX.infoWithTag("UpnpCameraHostRespHandler74", "upnp==UpnpControlledWorker local ip:" + event.getLocalAddrs(i).getLocalIp());
                }
            }
            UpnpScreenProjectionConnector.getInstance().setMlocalAddrMaskList(localAddrMasks);
            UpnpScreenProjectionConnector.getInstance().setLocalPort(event.getLocalPort());
            UpnpScreenProjectionConnector.getInstance().setFdnum(event.getFdnum());
            UpnpScreenProjectionConnector.getInstance().setUpnpIp(event.getUpnpIp());
            UpnpScreenProjectionConnector.getInstance().setUpnpPort(event.getUpnpPort());
            LogX.infoWithTag("UpnpCameraHostRespHandler74", "upnp==local port:" + event.getLocalPort());
            LogX.infoWithTag("UpnpCameraHostRespHandler74", "upnp==upnp ip:" + event.getUpnpIp());
            LogX.infoWithTag("UpnpCameraHostRespHandler74", "upnp==upnp port:" + event.getUpnpPort());


            // Invoked only after all five values have been set on the singleton.
            UpnpScreenProjectionConnector.getInstance().doUpnpEvent(true);

        } else if (result.hasLocalsettingEvent()) {
            Protocol.LocalSetting localSetting = result.getLocalsettingEvent();
            // Only the quality part of a local setting is used; a setting without it changes
            // nothing.
            if (localSetting.hasQualityEvent()) {
                LogX.infoWithTag("UpnpCameraHostRespHandler74", "controlwidth74 before====================" + GlobalStat.INSTANCE.getStreamMode());
                // The gear value becomes the stream mode before resetCapturerSize is called with
                // the application context.
                GlobalStat.INSTANCE.setStreamMode(localSetting.getQualityEvent().getGear());
                LogX.infoWithTag("UpnpCameraHostRespHandler74", "controlwidth74 ====================" + GlobalStat.INSTANCE.getStreamMode());
                ScreenUtils.resetCapturerSize(BaseAppUtil.getAppContext());
            }

        }
    }
}
