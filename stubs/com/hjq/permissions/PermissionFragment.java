// Stand-in for com.hjq.permissions.PermissionFragment (XXPermissions, JitPack only; not served by
// any registry here). The library runs its request through a headless fragment; this stand-in
// shows no system dialog. It reports each permission as the platform currently grants it (under
// Robolectric: what ShadowApplication grants) and posts the outcome to the main thread.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment {
    private PermissionFragment() {
    }

    /**
     * Requests the permissions for the activity. The interceptor, when not null, receives the
     * outcome instead of the callback and decides what reaches it.
     */
    public static void beginRequest(Activity activity, ArrayList<String> permissions,
                                    IPermissionInterceptor interceptor,
                                    OnPermissionCallback callback) {
        dispatch(activity, activity, permissions, interceptor, callback);
    }

    static void dispatch(Context context, Activity activity, List<String> permissions,
                         IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        final List<String> all = new ArrayList<>(permissions);
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        for (String permission : all) {
            if (XXPermissions.isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        final IPermissionInterceptor target = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!granted.isEmpty()) {
                target.grantedPermissions(activity, all, granted, denied.isEmpty(), callback);
            }
            if (!denied.isEmpty()) {
                // No dialog was shown, so the system has not been told to stop asking.
                target.deniedPermissions(activity, all, denied, false, callback);
            }
        });
    }
}
