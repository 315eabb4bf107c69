/*
 * A shared, stateless permission callback that passes the grant flag to the static
 * VoipUIProcessor.onCheckPermissionResult. Because it captures no processor, one instance serves
 * every request. A denial goes to PermissionHelper.onDenied.
 */
package app.ui.processor;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor;

import app.util.forward.PermissionHelper;

public final class VoipPermissionCallback implements PermissionUtil.IOnGetPermissions {
    public static final VoipPermissionCallback INSTANCE = new VoipPermissionCallback();

    // Forwards to the interface's default denial handling
    @Override
    public void onDenied() {
        PermissionHelper.onDenied(this);
    }

    @Override
    public final void onGranted(boolean isGranted) {
        VoipUIProcessor.onCheckPermissionResult(isGranted);
    }
}
