package com.valdeto.desktop.common_module.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the user has switched on one of this app's accessibility services in the system settings.
 */
public class AccessibilityServiceHelper {

    /** serviceClassName: the service's full class name, e.g. "com.example.MyService". */
    public static boolean isAccessibilityServiceEnabled(Context context, String serviceClassName) {
        if (context == null || TextUtils.isEmpty(serviceClassName)) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName wanted = new ComponentName(context.getPackageName(), serviceClassName);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String entry : splitter) {
            ComponentName name = ComponentName.unflattenFromString(entry);
            if (wanted.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
