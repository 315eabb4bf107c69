/*
 * Answers a permission request for an Activity: once permission is granted,
 * ImageUtil.pickImageFromAlbum receives that activity plus the grant flag, and if it is denied,
 * the callback passes itself to PermissionHelper.requestPermissions.
 */
package app.util.forward;

import android.app.Activity;

import com.valdeto.desktop.common_module.utils.ImageUtil;
import com.valdeto.desktop.common_module.utils.PermissionUtil;

public final class ImageFilePermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final Activity activity;

    public ImageFilePermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied() {
        PermissionHelper.requestPermissions(this);
    }

    @Override
    public final void onGranted(boolean z) {
        ImageUtil.pickImageFromAlbum(activity, z);
    }
}
