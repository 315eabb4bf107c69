package com.valdeto.desktop.common_module.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone's dialer with a number filled in (the user still places the call).
 */
public class ContactUtil {

    /** uri: "tel:..." or a bare number. */
    public static void dialUri(Activity activity, String uri) {
        if (activity == null || uri == null || uri.trim().isEmpty()) {
            return;
        }
        String tel = uri.trim().startsWith("tel:") ? uri.trim() : "tel:" + uri.trim();
        try {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("ContactUtil", "no dialer for " + tel);
        }
    }

    public static void dialStringResource(Activity activity, int resId) {
        if (activity == null) {
            return;
        }
        dialUri(activity, activity.getString(resId));
    }
}
