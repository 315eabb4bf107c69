/*
 * Routes a permission result for one MediaScreenService: granting forwards the boolean flag to
 * callShowControlledDialogIfGranted together with that service, while denying passes this same
 * callback object to PermissionHelper.requestPermissions.
 */
package app.controlled.media;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.controlled_module.service.MediaScreenService;

import app.util.forward.PermissionHelper;

public final class ShowControlledDialogIfGrantedCallback implements PermissionUtil.IOnGetPermissions {
    public final MediaScreenService service;

    public ShowControlledDialogIfGrantedCallback(MediaScreenService service) {
        this.service = service;
    }

    @Override
    public void onDenied() {
        PermissionHelper.requestPermissions(this);
    }

    @Override
    public final void onGranted(boolean z) {
        MediaScreenService.callShowControlledDialogIfGranted(service, z);
    }
}
