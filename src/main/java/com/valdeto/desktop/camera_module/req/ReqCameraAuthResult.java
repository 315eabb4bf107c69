/*
 * Builds the host's authentication reply to a camera client. The constructor records status, fdnum
 * and the success flag, and derives the connect type from the proxy setting. getByteBuffer
 * assembles an AuthResult carrying handshake capabilities and the user image. A successful result
 * adds host details, plus a newly generated session key for SUCCESS, and is encrypted with one of
 * three keys. A failed result carries only the status and is sent unencrypted. Both are framed as
 * length, type byte, fdnum and body.
 */
package com.valdeto.desktop.camera_module.req;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.net.request.CameraHostReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.StringUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * MobileHost--->MobileClient
 * 给移动端发送鉴权成功或失败
 */
public class ReqCameraAuthResult extends CameraHostReq<ReqCameraAuthResult> {


    public Session.AuthResult.Status status;
    /**
     * Evaluated when the object is created, so a display name changed later is not picked up.
     */
    public ByteString hostName = toByteString(UserPref.getDisplayName());
    public ByteString version = null; // 版本号
    public int fdnum = 0;
    public boolean authSuccess = false;//鉴权是否成功
    /**
     * When true and the ToB check fails, the success body is encrypted with the local MAC instead
     * of the temporary password plus id.
     */
    public boolean useAltKey = false;
    public int connectType = 0; //1-本地代理连接 0-公网直连
    public ReqCameraAuthResult(Session.AuthResult.Status status, int fdnum, boolean authSuccess, boolean useAltKey) {
        this.fdnum = fdnum;
        this.version = toByteString(Constant.versionName);
        this.status = status;
        this.authSuccess = authSuccess;
        this.connectType = UserPref.isUsingProxy() ? 1 : 0;
        this.useAltKey = useAltKey;
    }


