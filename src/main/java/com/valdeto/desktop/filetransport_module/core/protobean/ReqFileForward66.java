/*
 * Builds the authentication request sent when opening a file-transfer session to a controlled
 * device. The constructor snapshots the client name, fd number, the controlled device's password,
 * user name, version, account info and client account. getByteBuffer copies those from req into a
 * protobuf AuthRequest, adds handshake capability flags and values it reads from UserPref at call
 * time, then encrypts the serialised request. The result is framed as a 4-byte big-endian length,
 * the command byte 102 and the encrypted payload.
 */
package com.valdeto.desktop.filetransport_module.core.protobean;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.FileUserPerf;
import com.valdeto.desktop.common_module.config.RemoteModuleConstant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.connector.FileTransControlConnector;
import com.valdeto.desktop.common_module.net.request.ControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.FiletransSession;
import belvitec.android.todesk.proto.Session;

public class ReqFileForward66 extends ControlReq<ReqFileForward66> {

    /**
     * Taken from FileTransControlConnector when this object is built, so a password changed later
     * does not reach it.
     */
    public ByteString password;
    public ByteString username;
    public ByteString version;
    public ByteString clientName;

    public ByteString accountInfo;
    public ByteString clientAccount;


    public ReqFileForward66() {
        clientName = toByteString(UserPref.getClientName());
        fdNum = FileUserPerf.getFileFdNum();

        String pwd = FileTransControlConnector.getInstance().getControlledPass();
        password = toByteString(pwd);
        username = toByteString(UserPref.getUserName());
        version = toByteString(Constant.versionName);
        clientAccount = toByteString(UserPref.getClientAccount());
        accountInfo = toByteString(UserPref.getAccountInfo());
        LogX.i("ReqFileForward66", "ReqFileForward66 fdnum =" + fdNum + ",username=" + username);
    }

    public int fdNum;

    @Override
    public ByteBuffer getByteBuffer(ReqFileForward66 req) {
        FiletransSession.Request.Builder builder = FiletransSession.Request.newBuilder();
        //auth info

        Session.AuthRequest.Builder build = Session.AuthRequest.newBuilder();

        Session.PeerHandshakeInfo.Builder peerBuilder = Session.PeerHandshakeInfo.newBuilder();

        // Each entry of the support map becomes one bool handshake item, its key mapped through
        // forNumber to a type and its value sent unchanged.
        for (int key : RemoteModuleConstant.getInstance().getAndroidSupportMap().keySet()) {
            Session.PeerHandshakeBoolInfo.Builder boolBuilder = Session.PeerHandshakeBoolInfo.newBuilder();
            boolBuilder.setType(Session.PeerHandshakeBoolInfo.PeerHandshakeBoolType.forNumber(key));
            boolBuilder.setValue(RemoteModuleConstant.getInstance().getAndroidSupportMap().get(key));
            peerBuilder.addHandshakeBoolInfo(boolBuilder.build());
        }
        build.setPeerHandshakeInfo(peerBuilder.build());

        build.setIdentify(ByteString.copyFromUtf8(UserPref.getIdentify()));

        build.setClientname(req.clientName);
        // The fd number is round-tripped through EndianUtil before being set, so the value sent is
        // whatever bytesToInt makes of intToBytes' output.
        build.setFdnum(EndianUtil.bytesToInt(EndianUtil.intToBytes(req.fdNum)));
        build.setPassword(req.password);
        build.setUsername(req.username);
        build.setVersion(req.version);
        build.setAccountinfo(req.accountInfo);
        build.setDevtypeValue(4);

        // Absolute http or https URLs, matched case-insensitively, go as they are. Anything else
        // is joined to the image base URL, so avatar/a.png becomes the base URL plus avatar/a.png.
        // An empty or null value sends no image.
        String imageUrl = UserPref.getUserImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            String url = imageUrl.toLowerCase();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                build.setUserimage(toByteString(imageUrl));
            } else {
                build.setUserimage(toByteString(Constant.getImageBaseUrl() + imageUrl));
            }
        }
        // The client account is sent only for a logged-in user; otherwise the field is left unset.
        if (UserPref.isLogin()) {
            build.setClientaccount(req.clientAccount);
        }

        // The same flag also selects the dedicated secure key when encrypting below.
        if (UserPref.isRecording()) {
            build.setAuthtype(Session.AuthType.Auth_FreePassword);
        }
        builder.setAuthRequest(build.build());
        byte[] sendBytes = null;
        FiletransSession.Request request = builder.build();
        // There are two encryption paths. With the flag set, the bytes are encrypted under a
        // chosen key and returned from inside this branch. Otherwise MySodiumUtil.encrypt is used
        // and the shared framing code below runs.
        if (FileUserPerf.isPasswordEncrypted()) {
            ByteBuffer buffer=null;
            byte[] sendBytes2=null;
            // When the client-type constant equals 3, the key is the encrypt_key string stored
            // under accountPref. Otherwise it is the secure 0x66 key when the flag is set, or else
            // the controlled password followed by the controlled id.
            if (3 == EnumClientType.Client_ToB.getType()) {
                String control_enc_pwd = MmkvManager.getProcessor("accountPref").getString("encrypt_key");
                sendBytes2 = MySodiumUtil.encryptWithKey(request.toByteArray(), control_enc_pwd);
                buffer = ByteBuffer.allocate(5 + sendBytes2.length);
                // The length counts the command byte and the payload but not itself: a 100-byte
                // payload gives a 105-byte buffer with prefix 101.
                buffer.putInt(1 + sendBytes2.length);
            } else {
                LogX.i("ReqFileForward66", "ReqFileForward66 encrypt");
                LogX.i("ReqFileForward66", "SecureConnectTag,   isSecureConnect = " + UserPref.isRecording());
                LogX.i("ReqFileForward66", "SecureConnectTag,   getControlledId = " + FileTransControlConnector.getInstance().getControlledId());
                if (UserPref.isRecording()) {
                    sendBytes2 = MySodiumUtil.encryptWithKey(request.toByteArray(), UserPref.getSecureFileConnect0X66Key());
                } else {
                    sendBytes2 = MySodiumUtil.encryptWithKey(request.toByteArray(), FileTransControlConnector.getInstance().getControlledPass() + FileTransControlConnector.getInstance().getControlledId());
                }

                buffer = ByteBuffer.allocate(5 + sendBytes2.length);
                buffer.putInt(1 + sendBytes2.length);
            }
            // 4-byte length, 1-byte command, then the payload
            buffer.put((byte) 102);
            buffer.put(sendBytes2);
            // flip sets the limit to the bytes written and the position to 0, so the caller reads
            // the whole frame from its start.
            buffer.flip();
            return buffer;

        } else {
            sendBytes = MySodiumUtil.encrypt(request.toByteArray());
        }

        ByteBuffer buffer = ByteBuffer.allocate(5 + sendBytes.length);
        buffer.putInt(1 + sendBytes.length);
        buffer.put((byte) 102);
        buffer.put(sendBytes);
        buffer.flip();
        return buffer;

    }
}
