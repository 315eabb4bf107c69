/*
 * Reads a phone's hardware identifier for one SIM slot and falls back to an empty string when a
 * lookup fails. getImei first requires READ_PHONE_STATE. On SDK 26 and up it calls
 * TelephonyManager.getImei(int) through reflection, and on SDK 21 to 25 it reads the
 * "ril.gsm.imei" system property. If that yields nothing, it falls back to getDeviceIdForSlot,
 * which calls getDeviceId(int) through reflection. getPrimaryImei is slot 0, getAlternateImei
 * compares slots 0 and 1 against it, and no state is kept between calls.
 */
package com.valdeto.desktop.common_module.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class IMEIUtil{
    /**
     * 获取指定SIM卡槽的设备号（IMEI）
     */
    public static String getDeviceIdForSlot(Context context, int slotIndex) {
        // Passes slotIndex unchanged to the reflective getDeviceId lookup.
        return getDeviceIdReflect(context,slotIndex);
    }

    public static String getDeviceIdReflect(Context context,int slotid) {
        // Catching Throwable means a missing method, any exception raised by the invoked call, or
        // a null result all end in "".
        try {
            //通过反射拿到TelephonyManager中的getDeviceId方法
            TelephonyManager mTm = (TelephonyManager)  context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressLint("BlockedPrivateApi")
            Method method = mTm.getClass().getMethod("getDeviceId", int.class);
            Object result = method.invoke(mTm, slotid);
            // A null return from the reflected method makes toString throw, and the catch below
            // turns that into "".
            return result.toString();
        } catch (Throwable e) {
            return "";
        }
    }


    /**
     * Slot 0 is taken as the primary identifier, so this goes through the same permission check
     * and fallbacks as getImei.
     */
    public static String getPrimaryImei(Context context) {
        return getImei(context, 0);
    }

    public static String getAlternateImei(Context context) {
        String primaryImei = getPrimaryImei(context);
        // Without a primary value there is nothing to compare against, so "" is returned and slot
        // 1 is never queried.
        if (TextUtils.isEmpty(primaryImei)) {
            return "";
        }
        String imei1 = getImei(context, 0);
        String imei2 = getImei(context, 1);
        // Example: slot 0 gives "A" and slot 1 gives "B", so "B" is returned; if slot 1 also gives
        // "A", the first test fails, the second compares "A" with "A", and "" is returned. If slot
        // 1 fails and gives "", that "" differs from "A" and is returned.
        return !TextUtils.equals(imei2, primaryImei) ? imei2 : !TextUtils.equals(imei1, primaryImei) ? imei1 : "";
    }


    public static String getImei(Context context, int slotId) {
        int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        // Without the permission the result is "" at once, and neither the reflective calls nor
        // the getDeviceId fallback run.
        if(hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // 获取设备IMEI
        final String defaultValue = "";
        String imei = defaultValue;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                int sdkInt = Build.VERSION.SDK_INT;
                // 26 is Android O, the first level where the slot-aware getImei method is looked
                // up.
                if (sdkInt >= 26) {
                    @SuppressLint("BlockedPrivateApi")
                        Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                        imei = (String) method.invoke(telephonyManager, slotId);
                } else if (sdkInt >= 21) {
                    // The slot index is not used on this path, so every slot reads the same
                    // property; below SDK 21 imei stays "" and only the fallback runs.
                    imei = getSystemProperty("ril.gsm.imei");
                }
            }
        } catch (Exception e) {
        }
        // Reached when reflection threw, the method returned null or "", or the property was
        // unset.
        if(TextUtils.isEmpty(imei)) {
            imei = getDeviceIdForSlot(context, slotId);
        }
        return imei;

    }

    /**
     * Calls the static SystemProperties.get(key, default) through reflection with "" as the
     * default; the Class object passed as receiver is ignored for a static method, and any failure
     * gives "".
     */
    public static String getSystemProperty(String key) {
        try {
            @SuppressLint("PrivateApi") Class<?> sysPropClass = Class.forName("android.os.SystemProperties");
            Method getMethod = sysPropClass.getMethod("get", String.class, String.class);
            String result = (String) getMethod.invoke(sysPropClass, key, "");
            return result;
        } catch (Exception e) {
        }
        return "";
    }
}
