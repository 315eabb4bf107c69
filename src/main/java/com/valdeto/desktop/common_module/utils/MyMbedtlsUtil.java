/*
 * Derives a 32-byte session key through the native mbedtls wrapper in two steps: DeriveKey turns
 * the password bytes into a 32-byte key, then DeriveSessionKey combines that key with the caller's
 * salt into the result. Both derive methods run the same steps, and an empty password or secret
 * falls back to the stored user id. initMbedtls loads the native library these calls rely on.
 */
package com.valdeto.desktop.common_module.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.module_mbedtls.MbedtlsUtil;

public class MyMbedtlsUtil {
    public static byte[] deriveSessionKey(byte[] salt, String password)
    {
        if(TextUtils.isEmpty(password))
        {
            password = UserPref.getId();
        }
        byte[] passwordBuffer = password.getBytes();
        // Both buffers are 32 bytes to match the length passed to DeriveKey.
        byte[] sessionKeyFull = new byte[32];
        byte[] finalKeyByte = new byte[32];
        MbedtlsUtil.DeriveKey(passwordBuffer, sessionKeyFull, 32);
        MbedtlsUtil.DeriveSessionKey(salt, sessionKeyFull, finalKeyByte);
        return finalKeyByte;
    }

    public static byte[] deriveSessionKeyFromSecret(byte[] salt, String secretKey) {
        if(TextUtils.isEmpty(secretKey)) {
            secretKey = UserPref.getId();
        }
        byte [] passwordBuffer = secretKey.getBytes();
        byte [] sessionKeyFull = new byte[32];
        byte [] finalKeyByte = new byte[32];
        MbedtlsUtil.DeriveKey(passwordBuffer, sessionKeyFull, 32);
        MbedtlsUtil.DeriveSessionKey(salt, sessionKeyFull, finalKeyByte);
        return finalKeyByte;
    }

    public static void initMbedtls(Context context)
    {
        MbedtlsUtil.loadLibrary(context);
    }
}
