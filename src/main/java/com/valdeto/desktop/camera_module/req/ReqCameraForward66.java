/*
 * Assembles the camera controller's 0x66 auth request. One of two constructors takes a snapshot of
 * account, password, version and network details from user preferences and the camera connector.
 * getByteBuffer then combines them with handshake flags, RTC settings and login state into a
 * CamClientToHost AuthRequest. The serialized message goes through MySodiumUtil, with an explicit
 * key when password encryption is on or its plain encrypt otherwise, and is then framed with a
 * big-endian length and type byte 0x66. EnumClientType flags decide which fields are added, which
 * key is used and how the frame header is laid out.
 */
package com.valdeto.desktop.camera_module.req;

import android.text.TextUtils;

import center.Center;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.BaseApplication;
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
import com.valdeto.desktop.common_module.utils.NetUtils;
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * 相机主控端发送的鉴权请求 0x66
 */
public class ReqCameraForward66 extends CameraClientReq<ReqCameraForward66> {

    public ByteString version;
    public ByteString password;
    public ByteString username;
    /**
     * Field initializers such as this one and fdNum run before either constructor body, so fdNum
     * already holds the stored value when the default constructor logs it.
     */
    public ByteString clientName = toByteString(UserPref.getDisplayName());
    public Session.AuthType authType;
    public ByteString clientAccount;
    public ByteString clientAccountWithDefault;
    public ByteString companyName;
    public ByteString ip;
    public ByteString accountInfo;
    public int fdNum = UserPref.getFdnum();


    /**
     * Default constructor: leaves authType, ip, companyName and clientAccountWithDefault unset,
     * and stores the connector password without replacing an empty value.
     */
    public ReqCameraForward66() {
        String pass = CameraClientConnector.getInstance().getControlledPass();
        this.password = toByteString(pass);
        this.username = toByteString(UserPref.getId());
        this.version = toByteString(Constant.versionName);
        this.clientAccount = toByteString(UserPref.getPhone());
        this.accountInfo = toByteString(UserPref.buildAccountKey());

        LogX.i("reqForward66", "ReqForward66 fdnum =" + fdNum + ",username=" + username);

    }

    /**
     * Constructor taking an explicit auth type. A null or empty password or IP becomes an empty
     * string, and the company name stays empty unless company info is stored.
     */
    public ReqCameraForward66(Session.AuthType authType) {
        String controlledPass = CameraClientConnector.getInstance().getControlledPass();
        if (TextUtils.isEmpty(controlledPass)) {
            controlledPass = "";
        }
        password = toByteString(controlledPass);
        username = toByteString(UserPref.getId());
        version = toByteString(Constant.versionName);
        this.authType = authType;
        String ipStr = NetUtils.getIpAddress(BaseApplication.getInstance());
        if (TextUtils.isEmpty(ipStr)) {
            ipStr = "";
        }
        ip = toByteString(ipStr);
        String phone = UserPref.getPhone();
        // The account falls back to email when no phone is stored; clientAccount below keeps the
        // raw phone value.
        if (TextUtils.isEmpty(phone)) {
            phone = UserPref.getEmail();
        }
        clientAccountWithDefault = toByteString(phone);
        clientAccount = toByteString(UserPref.getPhone());
        accountInfo = toByteString(UserPref.buildAccountKey());

        Center.CompanyInfo companyInfo = UserPref.getCompanyInfo();
        String companyNameString = "";
        if (companyInfo != null) {
            companyNameString = companyInfo.getName();
        }
        companyName = toByteString(companyNameString);


    }

