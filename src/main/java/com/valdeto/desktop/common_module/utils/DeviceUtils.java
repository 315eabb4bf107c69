package com.valdeto.desktop.common_module.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.valdeto.todesk.module_utils.BaseAppUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * This phone's make, model, CPU and memory, and the system codes of remote devices.
 */
public class DeviceUtils {

    /** "brand model" of this phone, e.g. "samsung SM-G9910". */
    public static String getDeviceBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getBrandModel() {
        return getDeviceBrandModel();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getBrandLower() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The device-list system code for a session device type: Windows "1", Mac "2", iOS "3",
     * Android "4", Linux "5"; "" when unknown.
     */
    public static String toSystemCode(int devType) {
        switch (devType) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "5";
            case 4:
                return "4";
            case 5:
                return "3";
            default:
                return "";
        }
    }

    /** Name of the system behind a device-list system code. */
    public static String getSystemName(String os) {
        switch (os == null ? "" : os) {
            case "1":
            case "6":
                return "Windows";
            case "2":
                return "macOS";
            case "3":
                return "iOS";
            case "4":
                return "Android";
            case "5":
                return "Linux";
            default:
                return "";
        }
    }

    /** A system property of the phone, or "" when it is not set or cannot be read. */
    public static String getSystemProperty(Context context, String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The CPU's name from /proc/cpuinfo ("Hardware" or "model name"), else the board's; null if none. */
    public static String getCPUModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                if ("Hardware".equalsIgnoreCase(name) || "model name".equalsIgnoreCase(name)) {
                    String value = line.substring(colon + 1).trim();
                    if (!value.isEmpty()) {
                        return value;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return Build.HARDWARE;
    }

    /** Total memory of the phone in MB. */
    public static long getTotalMemoryMb() {
        Context context = BaseAppUtil.getAppContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return Runtime.getRuntime().maxMemory() / (1024 * 1024);
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }
}
