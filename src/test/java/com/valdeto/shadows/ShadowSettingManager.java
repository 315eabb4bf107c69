package com.valdeto.shadows;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native setting store (libsettinglib, device-only): the settings live in memory.
 * updateSetting merges the keys of a JSON object (values kept as strings), setString stores one
 * value, getSetting answers the stored value or the default. No fetch task runs offline.
 */
@Implements(className = "com.valdeto.setting.SettingManager", isInAndroidSdk = false)
public class ShadowSettingManager {
    /** Held in a nested class: the package is instrumented, and a static initializer of the shadow itself would clash with its __staticInitializer__. */
    private static final class Store {
        static final Map<String, String> settings = new ConcurrentHashMap<>();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded here
    }

    @Implementation
    protected static void jniInitialize(long ctx, boolean isdebug, String deviceId) {
    }

    @Implementation
    protected static void setCallbackHandler(boolean isset) {
    }

    @Implementation
    protected static void startSettingTask() {
    }

    @Implementation
    protected static void updateSetting(String json) {
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Store.settings.put(key, String.valueOf(object.get(key)));
            }
        } catch (Exception e) {
            // not a JSON object: nothing to merge
        }
    }

    @Implementation
    protected static void clearAllSetting() {
        Store.settings.clear();
    }

    @Implementation
    protected static String getSetting(String key, String defaultValue) {
        String value = Store.settings.get(key);
        return value != null ? value : defaultValue;
    }

    @Implementation
    protected static boolean setString(String key, String value) {
        if (value == null) {
            Store.settings.remove(key);
        } else {
            Store.settings.put(key, value);
        }
        return true;
    }

    @Implementation
    protected static void nativeRelease() {
    }

    @Resetter
    public static void reset() {
        Store.settings.clear();
    }
}
