package com.valdeto.desktop.common_module.utils;

import android.os.Build;
import android.text.TextUtils;

import com.valdeto.desktop.common_module.config.UserPref;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由设备的 Build 信息和首次生成后保存在设置中的随机 UUID 生成，同一安装每次相同
 */
public class UniqueIdUtils {

    /**
     * Returns 32 hex characters without dashes. The kept random UUID tells apart two devices of
     * one model and firmware, whose build info is the same.
     */
    public static String getUniqueId() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT + getInstallUuid();
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        return UUID.nameUUIDFromBytes(info.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static String getInstallUuid() {
        String uuid = UserPref.getDecryptedPref("accountPref", "unique_id_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            UserPref.saveEncryptedPref("accountPref", "unique_id_uuid", uuid);
        }
        return uuid;
    }
}
