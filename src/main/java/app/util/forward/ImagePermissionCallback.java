/*
 * Holds everything needed to save images after a permission check: the files, the Activity and a
 * success listener. A grant calls ImageUtil.insertImageToGallery with all three plus the grant
 * flag, and a denial hands this callback to PermissionHelper.requestPermissions.
 */
package app.util.forward;

import android.app.Activity;

import com.valdeto.desktop.common_module.utils.ImageUtil;
import com.valdeto.desktop.common_module.utils.PermissionUtil;

import java.io.File;

public final class ImagePermissionCallback implements PermissionUtil.IOnGetPermissions {
    public final File[] files;
    public final Activity activity;
    public final ImageUtil.IOnPermissionSuccess successCallback;

    public ImagePermissionCallback(File[] files, Activity activity, ImageUtil.IOnPermissionSuccess successCallback) {
        this.files = files;
        this.activity = activity;
        this.successCallback = successCallback;
    }

    @Override
    public void onDenied() {
        PermissionHelper.requestPermissions(this);
    }

    @Override
    public final void onGranted(boolean z) {
        ImageUtil.insertImageToGallery(files, activity, successCallback, z);
    }
}
