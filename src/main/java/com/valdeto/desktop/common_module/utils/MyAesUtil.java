/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding through AesUtil, reading the key and IV
 * as Base64 text from UserPref on every call. The static initializer runs initDefaults when the
 * class loads, so missing preferences are written before getKey and getIv first read them. One
 * default comes from getDeviceSeed, which caches its result in the public deviceSeed field.
 */
package com.valdeto.desktop.common_module.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.valdeto.desktop.common_module.config.UserPref;
import com.valdeto.desktop.common_module.utils.crypto.AesUtil;

public class MyAesUtil {
    public static String deviceSeed;
    static {
        initDefaults();
    }

    public static String encrypt(String code) throws Exception {
        return AesUtil.encrypt(getKey(), getIv(), "AES/CBC/PKCS5Padding", code);
    }
    public static String decrypt(String code) throws Exception {
        return AesUtil.decrypt(getKey(), getIv(), "AES/CBC/PKCS5Padding", code);

    }

    /**
     * Returns null instead of throwing on text that isn't valid Base64, so a bad preference
     * reaches AesUtil as a null array.
     */
    public static byte [] base64Decode(String str){
        try{
            return Base64.decode(str, Base64.DEFAULT);
        }catch (Exception e){
            return null;
        }
    }


    /**
     * Seed built from the first install time, padded with '0' or cut to 16 characters.
     */
    public static String getDeviceSeed() {

        // Built only while the field is null; later calls return the cached string.
        if (deviceSeed == null) {
            deviceSeed = "" + AppUtil.getFirstInstallTime();
            if (TextUtils.isEmpty(deviceSeed)) {
                deviceSeed = "4321235654331545";
            }
            // Below 16 characters, length % 16 is the length itself, so count is 16 minus the
            // length: a 13-digit install time gets 3 zeros appended, and longer seeds keep their
            // first 16 characters.
            if (deviceSeed.length() < 16) {
                int count = 16-deviceSeed.length() % 16;
                for (int i = 0; i < count; i++) {
                    deviceSeed += "0";
                }
            } else {
                deviceSeed = deviceSeed.substring(0, 16);
            }
        }
        return deviceSeed;
    }

    public static byte[] getKey() {
        final byte[] key = base64Decode(UserPref.getIv());
        return key;
    }

    public static byte[] getIv() {
        return base64Decode(UserPref.getSecretKey());
    }

    public static void initDefaults(){
        String iv = UserPref.getIv();
        String secretKey = UserPref.getSecretKey();
        if (TextUtils.isEmpty(iv))
        {
            UserPref.saveIv(Base64.encodeToString("0102030405060708".getBytes(), Base64.DEFAULT));
        }
        if (TextUtils.isEmpty(secretKey)) {
            UserPref.saveSecretKey(Base64.encodeToString(getDeviceSeed().getBytes(), Base64.DEFAULT));
        }
    }

}
