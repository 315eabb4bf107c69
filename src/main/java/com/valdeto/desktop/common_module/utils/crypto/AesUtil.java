/*
 * Encrypts and decrypts text with AES using the caller's IV, key bytes and cipher transformation
 * string. encrypt turns the UTF-8 bytes into ciphertext and returns it as hex through ParseUtil.
 * decrypt parses that hex back to bytes and decodes the plaintext as UTF-8. Any cipher or encoding
 * error is thrown to the caller.
 */
package com.valdeto.desktop.common_module.utils.crypto;

import com.valdeto.desktop.common_module.utils.ParseUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes加解密
 */
public class AesUtil {

    public static String encrypt(byte[] iv_bytes, byte[] key_bytes, String transformation, String content) throws Exception {
        //偏移
        IvParameterSpec iv = new IvParameterSpec(iv_bytes);
        //密钥材料
        SecretKeySpec keySpec = new SecretKeySpec(key_bytes, "AES");
        //按传入的 transformation 创建 Cipher 实例
        Cipher cipher = Cipher.getInstance(transformation);
        //编码模式是加密
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);

        // doFinal applies the transformation's padding; with NoPadding, the UTF-8 bytes must fill
        // whole 16-byte blocks, or it throws.
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        //二进制结果转成十六进制字符串
        return ParseUtil.bytesToHex(encrypted);
    }

    public static String decrypt(byte[] iv_bytes, byte[] key_bytes, String transformation, String content) throws Exception {

        // Expects the hex form that encrypt returns, with the same IV, key and transformation used
        // to encrypt.
        byte[] input = ParseUtil.hexToBytes(content); //转码

        //偏移
        IvParameterSpec iv = new IvParameterSpec(iv_bytes);

        //密钥类
        SecretKeySpec keySpec = new SecretKeySpec(key_bytes, "AES");
        //按传入的 transformation 创建 Cipher 实例
        Cipher cipher = Cipher.getInstance(transformation);
        //解密模式
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

        byte[] original = cipher.doFinal(input);
        //将解密的byte数组，转换为string 类型
        String originalString = new String(original, "UTF-8");
        return originalString;
    }
}
