/*
 * Builds the client's authentication request to a controlled host and frames it for sending. The
 * two constructors gather different fields. The boolean-only one fills the phone-based name and
 * the account key. The AuthType one fills the local IP, a phone-or-email account and the company
 * name. Both take the controlled password, user id, version, display name and fd number.
 * getByteBuffer adds capability flags, RTC settings and preferences read at call time, logs a copy
 * with the password cleared, then encrypts with one of several keys behind a length-prefixed
 * header.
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

import java.nio.Buffer;
import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.Protocol;
import belvitec.android.todesk.proto.Session;

public class ReqForward66 extends ControlReq<ReqForward66> {

    private static final String TAG = "ReqForward66TAG";

    /**
     * Field initializers run for both constructors, so the display name and fd number are captured
     * at construction time.
     */
    private ByteString clientname = toByteString(UserPref.getDisplayName());
    private int fdnum = UserPref.getFdnum();
    private ByteString password;
    private ByteString username;
    private ByteString version;
    private Session.AuthType authType;
    private ByteString ip;
    private ByteString clientAccount;
    private ByteString companyName;
    private ByteString clientnameEx_;
    private ByteString accountInfo;

    private boolean isSecureConnect;

    public ReqForward66(boolean isSecureConnect) {
        String pw = ControlConnector.getInstance().getControlledPass();
        this.password = toByteString(pw);
        this.username = toByteString(UserPref.getId());
        this.version = toByteString(Constant.versionName);
        this.clientnameEx_ = toByteString(UserPref.getPhone());
        this.accountInfo = toByteString(UserPref.buildAccountKey());
        LogX.infoWithTag(TAG, "SecureConnectTag, ReqForward66 fdnum =" + fdnum + ",username=" + username);
        this.isSecureConnect = isSecureConnect;
    }

    public ReqForward66(final Session.AuthType authType, final boolean isSecureConnect) {
        String pw = ControlConnector.getInstance().getControlledPass();
        // A null or empty controlled password becomes an empty string, and the local IP below is
        // handled the same way.
        if (TextUtils.isEmpty(pw)) {
            pw = "";
        }
        this.password = toByteString(pw);
        this.username = toByteString(UserPref.getId());
        this.version = toByteString(Constant.versionName);
        this.authType = authType;
        String localIp = NetUtils.getLocalIpAddress(BaseApplication.getInstance());
        if (TextUtils.isEmpty(localIp)) {
            localIp = "";
        }
        this.ip = toByteString(localIp);
        // Falls back to the email when no phone number is stored, so the account holds whichever
        // is present.
        String phoneNum = UserPref.getPhone();
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = UserPref.getEmail();
        }
        clientAccount = toByteString(phoneNum);

        Center.CompanyInfo companyInfo = UserPref.getCompanyInfo();
        // A missing company record yields an empty name.
        String companyName = companyInfo != null ? companyInfo.getName() : "";
        this.companyName = toByteString(companyName);
        this.isSecureConnect = isSecureConnect;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqForward66 req) {
        Session.ClientToHost.Builder out = Session.ClientToHost.newBuilder();
        Session.AuthRequest.Builder out00 = Session.AuthRequest.newBuilder();

        // Handshake capability flags
        Session.PeerHandshakeInfo.Builder build = Session.PeerHandshakeInfo.newBuilder();
        // Adds one bool flag per key in the Android support map, using the key as the handshake
        // type number. The LicodeSFU flag is true only when it is supported and the room join info
        // enables Licode.
        for (int key : RemoteModuleConstant.getInstance().getAndroidSupportMap().keySet()) {
            Session.PeerHandshakeBoolInfo.Builder peerHandshakeBoolInfo = Session.PeerHandshakeBoolInfo.newBuilder();
            peerHandshakeBoolInfo.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(key));
            if (key == Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.PeerHandShakeBoolType_LicodeSFU.getNumber()) {
                peerHandshakeBoolInfo.setValue(RemoteModuleConstant.getInstance().getAndroidSupportMap().get(key) && UserPref.getRoomJoinInfo().isEnableLiCode());
            } else {
                peerHandshakeBoolInfo.setValue(RemoteModuleConstant.getInstance().getAndroidSupportMap().get(key));
            }
            build.addHandshakeBoolInfo(peerHandshakeBoolInfo.build());
        }
        out00.setPeerHandshakeInfo(build.build());

        out00.setIdentify(ByteString.copyFromUtf8(UserPref.getIdentify()));
        out00.setClientname(req.clientname);
        out00.setSupporttype(Protocol.VideoEncoding.VIDEO_ENCODING_VP9);

        Session.RtcConfig.Builder rtcConfig = Session.RtcConfig.newBuilder();
        rtcConfig.setAutoFramerate(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "auto_frame_rate"));
        rtcConfig.setCapmode(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "cap_mode"));
        // forNumber returns null for an unrecognised number, in which case the encode format is
        // left unset.
        Session.VideoEncodeFormat encodeFormat = Session.VideoEncodeFormat.forNumber(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "encode_format"));
        if (encodeFormat != null) {
            rtcConfig.setEncodeFormat(encodeFormat);
        }
        rtcConfig.setEncodeType(Session.VideoEncoderType.forNumber(RemoteDataFound.INSTANCE.getSyncedInt("rtc_config", "encode_type")));
        // FPS, HD mode and frame diff come from the local rtc_config store and default to 0 when
        // absent.
        rtcConfig.setFps(MmkvManager.getProcessor("rtc_config").getInt("fps", 0));
        rtcConfig.setHdmode(MmkvManager.getProcessor("rtc_config").getInt("hd_mode", 0));
        rtcConfig.setFramediff(MmkvManager.getProcessor("rtc_config").getInt("frame_diff", 0));
        out00.setRtcConfig(rtcConfig.build());

        out00.setFdnum(EndianUtil.byteArrayToInt(EndianUtil.intToByteArray(req.fdnum)));
        out00.setPassword(req.password);
        out00.setUsername(req.username);
        out00.setVersion(req.version);
        // accountInfo is set only by the boolean-only constructor, so requests from the AuthType
        // constructor skip this field.
        if (req.accountInfo != null) {
            out00.setAccountinfo(req.accountInfo);
        }
        out00.setDevtypeValue(4);

        // Connect mode defaults to 1 when no synced remote pattern value exists.
        int connectMode = RemoteDataFound.INSTANCE.getSyncedIntOrDefault("remote", RemoteProcessor.remotePatternKey, 1);
        LogX.infoWithTag("KEY_REMOTE_PATTERN", "connectMode = " + connectMode);
        out00.setConnectmode(connectMode);

        String headImg = UserPref.getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
            final String headImgLower = headImg.toLowerCase();
            // The scheme test is case-insensitive. A relative path gets the image base URL
            // prepended, while absolute http or https links pass through unchanged.
            if (!(headImgLower.startsWith("http://") || headImgLower.startsWith("https://"))) {
                headImg = Constant.getImageBaseUrl() + headImg;
                out00.setUserimage(toByteString(headImg));
            } else {
                out00.setUserimage(toByteString(headImg));
            }
        }

        // The account is sent only when the user is logged in through the UI. ToB builds send
        // clientAccount, and others send the phone-based clientnameEx_.
        if (UserPref.isUiLoggedIn()) {
            if (EnumClientType.Client_ToB.getType() == 3) {//ToB版本
                out00.setClientaccount(req.clientAccount);
            } else {
                out00.setClientaccount(req.clientnameEx_);
            }
        }

        // While recording, the auth type is forced to free-password; in the ToB build the block
        // below then overwrites it with the constructor's authType.
        if (UserPref.isRecording()) {
            out00.setAuthtype(Session.AuthType.Auth_FreePassword);
        }

        if (EnumClientType.Client_ToB.getType() == 3) {//ToB版本
            out00.setAuthtype(req.authType);
            out00.setIp(req.ip);
            out00.setDevtype(Session.DevType.Dev_Android);
            out00.setCompanyname(req.companyName);
        }
        out.setAuthRequest(out00.build());
        // temp is what gets encrypted; the builder copy exists only so the log line shows the
        // request with the password removed.
        Session.ClientToHost temp = out.build();
        Session.ClientToHost.Builder logged = temp.toBuilder();
        logged.getAuthRequestBuilder().clearPassword();
        LogX.infoWithTag(TAG, "SecureConnectTag, ReqForward66, ClientToHost = " + logged.build().toString());

        // When passwords are encrypted, the key depends on the build type; otherwise
        // MySodiumUtil.encrypt is used with no explicit key.
        if (UserPref.isPasswordEncrypted()) {
            ByteBuffer buffer;
            byte[] out_b;
            // ToB frames use the stored account encrypt_key and a 5-byte header: the length
            // (ciphertext plus 1) and the type byte.
            if (EnumClientType.Client_ToB.getType() == 3) {
                String key = MmkvManager.getProcessor("accountPref").getString("encrypt_key");
                out_b = MySodiumUtil.encryptWithKey(temp.toByteArray(), key);
                buffer = ByteBuffer.allocate(out_b.length + 5);
                buffer.putInt(out_b.length + 1);
            } else {
                LogX.infoWithTag(TAG, "SecureConnectTag, isSecureConnect = " + UserPref.isRecording());
                LogX.infoWithTag(TAG, "SecureConnectTag, getSecureConnect0X66Key empty = " + TextUtils.isEmpty(UserPref.getLocalIp()));
                LogX.infoWithTag(TAG, "SecureConnectTag, getControlledId = " + ControlConnector.getInstance().getControlledId());
                // This reads isSecureConnect from the object the method is invoked on rather than
                // from req. Secure connections use the stored local IP value as the key, and
                // others use the controlled password followed by the controlled id.
                if (isSecureConnect) {
                    out_b = MySodiumUtil.encryptWithKey(temp.toByteArray(), UserPref.getLocalIp());
                } else {
                    out_b = MySodiumUtil.encryptWithKey(temp.toByteArray(), ControlConnector.getInstance().getControlledPass() + ControlConnector.getInstance().getControlledId());
                }
                // Nine header bytes leave room for the fd number after the type byte, so the
                // length field is the ciphertext length plus 5. For example, 100 bytes of
                // ciphertext give a 109-byte buffer with a length of 105.
                buffer = ByteBuffer.allocate(out_b.length + 9);
                buffer.putInt(out_b.length + 5);
            }
            buffer.put(ForwardType.Type_Forward66);
            // The fd number is written directly here, unlike the protobuf fdnum field, which goes
            // through the EndianUtil round trip.
            if (EnumClientType.Client_ToC.getType() == 3 || EnumClientType.Client_ToDeskIn.getType() == 3) {
                buffer.putInt(req.fdnum);
            }
            buffer.put(out_b);
            ((Buffer) buffer).flip();
            return buffer;
        } else {
            // Without password encryption, the frame has the 5-byte header and no fd number.
            byte[] out_b = MySodiumUtil.encrypt(temp.toByteArray());
            ByteBuffer buffer = ByteBuffer.allocate(out_b.length + 5);
            buffer.putInt(out_b.length + 1);
            buffer.put(ForwardType.Type_Forward66);
            buffer.put(out_b);
            ((Buffer) buffer).flip();
            return buffer;
        }
    }
}
