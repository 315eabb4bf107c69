/*
 * Builds the center Login message. The constructor resolves two device identifiers and persists
 * them: a mac reused from preferences or obtained or generated and then saved, and a newMac from
 * preferences or PhoneUtil's unique device id. It also captures the display name. getByteBuffer
 * assembles the Login protobuf with client, version, fingerprint, identifiers, pc name, locale
 * and, for ToC or ToDeskIn, feature flags and a serial. It then frames the message and returns it
 * flipped.
 */
package com.valdeto.desktop.common_module.core.protobean;

import android.os.Build;
import android.text.TextUtils;

import center.Center;

import com.valdeto.desktop.common_module.common.EnumClientType;
import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.core.Type;
import com.valdeto.desktop.common_module.net.request.CenterReq;
import com.valdeto.desktop.common_module.utils.AppUtil;
import com.valdeto.desktop.common_module.utils.LogX;
import com.valdeto.desktop.common_module.utils.PhoneUtil;
import com.valdeto.desktop.common_module.utils.StringUtil;

import java.nio.ByteBuffer;

/**
 * center desktop->type=1
 */
public class ReqLogin extends CenterReq<ReqLogin> {

    /**
     * Sent only for ToC or ToDeskIn clients.
     */
    private static final String SERIAL = "stable";
    private Center.Login.Clients client = Center.Login.Clients.ANDROID;
    private String mac;
    private String newMac;
    /**
     * Field initializers run before the constructor body, so version and fingerprint are fixed
     * when the request is created.
     */
    private String version = AppUtil.appModel.getVersionName();
    private String pcName;
    private String fingerPrint = UserPref.getFingerprint();

    public ReqLogin() {

        String phoneStr;

        // A stored mac is always reused, so whichever value is chosen the first time persists
        // across later logins.
        if (TextUtils.isEmpty(UserPref.getMac())) {
            try {
                // On SDK levels above 30 a random mac is always generated; on 30 or lower the
                // device mac is used when it is non-empty.
                if (30 < Build.VERSION.SDK_INT) {
                    phoneStr = PhoneUtil.generateRandomMacAddress();
                } else {
                    if (TextUtils.isEmpty(PhoneUtil.getMacAddress())) {
                        phoneStr = PhoneUtil.generateRandomMacAddress();
                    } else {
                        phoneStr = PhoneUtil.getMacAddress();
                    }
                }
            } catch (Exception ex) {
                // Any exception while reading the device mac falls back to a random one.
                phoneStr = PhoneUtil.generateRandomMacAddress();
            }
            UserPref.saveMac(phoneStr);
        } else {
            phoneStr = UserPref.getMac();
        }
        mac = phoneStr;

        // The newMac is fetched again only when the stored value is null or empty.
        if (null == UserPref.getNewMac() || "".equals(UserPref.getNewMac())) {// 本地没有数据则重新获取
            newMac = PhoneUtil.getUniqueDeviceId();
        } else {
            newMac = UserPref.getNewMac();
        }

        // Saved on every construction, even when the value was just read from preferences.
        UserPref.saveLatestNewMac(newMac);

        LogX.infoWithTag("DeviceIdHelper", "ReqLogin newMac=" + newMac);

        this.pcName = UserPref.getDisplayName();
    }

    @Override
    public int autoRetryType() {
        return 0;
    }

    @Override
    public ByteBuffer getByteBuffer(ReqLogin req) {
        ByteBuffer buffer = null;
        Center.Login.Builder login = Center.Login.newBuilder();
        login.setClient(req.client);
        login.setVersion(req.version);
        login.setFingerprint(req.fingerPrint);
        if (3 == EnumClientType.Client_ToB.getType()) {
            login.setType(5);
        }
        // If mac or newMac is null, nothing is serialized and the method returns null.
        if (req.mac != null) {
            login.setMac(req.mac);
            if (req.newMac != null) {
                login.setNewmac(req.newMac);
                // ToB clients also send newMac as the uuid and the operators fields.
                if (3 == EnumClientType.Client_ToB.getType()) {
                    login.setUuid(req.newMac);
                    login.setOperators(req.newMac);
                }

                login.setPcname(req.pcName);
                // ToC and ToDeskIn clients announce the fixed RTC and licode feature flags, along
                // with the stable serial.
                if (3 == EnumClientType.Client_ToC.getType() || 3 == EnumClientType.Client_ToDeskIn.getType()) {
                    Center.VersionFeature.Builder version = Center.VersionFeature.newBuilder();
                    version.setRtcSupport(false);
                    version.setLicodeSupport(true);

                    Center.RtcFeature.Builder rtcFeature = Center.RtcFeature.newBuilder();
                    rtcFeature.setEnableDtlsSrtp(true);
                    rtcFeature.setUseSimplifiedJitterDelay(true);
                    rtcFeature.setJitterDelayFilterOutBurstLargeFrame(true);
                    rtcFeature.setEnableRedetectOveruse(true);
                    rtcFeature.setLongTermReferenceFrame(true);
                    version.setRtcFetures(rtcFeature);
                    login.setFeatures(version);
                    login.setSerial(SERIAL);
                }

                // Converted with String.valueOf, so whatever getLocale returns is sent in its
                // string form.
                String locale = String.valueOf(StringUtil.getLocale());
                LogX.infoWithTag("ReqLogin", "locale = " + locale);

                login.setLocale(locale);
                byte[] data = login.build().toByteArray();
                // ToDeskIn frames add a zero fdnum; a 20-byte message gives a 29-byte buffer with
                // a length of 25.
                if (3 == EnumClientType.Client_ToDeskIn.getType()) {
                    buffer = ByteBuffer.allocate(data.length + 9);
                    buffer.putInt(data.length + 5);// 4位长度
                    buffer.putInt(0);// 4位fdnum
                } else {
                    buffer = ByteBuffer.allocate(data.length + 5);
                    buffer.putInt(data.length + 1);// 4位长度
                }
                buffer.put(Type.Type_Login);// 类型
                buffer.put(data);
                buffer.flip();
            }
        }
        return buffer;
    }
}
