/*
 * Handles camera-client messages of type 0x71. It drops a four-byte prefix, decrypts the rest and
 * parses it as a Session.CamHostToClient. The first key is the controlled peer's password followed
 * by its ID. Only if that parse fails does it retry with the local host name. If both attempts
 * fail, the message is logged and dropped. Each event in the parsed message is then handled in a
 * fixed order: UPnP details go to the UpnpScreenProjectionConnector singleton, and camera,
 * device-list, microphone and capture-error events become bus posts.
 */
package com.valdeto.desktop.camera_module.resp;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valdeto.desktop.common_module.config.Action;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.core.connector.UpnpScreenProjectionConnector;
import com.valdeto.desktop.common_module.net.response.CameraClientRes;
import com.valdeto.desktop.common_module.net.response.ICameraClientResp;
import com.valdeto.desktop.common_module.router.RouteServiceManager;
import com.valdeto.desktop.common_module.router.service.ICameraClientService;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.module_eventbus.BusProvider;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import belvitec.android.todesk.proto.Session;

public class CameraClientRespHandler71 extends ICameraClientResp {

    @Override
    public byte getType() {
        // 113 is 0x71 in hex, the code named in this handler's log messages.
        return 113;
    }


    @Override
    public void onResp(CameraClientRes res) {
        // Stays null until a decryption attempt parses; every path that reaches the event checks
        // has assigned it.
        Session.CamHostToClient result = null;
        // 解析data
        byte[] tmpBuffer = res.data;
        // res.data must hold at least four bytes, since getInt reads them and advances the
        // position; with fewer, getInt throws BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap(tmpBuffer);
        // 丢弃之前的4位
        buffer.getInt();
        // Sized to what remains after the prefix, e.g. 20 bytes of data give a 16-byte ciphertext,
        // so get fills it exactly.
        byte[] dstBuffer = new byte[res.data.length - 4];
        buffer.get(dstBuffer);
        // 解密
        String passIdKey = CameraClientConnector.getInstance().getControlledPass() + CameraClientConnector.getInstance().getControlledId();
        // This decrypt call sits outside the try, so only a parse failure on its output leads to
        // the fallback below.
        byte[] passIdKeyDecrypt = MySodiumUtil.decrypt(dstBuffer, passIdKey);
        try {
            result = Session.CamHostToClient.parseFrom(passIdKeyDecrypt);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
            LogX.infoWithTag("CameraClientRespHandler71", "SecureConnectTag, 收到0x71消息，pass+id解密成功  result = " + result);
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithTag("CameraClientRespHandler71", "SecureConnectTag, 收到0x71消息，pass+id解密失败，error = " + e);
            try {
                byte[] sessionKeyDecrypt = MySodiumUtil.decrypt(dstBuffer, UserPref.getLocalHostName());
                result = Session.CamHostToClient.parseFrom(sessionKeyDecrypt);
                if (result == null) {
                    throw new InvalidProtocolBufferException("sessionKeyDecrypt, result is null");
                }
                LogX.infoWithTag("CameraClientRespHandler71", "SecureConnectTag, 收到0x71消息，sessionKey解密成功  result = " + result);
            } catch (Exception sessionKeyExp) {
                LogX.errorWithTag("CameraClientRespHandler71", "SecureConnectTag, 收到0x71消息，sessionKey解密失败，error = " + sessionKeyExp);
                return;
            }
        }
        //添加upnp
        if (result.hasUpnpEvent()) {
            // UPnP details are applied only when the connector is not already using UPnP and the
            // function right is not 2; otherwise the UPnP event is ignored.
            if (!UpnpScreenProjectionConnector.getInstance().isIsUseUpnp() && UserPref.getFunctionRight() != 2) {
                Session.UpnpEvent event = result.getUpnpEvent();
                LogX.infoWithTag("CameraClientRespHandler71","upnp==cap==afterResp: UpnpEvent!!!");
                // The list is stored even when the event has no local addresses; the connector
                // then receives an empty list.
                ArrayList<Session.LocalAddr_Mask> localAddrMasks = new ArrayList<>();
                if (event.getLocalAddrsCount() > 0) {
                    for (int i = 0; i < event.getLocalAddrsCount(); i++) {
                        localAddrMasks.add(event.getLocalAddrs(i));
                        LogX.infoWithTag("CameraClientRespHandler71","upnp==UpnpControlledWorker local ip:" + event.getLocalAddrs(i).getLocalIp());
                    }
                }
                UpnpScreenProjectionConnector.getInstance().setMlocalAddrMaskList(localAddrMasks);
                UpnpScreenProjectionConnector.getInstance().setLocalPort(event.getLocalPort());
                UpnpScreenProjectionConnector.getInstance().setFdnum(event.getFdnum());
                UpnpScreenProjectionConnector.getInstance().setUpnpIp(event.getUpnpIp());
                UpnpScreenProjectionConnector.getInstance().setUpnpPort(event.getUpnpPort());
                LogX.infoWithTag("CameraClientRespHandler71","upnp==local port:" + event.getLocalPort());
                LogX.infoWithTag("CameraClientRespHandler71","upnp==upnp ip:" + event.getUpnpIp());
                LogX.infoWithTag("CameraClientRespHandler71","upnp==upnp port:" + event.getUpnpPort());
                // Called only after the address list, local port, fdnum, UPnP IP and UPnP port
                // have all been set on the singleton.
                UpnpScreenProjectionConnector.getInstance().doUpnpEvent(true);

            }
        }

        // qualityInfo
        if (result.hasCameraEvent()) {
            Session.CameraInfo cameraEvent = result.getCameraEvent();
            LogX.infoWithTag("CameraClientRespHandler71","hasCameraEvent: qualityInfo=" + cameraEvent);
            if (cameraEvent != null) {
                // The info-changed bundle carries quality and index plus the camera name and GUID,
                // decoded from ByteStrings as UTF-8.
                Bundle bundle = new Bundle();
                bundle.putInt("CAMERA_QUALITY", cameraEvent.getImgquality());
                bundle.putInt("CAMERA_INDEX", cameraEvent.getCamIndex());
                bundle.putString("CAMERA_NAME", cameraEvent.getCamName().toStringUtf8());
                bundle.putString("CAMERA_GUID", cameraEvent.getCamGuid().toStringUtf8());
                BusProvider.getInstance().post(Action.CAMERA_INFO_CHANGED, bundle);
            }
        }
        // 设备列表
        if (result.hasDevUpdateEvent()) {
            // The repeated fields are passed to the service as returned, through raw List types.
            List listCamInfo = result.getDevUpdateEvent().getVideoDevsList();
            List listCamAudioInfo = result.getDevUpdateEvent().getAudioDevsList();
            ICameraClientService iCameraClientService = RouteServiceManager.findProvider(ICameraClientService.class);
            // Without a registered camera client service the lists go nowhere, yet
            // CAMERA_DEVICES_UPDATED is still posted below, with a null payload.
            if (iCameraClientService != null) {
                iCameraClientService.updateCameraDevices(listCamInfo, listCamAudioInfo);
            }
            BusProvider.getInstance().post(Action.CAMERA_DEVICES_UPDATED, null);
            LogX.infoWithTag("CameraClientRespHandler71","hasDevUpdateEvent: listCamInfo=" + listCamInfo.toString() + ",listCamAudioInfo=" + listCamAudioInfo.toString());

        }
        // audioInfo
        if (result.hasAudiocamEvent()) {
            String microPhoneGuid = result.getAudiocamEvent().getAudiocamGuid().toStringUtf8();
            // The name is decoded with toStringUtf8(), like the GUID, so it holds the
            // decoded text.
            String microPhoneName = result.getAudiocamEvent().getAudiocamName().toStringUtf8();
            int microPhoneId = result.getAudiocamEvent().getAudiocamIndex();

            Bundle bundle = new Bundle();
            bundle.putInt("MICROPHONE_INDEX", microPhoneId);
            bundle.putString("MICROPHONE_NAME", microPhoneName);
            bundle.putString("MICROPHONE_GUID", microPhoneGuid);
            BusProvider.getInstance().post(Action.MICROPHONE_CHANGED, bundle);
            LogX.infoWithTag("CameraClientRespHandler71","hasAudiocamEvent: microPhoneGuid=" + microPhoneGuid + ",microPhoneName=" + microPhoneName + ",microPhoneId=" + microPhoneId);
        }
        // 错误事件
        if (result.hasCapErrEvent()) {
            // Only the fdnum of the capture error is read and forwarded under CAMERA_OPEN_FDNUM.
            int errFdnum = result.getCapErrEvent().getFdnum();
            LogX.infoWithTag("CameraClientRespHandler71", "result.hasCapErrEvent errFdnum=" + errFdnum);
            Bundle bundle = new Bundle();
            bundle.putInt("CAMERA_OPEN_FDNUM", errFdnum);
            BusProvider.getInstance().post(Action.CAMERA_OPEN_FAILED, bundle);
        }

    }


}
