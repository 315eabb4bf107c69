/*
 * Handles a permission request's result for a MediaScreenService: a grant calls
 * MediaScreenService.callToggleChatDialog with the service and the grant flag, and a denial
 * forwards this callback to PermissionHelper.
 */
package app.controlled.media;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.controlled_module.service.MediaScreenService;

import app.util.forward.PermissionHelper;

public final class ToggleChatDialogCallback implements PermissionUtil.IOnGetPermissions {
    public final MediaScreenService service;

    public ToggleChatDialogCallback(MediaScreenService service) {
        this.service = service;
    }

    @Override
    public void onDenied() {
        PermissionHelper.requestPermissions(this);
    }

    @Override
    public final void onGranted(boolean z) {
        MediaScreenService.callToggleChatDialog(service, z);
    }
}
