/*
 * Decrypts a camera-session message, parses it as a CamHostToClient, and hands each event it
 * carries to the UPnP connector, the camera service or the event bus. The first 4 bytes of the
 * payload are skipped. The rest is decrypted with the controlled pass plus the controlled id from
 * CameraClientConnector, and if that result does not parse, it is decrypted again with the local
 * host name. Once parsed, the result's optional events are checked one after another in a fixed
 * order. Several of them may act on the same message. State is shared only through the connector
 * singletons, UserPref and the bus.
 */
package com.valdeto.desktop.host_module.resp;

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

/**
 * 响应摄像头类型为视频| 音频
 */
public class CameraClientRespHandler71 extends ICameraClientResp {
    /**
     * Tag passed to every LogX call in this handler.
     */
    private static final String TAG = "CameraClientRespHandler71";

    @Override
    public void onResp(CameraClientRes response) {
        // Null data, or data too short to hold the 4-byte prefix, is dropped without a log line.
        if (response.messageSourceData == null || response.messageSourceData.length < 4) {
            return;
        }
        // The int read is discarded; it only advances the buffer position past the 4-byte prefix.
        ByteBuffer h264Byte = ByteBuffer.wrap(response.messageSourceData);
        //前面4个byte不用解密，读取一下偏移量
        h264Byte.getInt();
        // The ciphertext is everything after the prefix, so a 20-byte payload yields 16 bytes
        // here, which is exactly what remains in the buffer for get to copy.
        byte[] data = new byte[response.messageSourceData.length - 4];
        h264Byte.get(data);//将buf里面的数据保存到data
        Session.CamHostToClient result;
        // The key is the controlled pass string followed directly by the controlled id string,
        // both read from the connector at the moment the message arrives.
        String key = CameraClientConnector.getInstance().getControlledPass() + CameraClientConnector.getInstance().getControlledId();
        //首先使用 "passId" 解密
        byte[] decrypt = MySodiumUtil.decrypt(data, key);
        // Only an InvalidProtocolBufferException from this parse, or the null check below, leads
        // to the second decryption attempt.
        try {
            result = Session.CamHostToClient.parseFrom(decrypt);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
            LogX.infoWithTag(TAG, "SecureConnectTag" + ", 收到0x71消息，pass+id解密成功  result = " + result);
        } catch (InvalidProtocolBufferException e) {
            LogX.errorWithTag(TAG, "SecureConnectTag" + ", 收到0x71消息，pass+id解密失败，error = " + e);

            //使用 "sessionKey" 进行解密
            try {
                // The fallback decrypts the same ciphertext with the local host name as key. Any
                // exception from decrypt or parse ends handling here, so none of the event checks
                // run.
                byte[] sessionKeyDecrypt = MySodiumUtil.decrypt(data, UserPref.getLocalHostName());
                result = Session.CamHostToClient.parseFrom(sessionKeyDecrypt);
                if (result == null) {
                    throw new InvalidProtocolBufferException("sessionKeyDecrypt, result is null");
                }
                LogX.infoWithTag(TAG, "SecureConnectTag" + ", 收到0x71消息，sessionKey解密成功  result = " + result);
            } catch (Exception exception) {
                LogX.errorWithTag(TAG, "SecureConnectTag" + ", 收到0x71消息，sessionKey解密失败，error = " + exception);
                return;
            }
        }
        // UPnP details are applied only while the projection connector reports it is not already
        // using UPnP, and only when the function right is not 2.
        if (result.hasUpnpEvent() && !(UpnpScreenProjectionConnector.getInstance().isIsUseUpnp())) {
            if (UserPref.getFunctionRight() != 2) {
                Session.UpnpEvent upnpControlledEvent = result.getUpnpEvent();
                LogX.infoWithTag(TAG, "upnp==" + "cap==" + "afterResp: UpnpEvent!!!");
                // The addresses go into a fresh list, so a count of 0 still hands the connector an
                // empty list rather than leaving its old one.
                List<Session.LocalAddr_Mask> localAddrlist = new ArrayList<>();
                if (upnpControlledEvent.getLocalAddrsCount() > 0) {
                    for (int i = 0; i < upnpControlledEvent.getLocalAddrsCount(); i++) {
                        localAddrlist.add(upnpControlledEvent.getLocalAddrs(i));
                        LogX.infoWithTag(TAG, "upnp==" + "UpnpControlledWorker" + " local ip:" + upnpControlledEvent.getLocalAddrs(i).getLocalIp());
                    }
                }
                // Addresses, ports, fdnum and UPnP IP are all stored on the connector before
                // doUpnpEvent(true) is called, so that call sees the full set.
                UpnpScreenProjectionConnector.getInstance().setMlocalAddrMaskList(localAddrlist);
                UpnpScreenProjectionConnector.getInstance().setLocalPort(upnpControlledEvent.getLocalPort());
                UpnpScreenProjectionConnector.getInstance().setFdnum((upnpControlledEvent.getFdnum()));
                UpnpScreenProjectionConnector.getInstance().setUpnpIp(upnpControlledEvent.getUpnpIp());
                UpnpScreenProjectionConnector.getInstance().setUpnpPort(upnpControlledEvent.getUpnpPort());
                LogX.infoWithTag(TAG, "upnp==" + "local port:" + upnpControlledEvent.getLocalPort());
                LogX.infoWithTag(TAG, "upnp==" + "upnp ip:" + upnpControlledEvent.getUpnpIp());
                LogX.infoWithTag(TAG, "upnp==" + "upnp port:" + upnpControlledEvent.getUpnpPort());
                UpnpScreenProjectionConnector.getInstance().doUpnpEvent(true);
            }
        }
        // Each event check from here on is independent. One message can therefore cause several
        // posts, in this order.
        if (result.hasCameraEvent()) {
            Session.CameraInfo qualityInfo = result.getCameraEvent();
            LogX.infoWithTag(TAG, "hasCameraEvent: qualityInfo=" + qualityInfo);
            // Name and GUID are decoded from their byte strings as UTF-8 and sent with quality and
            // index under CAMERA_INFO_CHANGED.
            if (null != qualityInfo) {
                Bundle bundle = new Bundle();
                bundle.putInt("CAMERA_QUALITY", qualityInfo.getImgquality());
                bundle.putInt("CAMERA_INDEX", qualityInfo.getCamIndex());
                bundle.putString("CAMERA_NAME", qualityInfo.getCamName().toStringUtf8());
                bundle.putString("CAMERA_GUID", qualityInfo.getCamGuid().toStringUtf8());
                BusProvider.getInstance().post(Action.CAMERA_INFO_CHANGED, bundle);
            }
        }
        if (result.hasDevUpdateEvent()) {
            // The device lists are passed as raw lists. If no ICameraClientService provider is
            // found, the service update is skipped, but CAMERA_DEVICES_UPDATED is still posted,
            // with no payload.
            List listCamInfo = result.getDevUpdateEvent().getVideoDevsList();
            List listCamAudioInfo = result.getDevUpdateEvent().getAudioDevsList();

            ICameraClientService iCameraClientService = RouteServiceManager.findProvider(ICameraClientService.class);
            if (iCameraClientService != null) {
                iCameraClientService.updateCameraDevices(listCamInfo, listCamAudioInfo);
            }

            BusProvider.getInstance().post(Action.CAMERA_DEVICES_UPDATED, null);
            LogX.infoWithTag(TAG, "hasDevUpdateEvent: listCamInfo=" + listCamInfo.toString()
                    + ",listCamAudioInfo=" + listCamAudioInfo.toString());
        }

        if (result.hasAudiocamEvent()) {
            // GUID and name are decoded as UTF-8 and posted with the index under
            // MICROPHONE_CHANGED.
            String microPhoneGuid = result.getAudiocamEvent().getAudiocamGuid().toStringUtf8();
            String microPhoneName = result.getAudiocamEvent().getAudiocamName().toStringUtf8();
            int microPhoneId = result.getAudiocamEvent().getAudiocamIndex();
            Bundle bundle = new Bundle();
            bundle.putInt("MICROPHONE_INDEX", microPhoneId);
            bundle.putString("MICROPHONE_NAME", microPhoneName);
            bundle.putString("MICROPHONE_GUID", microPhoneGuid);
            BusProvider.getInstance().post(Action.MICROPHONE_CHANGED, bundle);
            LogX.infoWithTag(TAG, "hasAudiocamEvent: microPhoneGuid=" + microPhoneGuid
                    + ",microPhoneName=" + microPhoneName + ",microPhoneId=" + microPhoneId);
        }
        if (result.hasCapErrEvent()) {
            // A capture error forwards only its fdnum; no connector state changes here.
            int errFdnum = result.getCapErrEvent().getFdnum();
            LogX.infoWithTag(TAG, "result.hasCapErrEvent errFdnum=" + errFdnum);
            Bundle data2 = new Bundle();
            data2.putInt("CAMERA_OPEN_FDNUM", errFdnum);
            BusProvider.getInstance().post(Action.CAMERA_OPEN_ERROR, data2);
        }
    }

    /**
     * Fixed type byte 0x71, the same code named in this handler's log messages.
     */
    @Override
    public byte getType() {
        return 0x71;
    }
}
