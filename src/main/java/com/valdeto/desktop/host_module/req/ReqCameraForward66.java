/*
 * Builds the authentication request a camera client sends to a host: a CamClientToHost message
 * carrying an AuthRequest filled from user preferences, connector state, synced remote settings
 * and this object's fields. The constructor snapshots password, id, version, phone and account
 * key. getByteBuffer then assembles handshake flags, RTC settings and the optional account, avatar
 * and ToB fields, and logs a copy without the password. It encrypts the serialized message and
 * frames it behind a four-byte length and the type byte 0x66, with key and layout chosen by
 * UserPref.isPasswordEncrypted(), the client type checks and UserPref.isRecording().
 */
package com.valdeto.desktop.host_module.req;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.CameraClientConnector;
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor;
import com.valdeto.desktop.common_module.net.request.CameraClientReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqCameraForward66 extends CameraClientReq<ReqCameraForward66> {
    /**
     * companyName, ip, authType and toBClientAccount are not set by the constructor. They reach
     * the request only in the branches where the Client_ToB type number is 3, so callers assign
     * them before sending on that path.
     */
    public ByteString companyName;

    /**
     * Field initializers run before the constructor body, so display name and fdnum are read from
     * UserPref once, when the object is created.
     */
    public ByteString clientName = toByteString(UserPref.getDisplayName());
    public ByteString ip;
    public Session.AuthType authType;
    public ByteString toBClientAccount;

    public int fdNum = UserPref.getFdnum();
    public ByteString password;
    public ByteString username;
    public ByteString version;
    public ByteString clientAccount;
    public ByteString accountInfo;

    public ReqCameraForward66() {
        // The controlled password is captured here for the password field. getByteBuffer reads the
        // connector again when deriving the encryption key.
        String pass = CameraClientConnector.getInstance().getControlledPass();
        password = toByteString(pass);
        username = toByteString(UserPref.getId());
        version = toByteString(Constant.versionName);
        clientAccount = toByteString(UserPref.getPhone());
        accountInfo = toByteString(UserPref.buildAccountKey());

        LogX.i("reqForward66", "ReqForward66 fdnum =" + fdNum + ",username=" + username);
    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraForward66 req) {
        Session.CamClientToHost.Builder bean = Session.CamClientToHost.newBuilder();
        Session.AuthRequest.Builder authBuilder = Session.AuthRequest.newBuilder();

        Session.PeerHandshakeInfo.Builder handShakeBuilder = Session.PeerHandshakeInfo.newBuilder();

        // Each key of the Android support map becomes one boolean handshake entry whose value is
        // the map's value for that key. forNumber returns null for a key with no matching enum
        // constant.
        for (Integer type : RemoteModuleConstant.getInstance().getAndroidSupportMap().keySet()) {
            Session.PeerHandshakeBoolInfo.Builder builder = Session.PeerHandshakeBoolInfo.newBuilder();
            builder.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(type));
            builder.setValue(RemoteModuleConstant.getInstance().getAndroidSupportMap().get(type));
            handShakeBuilder.addHandshakeBoolInfo(builder.build());
        }

        authBuilder.setPeerHandshakeInfo(handShakeBuilder.build());

        authBuilder.setIdentify(ByteString.copyFromUtf8(UserPref.getIdentify()));
        authBuilder.setClientname(req.clientName);

        authBuilder.setSupporttype(Protocol.VideoEncoding.VIDEO_ENCODING_VP9);

        Session.RtcConfig.Builder rtcConfigBuilder = Session.RtcConfig.newBuilder();
        RemoteDataFound instance = RemoteDataFound.INSTANCE;
        // Auto frame rate, capture mode, encode format and encode type come from synced remote
        // values. Fps, hd mode and frame diff are read straight from the rtc_config store with a
        // default of 0.
        rtcConfigBuilder.setAutoFramerate(instance.getSyncedInt("rtc_config", "auto_frame_rate"));
        rtcConfigBuilder.setCapmode(instance.getSyncedInt("rtc_config", "cap_mode"));
        rtcConfigBuilder.setEncodeFormat(Session.VideoEncodeFormat.forNumber(instance.getSyncedInt("rtc_config", "encode_format")));
        rtcConfigBuilder.setEncodeType(Session.VideoEncoderType.forNumber(instance.getSyncedInt("rtc_config", "encode_type")));
        rtcConfigBuilder.setFps(MmkvManager.getProcessor("rtc_config").getInt("fps", 0));
        rtcConfigBuilder.setHdmode(MmkvManager.getProcessor("rtc_config").getInt("hd_mode", 0));
        rtcConfigBuilder.setFramediff(MmkvManager.getProcessor("rtc_config").getInt("frame_diff", 0));
        authBuilder.setRtcConfig(rtcConfigBuilder.build());

        authBuilder.setFdnum(EndianUtil.bytesToInt(EndianUtil.intToBytes(req.fdNum)));
        authBuilder.setPassword(req.password);
        authBuilder.setUsername(req.username);
        authBuilder.setVersion(req.version);
        authBuilder.setAccountinfo(req.accountInfo);

        authBuilder.setDevtypeValue(4);

        // Falls back to connect mode 1 when no synced value exists for the remote pattern key.
        int connectMode = instance.getSyncedIntOrDefault("remote", RemoteProcessor.remotePatternKey, 1);
        LogX.i("reqForward66", "connectMode = " + connectMode);
        authBuilder.setConnectmode(connectMode);
        String head = UserPref.getHeadImg();
        if (!TextUtils.isEmpty(head)) {
            String temp = head.toLowerCase();
            if (temp.startsWith("http://") || temp.startsWith("https://")){
                authBuilder.setUserimage(toByteString(head));
            }else {
                authBuilder.setUserimage(toByteString(Constant.getImageBaseUrl() + head));
            }
        }

        // The client account is sent only for a UI-logged-in user, and the Client_ToB type check
        // decides which field supplies it.
        if (UserPref.isUiLoggedIn()) {
            if (3 == EnumClientType.Client_ToB.getType()) {
                authBuilder.setClientaccount(req.toBClientAccount);
            } else {
                authBuilder.setClientaccount(req.clientAccount);
            }
        }

        // This auth type is set before the ToB block, so when that block runs, req.authType
        // replaces it.
        if (UserPref.isRecording()) {
            authBuilder.setAuthtype(Session.AuthType.Auth_FreePassword);
        }
        //toB 需要在请求中设置有下字段
        if (3 == EnumClientType.Client_ToB.getType()) {
            authBuilder.setAuthtype(req.authType);
            authBuilder.setIp(req.ip);
            authBuilder.setDevtype(Session.DevType.Dev_Android);
            authBuilder.setCompanyname(req.companyName);
        }

        bean.setAuthRequest(authBuilder.build());
        Session.CamClientToHost msg = bean.build();
        // 日志中不输出密码
        Session.CamClientToHost logMsg = msg.toBuilder().setAuthRequest(msg.getAuthRequest().toBuilder().clearPassword()).build();
        LogX.i("reqForward66", "ReqForward66, CamClientToHost = " + logMsg.toString() + ",UserPref.isPasswordEncrypt()="+UserPref.isPasswordEncrypted());

        if (UserPref.isPasswordEncrypted()) {
            byte[] reqBytes ;
            ByteBuffer buffer ;
            if (3 == EnumClientType.Client_ToB.getType()) {
                // This branch frames as length, type byte, ciphertext. A 100-byte ciphertext gives
                // a 105-byte buffer and a length prefix of 101, which counts the type byte but not
                // the prefix itself.
                reqBytes = MySodiumUtil.encryptWithKey(msg.toByteArray(), MmkvManager.getProcessor("accountPref").getString("encrypt_key"));
                buffer = ByteBuffer.allocate(4 + 1 + reqBytes.length);
                buffer.putInt(reqBytes.length + 1);
            } else {
                LogX.i("ReqCameraForward66", "SecureConnectTag, CameraConnect, isSecureConnect = " + UserPref.isRecording());
                LogX.i("ReqCameraForward66", "SecureConnectTag, CameraConnect, getSecureConnect0X66Key isEmpty = " + TextUtils.isEmpty(UserPref.getLocalIp()));
                LogX.i("ReqCameraForward66", "SecureConnectTag, CameraConnect, getControlledId = " + CameraClientConnector.getInstance().getControlledId());
                // The key is the UserPref.getLocalIp() string when isRecording is set, otherwise
                // the controlled password concatenated with the controlled id.
                if (UserPref.isRecording()) {
                    reqBytes=MySodiumUtil.encryptWithKey(msg.toByteArray(),UserPref.getLocalIp());
                } else {
                    reqBytes=MySodiumUtil.encryptWithKey(msg.toByteArray(),
                           CameraClientConnector.getInstance().getControlledPass()
                                    + CameraClientConnector.getInstance().getControlledId());
                }
                // Room is reserved for four extra bytes: a 100-byte ciphertext gives a 109-byte
                // buffer with length prefix 105.
                buffer = ByteBuffer.allocate(4 + 1 + 4 + reqBytes.length);
                buffer.putInt(reqBytes.length + 5);
            }
            buffer.put((byte) 0x66);

            // fdNum is written big-endian, the ByteBuffer default, between the type byte and the
            // ciphertext, and only when the Client_ToC type number is 3.
            if (3 == EnumClientType.Client_ToC.getType()){
                buffer.putInt(req.fdNum);
            }
            buffer.put(reqBytes);

            // flip sets the limit to the bytes written and the position to 0, so the caller reads
            // the frame from its start.
            buffer.flip();
            return buffer;
        } else {
            // Without password encryption the message goes through MySodiumUtil.encrypt, which
            // takes no key argument, and is framed as length, 0x66, ciphertext.
            byte[] reqBytes = MySodiumUtil.encrypt(msg.toByteArray());
            ByteBuffer buffer = ByteBuffer.allocate(4 + 1 + reqBytes.length);
            buffer.putInt(reqBytes.length + 1);
            buffer.put((byte) 0x66);
            buffer.put(reqBytes);
            buffer.flip();

            return buffer;
        }

    }
}
