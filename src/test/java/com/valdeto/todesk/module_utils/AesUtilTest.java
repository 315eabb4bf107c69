package com.valdeto.todesk.module_utils;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AesUtilTest {
    @Test
    public void decryptsHexCipherTextBackToUtf8() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal("远程 desktop".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        assertEquals("远程 desktop", AesUtil.decrypt(iv, key, "AES/CBC/PKCS5Padding", hex.toString()));
    }
}
