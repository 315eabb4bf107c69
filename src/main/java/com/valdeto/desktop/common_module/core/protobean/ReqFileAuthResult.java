/*
 * Builds the authentication result a file-transfer host sends back over forward type 66.
 * getByteBuffer fills a Session.AuthResult inside a FiletransSession.Reply with status, device
 * type and the user's avatar URL. Without encryption the reply goes out plain with the proxy
 * connect type. Otherwise it also carries fd number, host name and, on success, a fresh random
 * session key, and the whole reply is encrypted with a key picked by the secure-connect flag.
 */
package com.valdeto.desktop.common_module.core.protobean;

import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.valdeto.desktop.common_module.config.Constant;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.ForwardType;
import com.valdeto.desktop.common_module.net.request.ScreenControlReq;
import com.valdeto.desktop.common_module.net.util.EndianUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.MySodiumUtil;
import com.valdeto.desktop.common_module.utils.StringUtil;

import java.nio.ByteBuffer;

import belvitec.android.todesk.proto.FiletransSession;
import belvitec.android.todesk.proto.Session;

public class ReqFileAuthResult extends ScreenControlReq<ReqFileAuthResult> {
    private ByteString version;
    private ByteString clientname;
    private Session.AuthResult.Status status;
    private int fdnum;
    private boolean isEncrypt;
    private int connectType;
    private boolean isSecureConnect;//是否是安全连接

    public ReqFileAuthResult(Session.AuthResult.Status status, int fdnum, boolean needEncrypt, boolean isSafeConnect) {
        // Display name, version name and proxy use are read once here; connectType becomes 1 when
        // a proxy is in use, else 0.
        this.clientname = toByteString(UserPref.getDisplayName());
        this.fdnum = fdnum;
        this.version = toByteString(Constant.versionName);
        this.status = status;
        this.isEncrypt = needEncrypt;
        this.connectType = UserPref.isUsingProxy() ? 1 : 0;
        this.isSecureConnect = isSafeConnect;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqFileAuthResult reqBean) {
        FiletransSession.Reply.Builder builder = FiletransSession.Reply.newBuilder();
        Session.AuthResult.Builder authResult = Session.AuthResult.newBuilder();
        int num = EndianUtil.intToBytesReversed(reqBean.fdnum);
        num = EndianUtil.reversedBytesToInt(num);
        String headImg = UserPref.getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
            String imgTemp = headImg.toLowerCase();
            if (imgTemp.startsWith("http://") || imgTemp.startsWith("https://")) {
                authResult.setUserimage(toByteString(headImg));
            } else {
                authResult.setUserimage(toByteString(Constant.getImageBaseUrl() + headImg));
            }
        }
        // The plain reply carries status, device type, avatar and connectType, but no fd number,
        // host name or session key.
        if (!isEncrypt) {
            authResult.setStatus(reqBean.status);
            authResult.setDevtype(Session.DevType.Dev_Android);
            authResult.setConnectType(connectType);
            builder.setAuthResult(authResult.build());
            byte[] bodyBytes = builder.build().toByteArray();
            ByteBuffer buffer = ByteBuffer.allocate(bodyBytes.length + 5);
            buffer.putInt(bodyBytes.length + 1);
            buffer.put(ForwardType.Type_Forward66);
            buffer.put(bodyBytes);
            buffer.flip();
            return buffer;
        } else {
            // The encrypted reply sends the raw fd number and host name and omits connectType.
            authResult.setFdnum(reqBean.fdnum);
            authResult.setStatus(reqBean.status);
            authResult.setHostName(reqBean.clientname);
            authResult.setDevtype(Session.DevType.Dev_Android);
            // Only a SUCCESS status creates a session key. The same random string is saved with
            // UserPref.setRemoteMac and placed in the reply, so the stored value matches what is
            // sent.
            if (Session.AuthResult.Status.SUCCESS == reqBean.status) {
                String key = StringUtil.getRandomString();
                LogX.i("ReqFileAuthResult", "SecureConnectTag,  randomStr generated");
                UserPref.setRemoteMac(key);
                authResult.setSessionEncryptkey(toByteString(key));
            }
            builder.setAuthResult(authResult.build());
            byte[] bodyBytes;
            // A secure connection encrypts with the remote device id; otherwise the key is the
            // temporary password concatenated with the user id.
            if (reqBean.isSecureConnect) {
                bodyBytes = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), UserPref.getRemoteDeviceId());
            } else {
                bodyBytes = MySodiumUtil.encryptWithKey(builder.build().toByteArray(), UserPref.getTemporaryPassword() + UserPref.getId());
            }
            // No extra int in this frame: the length counts the type byte plus body, for 5 bytes
            // of overhead.
            ByteBuffer buffer = ByteBuffer.allocate(bodyBytes.length + 5);
            buffer.putInt(bodyBytes.length + 1);
            buffer.put(ForwardType.Type_Forward66);
            buffer.put(bodyBytes);
            buffer.flip();
            return buffer;
        }
    }
}
