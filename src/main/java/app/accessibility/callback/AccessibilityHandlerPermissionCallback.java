/*
 * Carries an activity, a start-control flag and an access-handler callback through a permission
 * request, so the result can be routed back to AccessibilityServiceImpl.onAssistPermissionResult.
 * A denial goes to PermissionHelper.onDenied with this callback.
 */
package app.accessibility.callback;

import android.app.Activity;

import com.valdeto.desktop.common_module.router.service.AccessHandlerCallback;
import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.record_module.service.AccessibilityServiceImpl;

import app.util.forward.PermissionHelper;

public final class AccessibilityHandlerPermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final AccessibilityServiceImpl service;
    public final Activity activity;
    public final boolean startControl;
    public final AccessHandlerCallback accessHandlerCallback;

    public AccessibilityHandlerPermissionCallback(AccessibilityServiceImpl outer, Activity activity, boolean startControl, AccessHandlerCallback accessHandlerCallback) {
        this.service = outer;
        this.activity = activity;
        this.startControl = startControl;
        this.accessHandlerCallback = accessHandlerCallback;
    }

    // Forwards to the interface's default denial handling
    @Override
    public void onDenied() {
        PermissionHelper.onDenied(this);
    }

    @Override
    public final void onGranted(boolean isGranted) {
        // The grant flag is appended last. startControl is fixed at construction, so a request
        // with a different flag needs a new instance.
        AccessibilityServiceImpl.onAssistPermissionResult(service, activity, startControl, accessHandlerCallback, isGranted);
    }
}
