/*
 * Builds the 0x66 forward authentication packet that a controlling client sends to a host. Each
 * constructor reads preferences, the controlled connection's password and device details into
 * ByteString fields. getByteBuffer then combines those fields with remote-synced and MMKV settings
 * into a Session.ClientToHost that carries an AuthRequest. The serialized message is encrypted
 * with a key chosen from the client type, the encrypted-password preference, the secure flag and
 * the session key. It is framed as a 4-byte length, the Forward66 type byte, an optional 4-byte
 * fdnum and the ciphertext, and returned flipped so it is ready to read.
 */
package com.valdeto.desktop.common_module.core.protobean;

import android.text.TextUtils;

import center.Center;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.BaseApplication;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.core.connector.ControlConnector;
import com.valdeto.desktop.common_module.mmkv.RemoteProcessor;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.NetUtils;
import com.valdeto.desktop.common_module.utils.remote.RemoteDataFound;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.ByteBuffer;
import java.util.Map;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

/**
 * @Description 使用SessionKey发送66认证请求
 */
public class ReqForward66WithSessionKey extends ControlReq<ReqForward66WithSessionKey> {
    private static final String TAG = "ReqForward66WithSessionKey";
    private int fdnum;
    private ByteString username;
    private ByteString password;
    private ByteString version;
    private ByteString clientnameEx_;
    private ByteString accountInfo;

    private Session.AuthType authType;
    private ByteString ip;
    private ByteString clientAccount;
    /**
     * Set from the display name when the object is created, so both constructors send the same
     * client name.
     */
    private ByteString clientname = toByteString(UserPref.getDisplayName());
    private ByteString companyName;
    private boolean isSecureConnect;
    private String sessionKey;

    /**
     * 使用预设密码进行连接
     */
    public ReqForward66WithSessionKey(Session.AuthType authType, boolean isSecureConnect, String sessionKey) {
        // Fields that only the other constructor sets stay null here: clientnameEx_ and
        // accountInfo with this constructor; authType, ip, clientAccount and companyName with the
        // two-argument one.
        fdnum = UserPref.getFdnum();

        String pwd = ControlConnector.getInstance().getControlledPass();
        // An empty password or IP falls back to "" so toByteString is never handed null by this
        // constructor.
        password = toByteString(TextUtils.isEmpty(pwd) ? "" : pwd);
        username = toByteString(UserPref.getId());
        version = toByteString(Constant.versionName);
        this.authType = authType;
        String ipStr = NetUtils.getIpAddress(BaseApplication.getInstance());
        ip = toByteString(TextUtils.isEmpty(ipStr) ? "" : ipStr);
        String phoneOrEmail = UserPref.getPhone();
        // The phone number is preferred; the email is used only when the phone is empty.
        clientAccount = toByteString(TextUtils.isEmpty(phoneOrEmail) ? UserPref.getEmail() : phoneOrEmail);

        Center.CompanyInfo companyInfo = UserPref.getCompanyInfo();
        // With no stored company info, an empty company name is sent.
        companyName = toByteString(companyInfo != null ? companyInfo.getName() : "");

        this.isSecureConnect = isSecureConnect;
        this.sessionKey = sessionKey;
    }

