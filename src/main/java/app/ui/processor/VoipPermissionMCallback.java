/*
 * Routes a permission result for the stored processor to VoipUIProcessor.onCheckPermissionMResult,
 * with a denial sent to PermissionHelper.onDenied. It differs from the Q variant only in the
 * method it calls.
 */
package app.ui.processor;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.ui_custom_module.processor.VoipUIProcessor;

import app.util.forward.PermissionHelper;

public final class VoipPermissionMCallback implements PermissionUtil.IOnGetPermissions {
    public final VoipUIProcessor processor;

    public VoipPermissionMCallback(VoipUIProcessor outer) {
        this.processor = outer;
    }

    // Forwards to the interface's default denial handling
    @Override
    public void onDenied() {
        PermissionHelper.onDenied(this);
    }

    @Override
    public final void onGranted(boolean isGranted) {
        VoipUIProcessor.onCheckPermissionMResult(processor, isGranted);
    }
}
