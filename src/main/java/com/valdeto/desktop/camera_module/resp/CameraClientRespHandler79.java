/*
 * Handles camera-client messages of type 0x79 in the same sequence as the 0x71 handler. It drops a
 * four-byte prefix and decrypts with the controlled peer's password plus ID. If parsing fails, it
 * falls back to the local host name as key, and it returns after logging if that also fails. Every
 * event in the parsed Session.CamHostToClient is then handled in turn. The camera event here posts
 * CAMERA_QUALITY_CHANGED with only quality and index, while the 0x71 handler posts
 * CAMERA_INFO_CHANGED with name and GUID as well.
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

public class CameraClientRespHandler79 extends ICameraClientResp {

    /**
     * Log tag used by most of the log calls in onResp.
     */
    public final String TAG = "CameraClientRespHandler79";

    @Override
    public byte getType() {
        // 121 is 0x79 in hex, matching the code in the log messages.
        return 121;
    }

    @Override
    public void onResp(CameraClientRes res) {
        Session.CamHostToClient result = null;
        // 解析data
        byte[] tmpBuffer = res.data;
        // At least four bytes of data are needed; getInt consumes them and throws
        // BufferUnderflowException on shorter input.
        ByteBuffer buffer = ByteBuffer.wrap(tmpBuffer);
        // 丢弃之前的4位
        buffer.getInt();
        // For 20 bytes of data this is 16 bytes, exactly what remains after the prefix.
        byte[] dstBuffer = new byte[res.data.length - 4];
        buffer.get(dstBuffer);

        // 解密
        String passIdKey = CameraClientConnector.getInstance().getControlledPass() + CameraClientConnector.getInstance().getControlledId();
        // Decryption is not inside the try; the fallback below is reached only when parsing its
        // output fails.
        byte[] passIdKeyDecrypt = MySodiumUtil.decrypt(dstBuffer, passIdKey);
        try {
            result = Session.CamHostToClient.parseFrom(passIdKeyDecrypt);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
            LogX.infoWithTag(TAG, "SecureConnectTag, 收到0x79消息，pass+id解密成功  result = " + result);
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithTag(TAG, "SecureConnectTag, 收到0x79消息，pass+id解密失败，error = " + e);
            try {
                byte[] sessionKeyDecrypt = MySodiumUtil.decrypt(dstBuffer, UserPref.getLocalHostName());
                result = Session.CamHostToClient.parseFrom(sessionKeyDecrypt);
                if (result == null) {
                    throw new InvalidProtocolBufferException("sessionKeyDecrypt, result is null");
                }
                LogX.infoWithTag(TAG, "SecureConnectTag, 收到0x79消息，sessionKey解密成功  result = " + result);
            } catch (Exception sessionKeyExp) {
                LogX.errorWithTag(TAG, "SecureConnectTag, 收到0x79消息，sessionKey解密失败，error = " + sessionKeyExp);
                return;
            }
        }

        //添加upnp
        if (result.hasUpnpEvent()) {
            // The UPnP event is skipped when the connector already uses UPnP or the function right
            // equals 2.
            if (!UpnpScreenProjectionConnector.getInstance().isIsUseUpnp() && UserPref.getFunctionRight() != 2) {
                Session.UpnpEvent event = result.getUpnpEvent();
                LogX.infoWithTag(TAG, "upnp==cap==afterResp: UpnpEvent!!!");
                // An event without local addresses still stores an empty list on the connector.
                ArrayList<Session.LocalAddr_Mask> localAddrMasks = new ArrayList<>();
                if (event.getLocalAddrsCount() > 0) {
                    for (int i = 0; i < event.getLocalAddrsCount(); i++) {
                        localAddrMasks.add(event.getLocalAddrs(i));
                        LogX.infoWithTag(TAG, "upnp==UpnpControlledWorker local ip:" + event.getLocalAddrs(i).getLocalIp());
                    }
                }
                UpnpScreenProjectionConnector.getInstance().setMlocalAddrMaskList(localAddrMasks);
                UpnpScreenProjectionConnector.getInstance().setLocalPort(event.getLocalPort());
                UpnpScreenProjectionConnector.getInstance().setFdnum(event.getFdnum());
                UpnpScreenProjectionConnector.getInstance().setUpnpIp(event.getUpnpIp());
                UpnpScreenProjectionConnector.getInstance().setUpnpPort(event.getUpnpPort());
                LogX.infoWithTag(TAG, "upnp==local port:" + event.getLocalPort());
                LogX.infoWithTag(TAG, "upnp==upnp ip:" + event.getUpnpIp());
                LogX.infoWithTag(TAG, "upnp==upnp port:" + event.getUpnpPort());

                // Runs after all five UPnP values have been stored on the singleton.
                UpnpScreenProjectionConnector.getInstance().doUpnpEvent(true);
            }
        }
        // qualityInfo
        if (result.hasCameraEvent()) {
            Session.CameraInfo cameraEvent = result.getCameraEvent();
            LogX.infoWithTag(TAG, "hasCameraEvent: qualityInfo=" + cameraEvent);
            if (cameraEvent != null) {
                // Only quality and camera index are posted here, under CAMERA_QUALITY_CHANGED;
                // name and GUID are not read.
                Bundle bundle = new Bundle();
                bundle.putInt("CAMERA_QUALITY", cameraEvent.getImgquality());
                bundle.putInt("CAMERA_INDEX", cameraEvent.getCamIndex());
                BusProvider.getInstance().post(Action.CAMERA_QUALITY_CHANGED, bundle);
            }
        }
        // 设备列表
        if (result.hasDevUpdateEvent()) {
            List listCamInfo = result.getDevUpdateEvent().getVideoDevsList();
            List listCamAudioInfo = result.getDevUpdateEvent().getAudioDevsList();
            // The service lookup may return null; the device lists are then not handed on, but the
            // bus post below still happens.
            ICameraClientService iCameraClientService = RouteServiceManager.findProvider(ICameraClientService.class);
            if (iCameraClientService != null) {
                iCameraClientService.updateCameraDevices(listCamInfo, listCamAudioInfo);
            }
            // Posted with a null payload regardless of whether a service received the lists.
            BusProvider.getInstance().post(Action.CAMERA_DEVICES_UPDATED, null);
            LogX.infoWithTag(TAG, "hasDevUpdateEvent: listCamInfo=" + listCamInfo.toString() + ",listCamAudioInfo=" + listCamAudioInfo.toString());
        }
        // audioInfo
        if (result.hasAudiocamEvent()) {
            String microPhoneGuid = result.getAudiocamEvent().getAudiocamGuid().toStringUtf8();
            // toStringUtf8() on the ByteString, like the GUID.
            String microPhoneName = result.getAudiocamEvent().getAudiocamName().toStringUtf8();
            int microPhoneId = result.getAudiocamEvent().getAudiocamIndex();

            Bundle bundle = new Bundle();
            bundle.putInt("MICROPHONE_INDEX", microPhoneId);
            bundle.putString("MICROPHONE_NAME", microPhoneName);
            bundle.putString("MICROPHONE_GUID", microPhoneGuid);
            BusProvider.getInstance().post(Action.MICROPHONE_CHANGED, bundle);
            LogX.infoWithTag("CameraClientRespHandler71", "hasAudiocamEvent: microPhoneGuid=" + microPhoneGuid + ",microPhoneName=" + microPhoneName + ",microPhoneId=" + microPhoneId);
        }
        // 错误事件
        if (result.hasCapErrEvent()) {
            // Subscribers get only the fdnum of the failed capture, under CAMERA_OPEN_FDNUM.
            int errFdnum = result.getCapErrEvent().getFdnum();
            LogX.infoWithTag(TAG, "result.hasCapErrEvent errFdnum=" + errFdnum);
            Bundle bundle = new Bundle();
            bundle.putInt("CAMERA_OPEN_FDNUM", errFdnum);
            BusProvider.getInstance().post(Action.CAMERA_OPEN_FAILED, bundle);
        }
    }
}