    /**
     * @param isSecureConnect         是否是SessionKey认证
     * @param sessionKey              SessionKey
     */
    public ReqForward66WithSessionKey(boolean isSecureConnect, String sessionKey) {
        fdnum = UserPref.getFdnum();

        String pwd = ControlConnector.getInstance().getControlledPass();
        password = toByteString(pwd);
        username = toByteString(UserPref.getId());
        version = toByteString(Constant.versionName);
        // Goes to clientaccount only for non-ToB clients whose UI is logged in.
        clientnameEx_ = toByteString(UserPref.getPhone());
        accountInfo = toByteString(UserPref.buildAccountKey());

        LogX.infoWithTag(TAG, "SecureConnectTag, ReqForward66 fdnum =" + fdnum + ",username=" + username);
        this.isSecureConnect = isSecureConnect;
        this.sessionKey = sessionKey;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqForward66WithSessionKey req) {
        // Most request fields are read from req, but isSecureConnect and sessionKey come from this
        // instance, so the two only agree when req is this object.
        Session.ClientToHost.Builder session = Session.ClientToHost.newBuilder();

        Session.AuthRequest.Builder authRequest = Session.AuthRequest.newBuilder();

        Session.PeerHandshakeInfo.Builder peerHandshakeBuilder = Session.PeerHandshakeInfo.newBuilder();
        Map<Integer, Boolean> map = RemoteModuleConstant.getInstance().getAndroidSupportMap();
        // Adds one PeerHandshakeBoolInfo for each entry in the Android support map, keyed by its
        // number.
        for (int key : map.keySet()) {
            Session.PeerHandshakeBoolInfo.Builder info = Session.PeerHandshakeBoolInfo.newBuilder();
            info.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(key));
            info.setValue(map.get(key));
            peerHandshakeBuilder.addHandshakeBoolInfo(info.build());
        }
        authRequest.setPeerHandshakeInfo(peerHandshakeBuilder.build());

        authRequest.setIdentify(ByteString.copyFromUtf8(UserPref.getIdentify()));
        authRequest.setClientname(req.clientname);

        authRequest.setSupporttype(Protocol.VideoEncoding.VIDEO_ENCODING_VP9);

