/*
 * Builds the same authentication reply frame as ReqAuthResult, but takes an extra session key that
 * chooses the encryption key on secure connections. The flow is the same: capability flags, voice
 * reason and user image are gathered, then the message is either encrypted or sent plain behind a
 * length, type byte and forward number. On an encrypted SUCCESS reply the random string it
 * generates is stored as the local host name rather than the device id, and it is not kept on the
 * object.
 */
package com.valdeto.desktop.common_module.core.protobean;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.StringUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;
import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Session;

/**
 * 响应PC请求
 */
public class ReqAuthResultWithSessionKey extends ScreenControlReq<ReqAuthResultWithSessionKey> {
    private static final String TAG = "ReqAuthResult";
    private ByteString clientname = toByteString(UserPref.getDisplayName());
    private int fdnum;
    private ByteString version;
    private Session.AuthResult.Status status;
    private boolean isEncrypt;
    private int connectType;//0直连  1 代理
    private boolean isSecureConnect;//是否安全链接。区分是密码连接还是流程安全连接
    /**
     * Used only on the encrypted, secure-connect path when Client_ToB does not report type 3. Null
     * or empty makes the local IP the key instead.
     */
    private  String sessionKey;

    public ReqAuthResultWithSessionKey(Session.AuthResult.Status status, int fdnum, boolean isEncrypt, boolean isSecureConnect,String sessionKey) {
        this.fdnum = fdnum;
        this.version = toByteString(Constant.versionName);
        this.status = status;
        this.isEncrypt = isEncrypt;
        // Proxy use is read once here: 1 when a proxy is active, 0 for a direct connection.
        this.connectType = UserPref.isUsingProxy() ? 1 : 0;
        this.isSecureConnect = isSecureConnect;
        this.sessionKey = sessionKey;
    }


    @Override
    public ByteBuffer getByteBuffer(ReqAuthResultWithSessionKey req) {
        Session.HostToClient.Builder hostToClientBuilder = Session.HostToClient.newBuilder();
        Session.AuthResult.Builder authResultBuilder = Session.AuthResult.newBuilder();
        //隶属于AuthResult中的响应

        Session.PeerHandshakeInfo.Builder peerHandshakeInfoBuilder = Session.PeerHandshakeInfo.newBuilder();

        // Voice is reported as available only when the support map allows it, RECORD_AUDIO is
        // granted, and the API level is at least 29.
        boolean needDevice = ContextCompat.checkSelfPermission(BaseAppUtil.getAppContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean preVersion = Build.VERSION.SDK_INT >= 29;
        boolean supportVoice = false;
        // Each support-map key becomes one bool entry. Only the voice entry is narrowed by
        // permission and API level, while supportVoice keeps the unnarrowed map value.
        for (int key : RemoteModuleConstant.getInstance().getAndroidSupportMap().keySet()) {
            Session.PeerHandshakeBoolInfo.Builder handshakeBoolInfo = Session.PeerHandshakeBoolInfo.newBuilder();
            if (Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandshakeBoolType_Voicee.getNumber() == key) {
                handshakeBoolInfo.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(key));
                supportVoice = RemoteModuleConstant.getInstance().getAndroidSupportMap().get(key);
                handshakeBoolInfo.setValue(supportVoice && needDevice && preVersion);
            } else {
                handshakeBoolInfo.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(key));
                handshakeBoolInfo.setValue(RemoteModuleConstant.getInstance().getAndroidSupportMap().get(key));
            }

            peerHandshakeInfoBuilder.addHandshakeBoolInfo(handshakeBoolInfo.build());
        }


        // The first failing check picks the single reason, sent as an enum ordinal: unsupported in
        // the map, then no permission, then API below 29. Example: map false on API 30 sends
        // UnSupport_Host_Version.
        if (!supportVoice) {
            Session.PeerHandshakeIntInfo.Builder handshakeIntInfo = Session.PeerHandshakeIntInfo.newBuilder();
            handshakeIntInfo.setType(Session.PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_Voice_NotSupportReason);
            if (!preVersion) {
                handshakeIntInfo.setValue(RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android_Low.ordinal());
            } else {
                handshakeIntInfo.setValue(RemoteModuleConstant.NotSupportReason.UnSupport_Host_Version.ordinal());
            }
            peerHandshakeInfoBuilder.addHandshakeIntInfo(handshakeIntInfo.build());
        } else if (!needDevice) {
            Session.PeerHandshakeIntInfo.Builder handshakeIntInfo = Session.PeerHandshakeIntInfo.newBuilder();
            handshakeIntInfo.setType(Session.PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_Voice_NotSupportReason);
            handshakeIntInfo.setValue(RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android.ordinal());
            peerHandshakeInfoBuilder.addHandshakeIntInfo(handshakeIntInfo.build());
        } else if (!preVersion) {
            Session.PeerHandshakeIntInfo.Builder handshakeIntInfo = Session.PeerHandshakeIntInfo.newBuilder();
            handshakeIntInfo.setType(Session.PeerHandshakeIntInfo.PeerHandshakeIntType.PeerHandshakeIntType_Voice_NotSupportReason);
            handshakeIntInfo.setValue(RemoteModuleConstant.NotSupportReason.UnSupport_Host_Android_Low.ordinal());
            peerHandshakeInfoBuilder.addHandshakeIntInfo(handshakeIntInfo.build());
        }

