/*
 * Reacts to a permission request's outcome for one MediaScreenService: a grant forwards the
 * boolean to the chat send view, and a denial passes this callback to PermissionHelper.
 */
package app.controlled.media;

import com.valdeto.desktop.common_module.utils.PermissionUtil;
import com.valdeto.desktop.controlled_module.service.MediaScreenService;
import com.valdeto.desktop.controlled_module.service.ChatListCallback;

import app.util.forward.PermissionHelper;

public final class MediaDialogPermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final MediaScreenService service;

    public MediaDialogPermissionCallback(MediaScreenService service) {
        this.service = service;
    }

    @Override
    public void onDenied() {
        PermissionHelper.requestPermissions(this);
    }

    @Override
    public final void onGranted(boolean z) {
        // The grant flag z passes through unchanged, together with the stored service.
        ChatListCallback.Companion.showChatSendViewSync(service, z);
    }
}