        Session.RtcConfig.Builder rtcConfig = Session.RtcConfig.newBuilder();
        rtcConfig.setAutoFramerate(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "auto_frame_rate"));
        rtcConfig.setCapmode(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "cap_mode"));
        Session.VideoEncodeFormat encodeFormat = Session.VideoEncodeFormat.forNumber(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "encode_format"));
        // forNumber returns null when the synced number matches no constant, so the Auto format is
        // used instead.
        rtcConfig.setEncodeFormat(encodeFormat == null ? Session.VideoEncodeFormat.VideoEncodeFormat_Auto : encodeFormat);
        rtcConfig.setEncodeType(Session.VideoEncoderType.forNumber(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "encode_type")));
        // fps, hd_mode and frame_diff come from the local rtc_config MMKV store and default to 0
        // when unset.
        rtcConfig.setFps(MmkvManager.getProcessor("rtc_config").getInt("fps", 0));
        rtcConfig.setHdmode(MmkvManager.getProcessor("rtc_config").getInt("hd_mode", 0));
        rtcConfig.setFramediff(MmkvManager.getProcessor("rtc_config").getInt("frame_diff", 0));
        authRequest.setRtcConfig(rtcConfig.build());

        authRequest.setFdnum(EndianUtil.bytesToInt(EndianUtil.intToBytes(req.fdnum)));
        authRequest.setPassword(req.password);
        authRequest.setUsername(req.username);
        authRequest.setVersion(req.version);
        authRequest.setAccountinfo(req.accountInfo);
        // For ToB clients this raw device type is overwritten with Dev_Android further down.
        authRequest.setDevtypeValue(4);

        // When no remote pattern has been synced, connect mode defaults to 1.
        int connectMode = RemoteDataFound.INSTANCE.getSyncedIntOrDefault("remote", RemoteProcessor.remotePatternKey, 1);
        LogX.infoWithTag("KEY_REMOTE_PATTERN", "connectMode = " + connectMode);
        authRequest.setConnectmode(connectMode);

        String headImg = UserPref.getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
            String httpHeadUrl = headImg.toLowerCase();
            if (!httpHeadUrl.startsWith("http://") && !httpHeadUrl.startsWith("https://")) {
                authRequest.setUserimage(toByteString(Constant.getImageBaseUrl() + headImg));
            } else {
                authRequest.setUserimage(toByteString(headImg));
            }
        }

        // clientaccount is set only while the UI is logged in: ToB sends the phone-or-email
        // account and other clients send the phone.
        if (UserPref.isUiLoggedIn()) {
            if (EnumClientType.Client_ToB.getType() == 3) {
                authRequest.setClientaccount(req.clientAccount);
            } else {
                authRequest.setClientaccount(req.clientnameEx_);
            }
        }

        // The order matters, because for ToB clients the next block replaces this
        // Auth_FreePassword with req.authType.
        if (isSecureConnect) {
            authRequest.setAuthtype(Session.AuthType.Auth_FreePassword);
        }

        if (EnumClientType.Client_ToB.getType() == 3) {
            authRequest.setAuthtype(req.authType);
            authRequest.setIp(req.ip);
            authRequest.setDevtype(Session.DevType.Dev_Android);
            authRequest.setCompanyname(req.companyName);
        }

        session.setAuthRequest(authRequest.build());
        Session.ClientToHost clientToHost = session.build();
        // The password is cleared only on a rebuilt copy that is used for logging; the message
        // that gets sent keeps it.
        LogX.infoWithTag(TAG, "SecureConnectTag, ReqForward66, ClientToHost = " + clientToHost.toBuilder().setAuthRequest(clientToHost.getAuthRequest().toBuilder().clearPassword()).build().toString());

        ByteBuffer byteBuffer = null;

        // With password encryption enabled, the key and the header layout depend on the client
        // type.
        if (UserPref.isPasswordEncrypted()) {
            byte[] data = null;
            if (3 == EnumClientType.Client_ToB.getType()) {// 用于B连接密码使用加密
                // ToB encrypts with the encrypt_key from accountPref, and its header has no fdnum,
                // so the length field is data plus the 1 type byte.
                data = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), MmkvManager.getProcessor("accountPref").getString("encrypt_key"));
                byteBuffer = ByteBuffer.allocate(data.length + 5);
                byteBuffer.putInt(data.length + 1);
            } else {
                LogX.infoWithTag(TAG, "SecureConnectTag, getControlledId = " + ControlConnector.getInstance().getControlledId());
                // Key choice: secure with a session key uses sessionKey; secure without one uses
                // the local IP; otherwise the controlled password concatenated with the controlled
                // id.
                if (isSecureConnect) {
                    if (TextUtils.isEmpty(sessionKey)) {
                        data = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), UserPref.getLocalIp());
                    } else {
                        data = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), sessionKey);
                    }
                } else {
                    data = MySodiumUtil.encryptWithKey(clientToHost.toByteArray(), ControlConnector.getInstance().getControlledPass() + ControlConnector.getInstance().getControlledId());
                }

                // Leaves room for a 4-byte fdnum; for 100 bytes of ciphertext this allocates 109
                // and writes a length of 105 (type byte plus fdnum plus data).
                byteBuffer = ByteBuffer.allocate(data.length + 9);
                byteBuffer.putInt(data.length + 5);
            }
            byteBuffer.put(ForwardType.Type_Forward66);
            // The fdnum, big-endian by ByteBuffer default, fills the 4 bytes that the non-ToB
            // allocation reserved between the type byte and the ciphertext.
            if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                byteBuffer.putInt(req.fdnum);
            }
            byteBuffer.put(data);
            // flip sets the limit to the bytes written and the position to 0, so the caller reads
            // the frame from its start.
            byteBuffer.flip();
        } else {
            // Without password encryption, the keyless encrypt is used and no fdnum is sent, so
            // the length is data plus 1.
            byte[] data = MySodiumUtil.encrypt(clientToHost.toByteArray());
            byteBuffer = ByteBuffer.allocate(data.length + 5);
            byteBuffer.putInt(data.length + 1);
            byteBuffer.put(ForwardType.Type_Forward66);
            byteBuffer.put(data);
            byteBuffer.flip();
        }
        return byteBuffer;
    }
}