        authResultBuilder.setPeerHandshakeInfo(peerHandshakeInfoBuilder.build());

        // The converted value is used only in the encrypted frame header; the plain frame writes
        // req.fdnum directly.
        int num = EndianUtil.bytesToInt(EndianUtil.intToBytes(req.fdnum));
        //client发送的是小端 返回的需要是大端


        final String userImg = UserPref.getHeadImg();
        // Null or empty image strings send nothing. Absolute http or https URLs, in any letter
        // case, are sent unchanged; any other value is joined onto the image base URL.
        if (!TextUtils.isEmpty(userImg)) {
            final String imageUrl = userImg.toLowerCase();
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                authResultBuilder.setUserimage(toByteString(userImg));
            } else {
                authResultBuilder.setUserimage(toByteString(Constant.getImageBaseUrl() + userImg));
            }
        }
        if (isEncrypt) {
            authResultBuilder.setFdnum(req.fdnum);
            authResultBuilder.setStatus(req.status);
            authResultBuilder.setHostName(req.clientname);
            authResultBuilder.setVersion(req.version);
            // Device type and connect type are added only when Client_ToC or Client_ToDeskIn
            // reports type 3.
            if (EnumClientType.Client_ToC.getType() == 3
                    || EnumClientType.Client_ToDeskIn.getType() == 3) {
                authResultBuilder.setDevtype(Session.DevType.Dev_Android);
                authResultBuilder.setConnectType(connectType);
            }
            // 认证成功时进行随机码的返回
            if (Session.AuthResult.Status.SUCCESS == req.status) {
               // Generated only for SUCCESS. It is saved as the local host name and sent to the
               // peer as the session encryption key.
               String randomKey = StringUtil.getRandomString();
                LogX.infoWithTag(TAG, "SecureConnectTag,  randomStr generated");
                UserPref.setLocalHostName(randomKey);
                authResultBuilder.setSessionEncryptkey(toByteString(randomKey));
            }
            hostToClientBuilder.setAuthResult(authResultBuilder.build());
            AbstractMessageLite model = hostToClientBuilder.build();
            byte[] encrypt;
            // Key order: the stored "encrypt_key" when Client_ToB reports type 3. Otherwise, for a
            // secure connect, the given sessionKey, or the local IP when that is empty. A password
            // connect uses the temporary password plus the user id.
            if (EnumClientType.Client_ToB.getType() == 3) {
                encrypt = MySodiumUtil.encryptWithKey(model.toByteArray(), MmkvManager.getProcessor("accountPref").getString("encrypt_key"));
            } else {
                //走安全流程时优先使用sessionKey，否则使用密码
                if (req.isSecureConnect) {
                    if (TextUtils.isEmpty(req.sessionKey)) {
                        encrypt = MySodiumUtil.encryptWithKey(model.toByteArray(), UserPref.getLocalIp());
                    } else {
                        encrypt = MySodiumUtil.encryptWithKey(model.toByteArray(), req.sessionKey);
                    }
                } else {
                    encrypt = MySodiumUtil.encryptWithKey(model.toByteArray(), UserPref.getTemporaryPassword() + UserPref.getId());
                }
            }

            // The 9 extra bytes are the 4-byte length, the type byte and the 4-byte fdnum. The
            // length field excludes its own 4 bytes, so a 64-byte ciphertext gives a length of 69
            // in a 73-byte buffer.
            ByteBuffer buffer = ByteBuffer.allocate(encrypt.length + 9);
            buffer.putInt(encrypt.length + 5);
            buffer.put(ForwardType.Type_Forward66);
            buffer.putInt(num);
            buffer.put(encrypt);
            buffer.flip();
            return buffer;

        } else {
            authResultBuilder.setStatus(req.status);
            if (EnumClientType.Client_ToC.getType() == 3
                    || EnumClientType.Client_ToDeskIn.getType() == 3) {
                authResultBuilder.setDevtype(Session.DevType.Dev_Android);
                authResultBuilder.setConnectType(connectType);
            }
            hostToClientBuilder.setAuthResult(authResultBuilder.build());
            // The length is taken from a first serialization, and the same unchanged builder is
            // serialized again for the payload.
            int length = hostToClientBuilder.build().toByteArray().length;
            ByteBuffer buffer = ByteBuffer.allocate(length + 9);
            buffer.putInt(length + 5);
            buffer.put(ForwardType.Type_Forward66);
            buffer.putInt(req.fdnum);
            buffer.put(hostToClientBuilder.build().toByteArray());
            buffer.flip();
            return buffer;
        }


    }


}
