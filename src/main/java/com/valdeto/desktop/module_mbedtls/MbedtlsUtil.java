package com.valdeto.desktop.module_mbedtls;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥派生：口令经 SHA-256 得到主密钥，主密钥与盐经 HMAC-SHA256 得到会话密钥
 */
public class MbedtlsUtil {

    /**
     * The primitives come from the platform's security provider, so there is no library to load.
     */
    public static void loadLibrary(Context context) {
    }

    /**
     * Writes the first len bytes (at most 32) of SHA-256(password) into key.
     */
    public static void DeriveKey(byte[] password, byte[] key, int len) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password);
            System.arraycopy(digest, 0, key, 0, Math.min(len, digest.length));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes HMAC-SHA256(key, salt) into sessionKey.
     */
    public static void DeriveSessionKey(byte[] salt, byte[] key, byte[] sessionKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] out = mac.doFinal(salt);
            System.arraycopy(out, 0, sessionKey, 0, Math.min(sessionKey.length, out.length));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