    @Override
    public ByteBuffer getByteBuffer(ReqCameraAuthResult auth) {

        Session.CamHostToClient.Builder builder = Session.CamHostToClient.newBuilder();
        Session.AuthResult.Builder resultBuilder = Session.AuthResult.newBuilder();

        Session.PeerHandshakeInfo.Builder peerHandshakeInfo = Session.PeerHandshakeInfo.newBuilder();

        // 获取录音权限情况
        boolean voiceSupport = false;
        // Voice counts as supported only if RECORD_AUDIO is currently granted. This decides both
        // the voice flag below and whether a not-supported reason is added.
        int hasVoicePermission = ContextCompat.checkSelfPermission(BaseAppUtil.getAppContext(), Manifest.permission.RECORD_AUDIO);
        voiceSupport = (PackageManager.PERMISSION_GRANTED == hasVoicePermission);

        // One bool entry is added per key in the Android support map. The voice key takes the live
        // permission result instead of the stored value, and every other key copies the map value.
        for (int boolType : RemoteModuleConstant.getInstance().getAndroidSupportMap().keySet()) {
            Session.PeerHandshakeBoolInfo.Builder boolInfo = Session.PeerHandshakeBoolInfo.newBuilder();
            if (Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.getNumber() == boolType) {
                boolInfo.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(boolType));
                boolInfo.setValue(voiceSupport);
            } else {
                boolInfo.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(boolType));
                boolInfo.setValue(RemoteModuleConstant.getInstance().getAndroidSupportMap().get(boolType));
            }
            peerHandshakeInfo.addHandshakeBoolInfo(boolInfo.build());

        }

        // 录音功能不足功能单独处理
        if (!voiceSupport) {
            // The reason is sent as the ordinal of UnSupport_Host_Android, so reordering that enum
            // changes the number the peer receives.
            Session.PeerHandshakeIntInfo.Builder intInfo = Session.PeerHandshakeIntInfo.newBuilder();
            intInfo.setType(Session.PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_Voice_NotSupportReason);
            intInfo.setValue(RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android.ordinal());
            peerHandshakeInfo.addHandshakeIntInfo(intInfo.build()); // 添加声音功能不足原因
        }

        // 添加到总的info中
        resultBuilder.setPeerHandshakeInfo(peerHandshakeInfo.build()); // 信息添加到鉴权结果中


        // Holds fdnum after a round trip through EndianUtil's int-to-bytes and bytes-to-int
        // conversion. The success frame writes this value, while the failure frame writes
        // auth.fdnum unchanged.
        int end = EndianUtil.bytesToInt(EndianUtil.intToBytes(auth.fdnum));
        String image = UserPref.getHeadImg();
        if (!TextUtils.isEmpty(image)) {
            String lowerImage = image.toLowerCase();
            if (lowerImage.startsWith("http://") || lowerImage.startsWith("https://")) {
                resultBuilder.setUserimage(toByteString(image));
            } else {
                String imageUrl= Constant.getImageBaseUrl() + image;
                resultBuilder.setUserimage(toByteString(imageUrl));
            }
        }

        if (authSuccess) {
            resultBuilder.setFdnum(auth.fdnum);
            resultBuilder.setStatus(auth.status);
            resultBuilder.setHostName(auth.hostName);
            resultBuilder.setVersion(auth.version);
            // Device type and connect type are added only when getType() of Client_ToC or
            // Client_ToDeskIn equals 3. The failure branch applies the same test.
            if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                resultBuilder.setDevtype(Session.DevType.Dev_Android);
                resultBuilder.setConnectType(connectType);
            }
            if (Session.AuthResult.Status.SUCCESS == auth.status) {
                // Each successful authentication gets a new random string. It is both saved as the
                // local device id and sent as the session encryption key, so the two stay
                // identical.
                String localCode = StringUtil.getRandomString();

                LogX.info("ReqCameraAuthResult", "SecureConnectTag, CameraConnect,  randomStr generated");
                UserPref.setLocalDeviceId(localCode);
                resultBuilder.setSessionEncryptkey(toByteString(localCode));
            }
            builder.setAuthResult(resultBuilder.build());

            AbstractMessageLite authResult = builder.build();
            byte[] bodyBytes;
            // The key is the MMKV accountPref encrypt_key when Client_ToB's type is 3. Otherwise
            // it is the local MAC if useAltKey is set, or else the temporary password concatenated
            // with the id.
            if (EnumClientType.Client_ToB.getType() == 3) {
                bodyBytes = MySodiumUtil.encryptWithKey(authResult.toByteArray(), MmkvManager.getProcessor("accountPref").decodeString("encrypt_key"));
            } else {
                if (auth.useAltKey) {
                    bodyBytes = MySodiumUtil.encryptWithKey(authResult.toByteArray(), UserPref.getLocalMac());
                } else {
                    bodyBytes = MySodiumUtil.encryptWithKey(authResult.toByteArray(), UserPref.getTemporaryPassword() + UserPref.getId());
                }

            }
            // The prefix counts the type byte, the 4-byte fdnum and the body, but not itself. For
            // a 200-byte body the buffer is 209 bytes and the prefix reads 205.
            int len = bodyBytes.length + 1 + 4 + 4;
            ByteBuffer byteBuffer = ByteBuffer.allocate(len);
            byteBuffer.putInt(bodyBytes.length + 5);
            byteBuffer.put((byte) 102);
            byteBuffer.putInt(end);
            byteBuffer.put(bodyBytes);
            byteBuffer.flip();
            return byteBuffer;
        } else {
            resultBuilder.setStatus(auth.status);
            if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                resultBuilder.setDevtype(Session.DevType.Dev_Android);
                resultBuilder.setConnectType(connectType);
            }
            builder.setAuthResult(resultBuilder.build());
            // The failure body is the plain serialized message, not encrypted, framed the same way
            // as the success branch.
            byte[] bodyBytes = builder.build().toByteArray();
            int len = bodyBytes.length + 1 + 4 + 4;
            ByteBuffer byteBuffer = ByteBuffer.allocate(len);
            byteBuffer.putInt(bodyBytes.length + 5);
            byteBuffer.put((byte) 102);
            byteBuffer.putInt(auth.fdnum);
            byteBuffer.put(bodyBytes);
            byteBuffer.flip();
            return byteBuffer;
        }
    }
}
