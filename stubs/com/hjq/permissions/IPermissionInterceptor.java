// Stand-in for com.hjq.permissions.IPermissionInterceptor (XXPermissions, JitPack only; not served
// by any registry here): a hook between a permission request's outcome and its callback. The
// defaults pass the outcome straight to the callback.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    /** Passes granted permissions to the callback; a null callback is ignored. */
    default void grantedPermissions(Activity activity, List<String> allPermissions,
                                    List<String> grantedPermissions, boolean all,
                                    OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    /** Passes denied permissions to the callback; a null callback is ignored. */
    default void deniedPermissions(Activity activity, List<String> allPermissions,
                                   List<String> deniedPermissions, boolean never,
                                   OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