    @Override
    public ByteBuffer getByteBuffer(ReqCameraForward66 reqForward66) {

        Session.CamClientToHost.Builder request = Session.CamClientToHost.newBuilder();
        Session.AuthRequest.Builder authRequest = Session.AuthRequest.newBuilder();

        // 握手布尔信息
        Session.PeerHandshakeInfo.Builder builder = Session.PeerHandshakeInfo.newBuilder();
        // Each entry of the support map becomes one PeerHandshakeBoolInfo, whose type is the map
        // key resolved with forNumber and whose value is the mapped boolean.
        HashMap<Integer, Boolean> androidSupportMap = RemoteModuleConstant.getInstance().getAndroidSupportMap();
        Iterator<Integer> iterator = androidSupportMap.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            Session.PeerHandshakeBoolInfo.Builder android265 = Session.PeerHandshakeBoolInfo.newBuilder()
                    .setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(key))
                    .setValue(androidSupportMap.get(key));
            builder.addHandshakeBoolInfo(android265.build());
        }

        authRequest.setPeerHandshakeInfo(builder.build());
        authRequest.setIdentify(ByteString.copyFromUtf8(UserPref.getIdentify()));
        authRequest.setClientname(reqForward66.clientName);
        authRequest.setSupporttype(Protocol.VideoEncoding.VIDEO_ENCODING_VP9);

        Session.RtcConfig.Builder rtcConfig = Session.RtcConfig.newBuilder();

        // Frame-rate mode, capture mode, encode format and encoder type come from synced remote
        // data. Fps, HD mode and frame diff below come from the local rtc_config store and default
        // to 0.
        rtcConfig.setAutoFramerate(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "auto_frame_rate"));
        rtcConfig.setCapmode(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "cap_mode"));
        rtcConfig.setEncodeFormat(Session.VideoEncodeFormat.forNumber(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "encode_format")));
        rtcConfig.setEncodeType(Session.VideoEncoderType.forNumber(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "encode_type")));

        rtcConfig.setFps(MmkvManager.getProcessor("rtc_config").getInt("fps", 0));
        rtcConfig.setHdmode(MmkvManager.getProcessor("rtc_config").getInt("hd_mode", 0));
        rtcConfig.setFramediff(MmkvManager.getProcessor("rtc_config").getInt("frame_diff", 0));

        authRequest.setRtcConfig(rtcConfig.build());

        // fdNum is passed through EndianUtil's int-to-bytes and bytes-to-int conversions before
        // being set; the encrypted frame header below carries the raw fdNum instead.
        authRequest.setFdnum(EndianUtil.bytesToInt(EndianUtil.intToBytes(reqForward66.fdNum)));
        authRequest.setPassword(reqForward66.password);
        authRequest.setUsername(reqForward66.username);
        authRequest.setVersion(reqForward66.version);
        authRequest.setAccountinfo(reqForward66.accountInfo);

        /*安卓设备类型 */
        authRequest.setDevtypeValue(4);

        // Defaults to 1 when no remote pattern value has been synced.
        int connectMode = RemoteDataFound.INSTANCE.getSyncedIntOrDefault("remote", RemoteProcessor.remotePatternKey, 1);
        LogX.i("reqForward66", "connectMode = " + connectMode);
        authRequest.setConnectmode(connectMode);

        String userImage = UserPref.getHeadImg();
        // Absolute http or https addresses, compared case-insensitively, are sent unchanged. Any
        // other value is treated as a relative path, so avatar.png becomes the image base URL
        // followed by avatar.png. No image is set when the stored value is empty.
        if(!TextUtils.isEmpty(userImage)){
            String imageTmp = userImage.toLowerCase();
            if(imageTmp.startsWith("http://") || imageTmp.startsWith("https://")){
                authRequest.setUserimage(toByteString(userImage));
            }else {
                authRequest.setUserimage(toByteString(Constant.getImageBaseUrl() + userImage));
            }
        }

        // The client account is sent only when the UI is logged in. ToB sends the phone-or-email
        // value; other client types send the phone alone.
        if (UserPref.isUiLoggedIn()) {
            if (EnumClientType.Client_ToB.getType() == 3) {
                authRequest.setClientaccount(reqForward66.clientAccountWithDefault);
            } else {
                authRequest.setClientaccount(reqForward66.clientAccount);
            }
        }
        // On ToB the auth type is overwritten a few lines below with the one given to the
        // constructor, so this free-password setting only survives on other client types.
        if (UserPref.isRecording()) {
            authRequest.setAuthtype(Session.AuthType.Auth_FreePassword);
        }

        if (EnumClientType.Client_ToB.getType() == 3){
            authRequest.setAuthtype(reqForward66.authType);
            authRequest.setIp(reqForward66.ip);
            authRequest.setDevtype(Session.DevType.Dev_Android);
            authRequest.setCompanyname(reqForward66.companyName);
        }

        request.setAuthRequest(authRequest.build());
        Session.CamClientToHost camClientToHost = request.build();
        LogX.i("reqForward66", "ReqForward66, UserPref.isPasswordEncrypt()=" + UserPref.isPasswordEncrypted());
        // With password encryption on, the key depends on client type. ToB uses the stored account
        // encrypt_key with a short header (length = encrypted size + 1). Others use the local IP
        // when isRecording is set, otherwise controlled password plus controlled id, and reserve 4
        // more bytes (length = encrypted size + 5).
        if (UserPref.isPasswordEncrypted()) {
            ByteBuffer buffer;
            byte[] encode;
            if (EnumClientType.Client_ToB.getType() == 3) {
                encode = MySodiumUtil.encryptWithKey(camClientToHost.toByteArray(),
                        MmkvManager.getProcessor("accountPref").getString("encrypt_key"));
                buffer = ByteBuffer.allocate(encode.length + 5);
                buffer.putInt(encode.length + 1); // 消息长度，bytes数组元素个数，bytes.length+1
            } else {
                LogX.i("ReqCameraForward66","SecureConnectTag, CameraConnect, isSecureConnect = " + UserPref.isRecording());
                LogX.i("ReqCameraForward66","SecureConnectTag, CameraConnect, getControlledId = " +
                        CameraClientConnector.getInstance().getControlledId());
                if (UserPref.isRecording()) {
                    encode = MySodiumUtil.encryptWithKey(camClientToHost.toByteArray(), UserPref.getLocalIp());
                } else {
                    encode = MySodiumUtil.encryptWithKey(camClientToHost.toByteArray(), CameraClientConnector.getInstance().getControlledPass() +
                            CameraClientConnector.getInstance().getControlledId());
                }
                buffer = ByteBuffer.allocate(encode.length + 9);

                buffer.putInt(encode.length + 5); // 消息长度，bytes.length+5
            }

            buffer.put((byte) 0x66);
            // On ToC or ToDeskIn the 4 reserved bytes hold fdNum, which ByteBuffer writes
            // big-endian. For example, 40 encrypted bytes give a 49-byte frame with length 45.
            if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3){
                buffer.putInt(reqForward66.fdNum);
            }
            buffer.put(encode);
            ((Buffer) buffer).flip();
            return buffer;
        }

        // Without password encryption the frame is just the length (encrypted size + 1), type 0x66
        // and the encrypted body; 40 encrypted bytes give a 45-byte buffer with length 41.
        byte[] encrypt = MySodiumUtil.encrypt(camClientToHost.toByteArray());
        ByteBuffer buffer = ByteBuffer.allocate(encrypt.length + 5);
        buffer.putInt(encrypt.length + 1); // 消息长度，bytes数组元素个数，bytes.length+1
        buffer.put((byte) 0x66);
        buffer.put(encrypt);
        ((Buffer) buffer).flip();
        return buffer;

    }

}
