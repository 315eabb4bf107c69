package com.valdeto.desktop.common_module.utils;

import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由设备的 Build 信息生成，同一设备每次相同
 */
public class UniqueIdUtils {

    /**
     * Returns 32 hex characters without dashes, or "" when the device reports no build info.
     */
    public static String getUniqueId() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        return UUID.nameUUIDFromBytes(info.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
