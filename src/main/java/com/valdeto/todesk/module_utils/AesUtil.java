/*
 * Decrypts a hex-encoded ciphertext with AES under a caller-chosen transformation, key and IV, and
 * returns the plaintext decoded as UTF-8; ParseUtil does the hex parsing.
 */
package com.valdeto.todesk.module_utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * @param ivKey             用于AES的向量
     * @param secretKey         用于AES的key
     * @param transformation    填充方式
     * @param encryptedConetent 加密内容
     * @return 解密出来的内容
     */
    public static String decrypt(byte[] ivKey, byte[] secretKey, String transformation, String encryptedConetent) throws Exception {
        // Each pair of hex characters becomes one byte, so "0a1b" yields two bytes.
        byte[] encryptBytes = ParseUtil.hexStringToBytes(encryptedConetent);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivKey);
        SecretKeySpec skeySpec = new SecretKeySpec(secretKey, "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        // Padding or key mismatches throw here and propagate, as nothing is caught.
        byte[] originalData = cipher.doFinal(encryptBytes);
        String originalContent = new String(originalData, "UTF-8");
        return originalContent;
    }
}
