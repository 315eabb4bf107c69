/*
 * Routes a permission result, together with the stored service and activity, to
 * AccessibilityServiceImpl.onRemoteControlPermissionResult. A denial goes to
 * PermissionHelper.onDenied.
 */
package app.accessibility.callback;

import android.app.Activity;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.record_module.service.AccessibilityServiceImpl;

import app.util.forward.PermissionHelper;

public final class AccessibilityPermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final AccessibilityServiceImpl service;
    public final Activity activity;

    public AccessibilityPermissionCallback(AccessibilityServiceImpl outer, Activity activity) {
        service = outer;
        this.activity = activity;
    }

    // Forwards to the interface's default denial handling
    @Override
    public void onDenied() {
        PermissionHelper.onDenied(this);
    }

    @Override
    public final void onGranted(boolean isCamera) {
        // The boolean reported by the permission utility is passed through unchanged as the third
        // argument.
        AccessibilityServiceImpl.onRemoteControlPermissionResult(service, activity, isCamera);
    }
}
