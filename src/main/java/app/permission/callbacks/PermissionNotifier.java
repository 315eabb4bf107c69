/*
 * Supplies default bodies for IPermissionInterceptor callbacks, each taking the interceptor as its
 * first argument. The skip hook does nothing, the granted and denied hooks relay results to the
 * OnPermissionCallback, and requestPermissions starts a request through PermissionFragment.
 */
package app.permission.callbacks;

import android.app.Activity;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Default bodies for IPermissionInterceptor callbacks.
 */
public final class PermissionNotifier {

    public static void skipPermissionCallback(final IPermissionInterceptor interceptor, final Activity activity, final List grantedPermissions, final boolean z, final OnPermissionCallback onPermissionCallback) {
        // No-op by default.
    }

    public static void notifyGranted(final IPermissionInterceptor interceptor, final Activity activity, final List unusedPermissions, final List grantedPermissions, final boolean all, final OnPermissionCallback onPermissionCallback) {
        // A null callback drops the result; otherwise onGranted receives the granted list and the
        // all flag exactly as passed.
        if (onPermissionCallback == null) return;
        onPermissionCallback.onGranted(grantedPermissions, all);
    }

    public static void notifyDenied(final IPermissionInterceptor interceptor, final Activity activity, final List unusedPermissions, final List deniedPermissions, final boolean doNotAskAgain, final OnPermissionCallback onPermissionCallback) {
        // Same null guard as notifyGranted; otherwise the denied list and the do-not-ask-again
        // flag reach onDenied unchanged.
        if (onPermissionCallback == null) return;
        onPermissionCallback.onDenied(deniedPermissions, doNotAskAgain);
    }

    public static void requestPermissions(final IPermissionInterceptor interceptor, final Activity activity, final List permissions, final OnPermissionCallback onPermissionCallback) {
        // Copies the permissions into a fresh ArrayList, because PermissionFragment.beginRequest takes an
        // ArrayList and the caller's list may be of another List type.
        final ArrayList<String> permissionList = new ArrayList<>(permissions);
        // Later changes to the caller's list don't reach the request, and a null list throws
        // NullPointerException in the ArrayList copy before beginRequest runs.
        PermissionFragment.beginRequest(activity, permissionList, interceptor, onPermissionCallback);
    }
}
